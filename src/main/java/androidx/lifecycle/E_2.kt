/*
 * Runs whenever an activity is created, passing that activity along.
 */
package androidx.lifecycle

import android.app.Activity
import android.os.Bundle

class E_2 : t_2() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        i0_2.a
        g0_2.b(activity)
    }
}
