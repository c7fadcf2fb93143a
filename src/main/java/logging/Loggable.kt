package logging

/**
 * Marks a class that logs under its own simple class name (see getSimpleClassName).
 */
interface Loggable
