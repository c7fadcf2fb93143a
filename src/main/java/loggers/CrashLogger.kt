package loggers

/** Another name of [crash.CrashLogger]. */
typealias CrashLogger = crash.CrashLogger
