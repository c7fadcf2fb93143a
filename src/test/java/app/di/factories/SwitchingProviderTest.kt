/*
 * Builds an AppScope from an application module and a config module, then checks two of its
 * providers. The feature flag provider yields an InMemoryFeatureFlags that has the BRC flag. The
 * HTTP client provider returns one Ktor HttpClient with the UserAgent plugin installed.
 */
package app.di.factories

import app.init.ApplicationModule
import corefeatures.CoreFeature
import features.InMemoryFeatureFlags
import io.ktor.client.HttpClient
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.pluginOrNull
import modules.ConfigModule
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SwitchingProviderTest {
    @Test
    fun appScopeBuildsFlagsAndOneHttpClient() {
        val scope = AppScope(ApplicationModule(RuntimeEnvironment.getApplication(), '\u0000'), ConfigModule(6))
        assertTrue((scope.featureFlagsProvider.get() as InMemoryFeatureFlags).hasAllFlags(CoreFeature.BRC))
        val client = scope.httpClientProvider.get() as HttpClient
        // Two calls to get return the same instance, so the provider keeps the client instead of
        // building a new one each time.
        assertSame(client, scope.httpClientProvider.get())
        assertNotNull(client.pluginOrNull(UserAgent))
    }
}
