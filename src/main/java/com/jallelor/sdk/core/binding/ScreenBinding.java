/*
 * Inflates one layout resource and resolves its twelve child views by id, keeping them in public
 * final fields so callers reach them without repeated lookups. inflate checks the lookups in a
 * fixed order and stops at the first null result. It then throws a NullPointerException naming
 * that resource, so a binding is built only when every view is present. The inflated root doubles
 * as frameContainer, and both getRoot and getRootLayout return it.
 */
package com.jallelor.sdk.core.binding;

import app.helpers.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallelor.sdk.core.animation.CameraState;
import com.jallelor.sdk.core.animation.RectOverlayView;
import com.jallelor.sdk.core.animation.AnimatedViewGroup;
import com.jallelor.sdk.core.render.CaptureView;

public final class ScreenBinding {
    /**
     * Same object as frameContainer, because inflate passes the inflated root for both parameters.
     */
    private final FrameLayout rootView;
    public final FrameLayout frameContainer;
    public final ImageView iconView;
    /**
     * Private and non-final, unlike the other child views, so callers cannot reach the inflated
     * LinearLayout through this binding.
     */
    private LinearLayout contentLayout;
    public final FrameLayout overlayContainer;
    public final AnimatedViewGroup animatedViewGroup;
    public final ImageView secondaryIconView;
    public final CameraState cameraState;
    public final RectOverlayView rectOverlayView;
    public final ImageView tertiaryIconView;
    public final AppCompatTextView primaryTextView;
    public final CaptureView captureView;
    public final AppCompatTextView secondaryTextView;
    public final AppCompatTextView tertiaryTextView;

    /**
     * Returns the inflated root typed as FrameLayout; getRoot returns the same object typed as
     * View.
     */
    public final FrameLayout getRootLayout() {
        return rootView;
    }

    /**
     * Private, so instances come only from inflate, which calls it only after every looked-up
     * child view has proved non-null.
     */
    private ScreenBinding(FrameLayout rootView, ImageView iconView, FrameLayout frameContainer,
            LinearLayout contentLayout, FrameLayout overlayContainer, AnimatedViewGroup animatedViewGroup,
            ImageView secondaryIconView, CameraState cameraState, RectOverlayView rectOverlayView,
            ImageView tertiaryIconView, AppCompatTextView primaryTextView, CaptureView captureView,
            AppCompatTextView secondaryTextView, AppCompatTextView tertiaryTextView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.frameContainer = frameContainer;
        this.contentLayout = contentLayout;
        this.overlayContainer = overlayContainer;
        this.animatedViewGroup = animatedViewGroup;
        this.secondaryIconView = secondaryIconView;
        this.cameraState = cameraState;
        this.rectOverlayView = rectOverlayView;
        this.tertiaryIconView = tertiaryIconView;
        this.primaryTextView = primaryTextView;
        this.captureView = captureView;
        this.secondaryTextView = secondaryTextView;
        this.tertiaryTextView = tertiaryTextView;
    }

    public static ScreenBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so nothing is attached here and no
        // parent is used to build the root's layout params; the caller must add getRoot() to a
        // view hierarchy itself.
        View root = inflater.inflate(2131558428, null, false);
        // id is reassigned before each lookup so that on failure it still holds the id whose
        // lookup returned null, which the error path below reports.
        int id = 2131362259;
        ImageView image = (ImageView) ViewFinder.findView(root, id);
        if (image != null) {
            // The root is cast only after the first lookup succeeds; a root that is not a
            // FrameLayout fails here with ClassCastException instead of the missing-view error.
            FrameLayout frame = (FrameLayout) root;
            id = 2131362261;
            LinearLayout layout = (LinearLayout) ViewFinder.findView(root, id);
            if (layout != null) {
                id = 2131362271;
                FrameLayout frameLayout = (FrameLayout) ViewFinder.findView(root, id);
                if (frameLayout != null) {
                    id = 2131362262;
                    AnimatedViewGroup animatedViewGroup = (AnimatedViewGroup) ViewFinder.findView(root, id);
                    if (animatedViewGroup != null) {
                        id = 2131362263;
                        ImageView secondaryImage = (ImageView) ViewFinder.findView(root, id);
                        if (secondaryImage != null) {
                            id = 2131362264;
                            CameraState cameraState = (CameraState) ViewFinder.findView(root, id);
                            if (cameraState != null) {
                                id = 2131362265;
                                RectOverlayView rectOverlayView = (RectOverlayView) ViewFinder.findView(root, id);
                                if (rectOverlayView != null) {
                                    id = 2131362266;
                                    ImageView tertiaryImage = (ImageView) ViewFinder.findView(root, id);
                                    if (tertiaryImage != null) {
                                        id = 2131362267;
                                        AppCompatTextView primaryText = (AppCompatTextView) ViewFinder.findView(root, id);
                                        if (primaryText != null) {
                                            id = 2131362268;
                                            CaptureView captureView = (CaptureView) ViewFinder.findView(root, id);
                                            if (captureView != null) {
                                                id = 2131362269;
                                                AppCompatTextView secondaryText = (AppCompatTextView) ViewFinder.findView(root, id);
                                                if (secondaryText != null) {
                                                    id = 2131362270;
                                                    AppCompatTextView tertiaryText = (AppCompatTextView) ViewFinder.findView(root, id);
                                                    if (tertiaryText != null) {
                                                        // frame fills both the rootView and frameContainer
                                                        // parameters; the remaining arguments follow the
                                                        // constructor's parameter order one for one.
                                                        return new ScreenBinding(frame, image, frame, layout,
                                                                frameLayout, animatedViewGroup, secondaryImage,
                                                                cameraState, rectOverlayView, tertiaryImage,
                                                                primaryText, captureView, secondaryText, tertiaryText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // id holds the view that could not be found
        String resourceName = root.getResources().getResourceName(id);
        // Reached when any lookup returned null. The message is the prefix followed by a name of
        // the form package:type/entry from getResourceName. If id is not a known resource,
        // getResourceName throws Resources.NotFoundException before this line runs.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * View-typed accessor for the root; callers that need FrameLayout methods use getRootLayout
     * instead.
     */
    public final View getRoot() {
        return rootView;
    }
}
