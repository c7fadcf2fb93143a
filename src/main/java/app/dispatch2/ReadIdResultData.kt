package app.dispatch2

/**
 * What the NFC read screen's progress area shows: waiting for the document, reading it, or a
 * retry after a failed read (the states are in app.categories).
 */
interface ReadIdResultData
