package app.dispatch2

/** A failed chip read that the NFC read screen answers with a dialog (the errors are in app.categories). */
interface NfcReadError
