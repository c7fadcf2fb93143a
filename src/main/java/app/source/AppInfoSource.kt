package app.source

/**
 * Marks the source of the backend's app info; VersionChecker reaches AppInfoClient through it.
 */
interface AppInfoSource
