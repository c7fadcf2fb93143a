package uk.gov.renriria.app.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import app.activity.BackPressCallback
import dagger.hilt.android.AndroidEntryPoint
import uk.gov.renriria.app.R

@AndroidEntryPoint
class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle, so the callback is removed automatically once the
        // activity is destroyed.
        this.onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 0))

        val rootView = layoutInflater.inflate(R.layout.activity_onboarding, null, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must be a FragmentContainerView, or this cast throws
        // ClassCastException.
        setContentView(rootView as FragmentContainerView)
    }
}
