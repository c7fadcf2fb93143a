package results

import navigation.NavigationOption

/** The results screen's link that starts the journey again from the onboarding screen. */
object BackHomeButton : NavigationOption
