// Part of the Firebase Crashlytics stand-in: registers it with FirebaseApp's components, so that
// FirebaseApp.get(FirebaseCrashlytics::class.java) finds it once the manifest names this registrar.
package com.google.firebase.crashlytics

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar

class CrashlyticsRegistrar : ComponentRegistrar {
    /**
     * Declares no dependencies, whereas the library's registrar requires FirebaseApp among others.
     */
    override fun getComponents(): List<Component<*>> =
        listOf(Component.builder(FirebaseCrashlytics::class.java).factory { FirebaseCrashlytics() }.build())
}
