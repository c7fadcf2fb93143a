package launcher

import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens web pages in a custom tab built from the component's [customTabsBuilder].
 */
class IntentLauncher(val customTabsBuilder: CustomTabsIntent.Builder)
