/*
 * Each listener is fixed to one index when built; every tap forwards the matching CodePointQueries
 * option to handleNavigation.
 */
package handback

import android.view.View
import navigation.JourneyAware

/**
 * Index 0 (the mobile journey's button) hands back to the web journey; any other index (the
 * desktop journey's note) starts again. The screen carries the choice out.
 */
class HandbackClickListener(private val screen: JourneyAware, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        screen.handleNavigation(if (index == 0) CodePointQueries.proceedOption else CodePointQueries.restartOption)
    }
}
