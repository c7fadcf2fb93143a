/*
 * Holds an installation identifier and its auth token, either of which may be null.
 */
package app.crashlytics

data class FirebaseInstallationId(
    val fid: String?,
    val authToken: String?,
)
