package ui.resources

import android.content.res.Resources
import app.link.ResourcesSource

/**
 * Implementation of [ResourcesSource]
 * @param res A reference to an [Resources] which provides access to the app's resources
 */
class ResourceProvider(val res:Resources): ResourcesSource {
}
