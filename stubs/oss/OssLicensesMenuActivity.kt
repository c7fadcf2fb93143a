// Stand-in for Google Play services' open-source licences screen
// (com.google.android.gms:play-services-oss-licenses), which the registry doesn't serve. It shows
// the title the app sets and a line saying that the licence list isn't bundled in this build.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        // Shows one fixed line where Google's OssLicensesMenuActivity lists the app's licences.
        setContentView(TextView(this).apply { text = "Third-party licences are not bundled in this build." })
    }

    companion object {
        private var activityTitle: String? = null

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
