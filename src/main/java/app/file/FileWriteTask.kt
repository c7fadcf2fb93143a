/*
 * Writes a value to the task's file while its scope is open, opening the file read-write, wrapping
 * the handle in a buffered sink and closing the sink and then the handle. A closed scope is
 * refused with IllegalStateException.
 */
package app.file

import Q9.p_2
import Q9.q_2
import Q9.w_2
import Q9.y_2
import app.helpers.BufferFactory
import c2.e_2
import java.io.RandomAccessFile

class FileWriteTask(fileSystem: q_2, file: w_2) : FileTask(fileSystem, file) {
    override suspend fun writeToFile(value: Any?) {
        // Checked before the file is opened, so a closed scope never creates the file.
        if (scope.closed.get()) {
            throw IllegalStateException("This scope has already been closed.")
        } else {
            // "rw" creates the file when it is missing and does not truncate existing content.
            val fileHandle: p_2 = p_2(true, RandomAccessFile(file.e(), "rw"))

            // Closes the sink, then the handle; a close failure is suppressed into an earlier failure.
            var handleError: Throwable? = null
            try {
                val bufferedSink: y_2 = BufferFactory.buffer(p_2.g(fileHandle))
                var sinkError: Throwable? = null

                try {
                    e_2.c(value, bufferedSink)
                    fileHandle.flush()
                } catch (writeError: Throwable) {
                    sinkError = writeError
                    throw writeError
                } finally {
                    // With no write error, a failing sink close is itself thrown; after a write
                    // error it is only attached to that error, which keeps propagating.
                    if (sinkError == null) {
                        bufferedSink.close()
                    } else {
                        try {
                            bufferedSink.close()
                        } catch (closeError: Throwable) {
                            sinkError.addSuppressed(closeError)
                        }
                    }
                }
            } catch (sinkFailure: Throwable) {
                handleError = sinkFailure
                throw sinkFailure
            } finally {
                // The same rule holds for the handle: an error from the sink stage wins, and a
                // handle close failure is attached to it.
                if (handleError == null) {
                    fileHandle.close()
                } else {
                    try {
                        fileHandle.close()
                    } catch (closeError: Throwable) {
                        handleError.addSuppressed(closeError)
                    }
                }
            }

        }
    }
}
