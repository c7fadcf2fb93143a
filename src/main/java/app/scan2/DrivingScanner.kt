package app.scan2

/**
 * The driving licence scanner of the session: the licence scan screens' adapters wrap it.
 */
interface DrivingScanner
