package app.helpers

/** The outcome of photographing a document's page: a capture or a failure. */
abstract class PhotoScanOutcome
