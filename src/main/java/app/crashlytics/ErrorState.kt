package app.crashlytics

/** What a session Dependency's subscriber is. */
interface ErrorState
