package httpclient

/** A vendor-server request that ended with a reason the server names, e.g. no face image available. */
class CodePointQueries(message: String) : Exception(message)
