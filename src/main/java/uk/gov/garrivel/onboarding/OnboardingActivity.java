/*
 * An activity that, on creation, registers a back-press callback, inflates the onboarding layout
 * and sets the layout's root as the content view.
 */
package uk.gov.garrivel.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.q0_2;

import activity.BaseActivity;

import uk.gov.garrivel.R;

public final class OnboardingActivity extends BaseActivity {
    
    @java.lang.Override()
    public final void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the LifecycleOwner makes the dispatcher remove the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new q0_2(5, this));
        View view = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        // A null root stops creation with a NullPointerException named rootView, and a root that
        // is not a FragmentContainerView fails the cast below.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        setContentView((FragmentContainerView) view);
    }
    
    public OnboardingActivity() {
        super(2);
    }
}
