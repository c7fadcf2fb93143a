/*
 * Returns the class's Navigator.Name value, read once and then cached in the shared registry map.
 */
package app.support

import navigation2.Navigator
import navigation2.NavigatorRegistry

fun getNavigatorName(navigatorClass: Class<*>): String {
    var name = NavigatorRegistry.navigatorNames[navigatorClass]
    if (name == null) {
        name = navigatorClass
            .getAnnotation(Navigator.Name::class.java)?.value
        // A missing or empty annotation value throws IllegalArgumentException before anything is
        // cached.
        require(!name.isNullOrEmpty()) {
            "No @Navigator.Name annotation found for ${navigatorClass.simpleName}"
        }
        NavigatorRegistry.navigatorNames[navigatorClass] = name
    }
    return name
}
