package options

/** Another name of [navigation.NavigationOption]. */
typealias NavigationOption2 = navigation.NavigationOption
