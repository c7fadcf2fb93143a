package mime

import app.mime.MimePart

/** A part whose Content-Length is zero. */
internal class EmptyResponsePart(headers: Map<String?, List<String?>?>) : MimePart(headers)
