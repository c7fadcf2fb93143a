/*
 * Gives Robolectric tests an application whose Firebase is ready before IdCheckApplication's own
 * start-up runs.
 */
package uk.gov.garrivel

import com.google.firebase.FirebaseApp

/**
 * Robolectric takes this class in place of the manifest's IdCheckApplication (it looks for the
 * "Test" name first). Robolectric installs no content provider before the Application's onCreate,
 * so this does the manifest's FirebaseInitProvider's one job first.
 */
class TestIdCheckApplication : IdCheckApplication() {
    override fun onCreate() {
        // Called before super.onCreate() so Firebase already exists when the app's own start-up
        // runs.
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
