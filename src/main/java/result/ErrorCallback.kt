package result

/** A failed [StatusResult]; [StatusFailure] says whether the device was online and what status came back. */
abstract class ErrorCallback : StatusResult<Nothing>()
