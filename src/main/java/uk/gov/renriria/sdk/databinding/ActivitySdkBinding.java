/*
 * Inflates activity_sdk without a parent and casts its root to FragmentContainerView. The layout's
 * root must therefore be that view type, or inflate throws ClassCastException.
 */
package uk.gov.renriria.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentContainerView;

import uk.gov.renriria.sdk.R;

/**
 * The SDK activity's layout: one nav host that holds the SDK's screens.
 */
public final class ActivitySdkBinding {
  public final FragmentContainerView root;

  public ActivitySdkBinding(FragmentContainerView root) {
    this.root = root;
  }

  public static ActivitySdkBinding inflate(LayoutInflater layoutInflater) {
    View root = layoutInflater.inflate(R.layout.activity_sdk, null, false);
    return new ActivitySdkBinding((FragmentContainerView) root);
  }
}
