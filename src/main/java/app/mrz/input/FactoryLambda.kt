package app.mrz.input
