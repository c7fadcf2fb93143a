/*
 * Builds and maintains a MaterialButton's background as a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable of MaterialShapeDrawables, with a third shape as
 * the ripple mask. updateBackground reads the public styling fields and installs a fresh drawable
 * tree. updateStroke and updateShapeAppearance patch the existing layers in place, reaching them
 * through getShapeLayer and getBackgroundLayer. Those lookups return null until updateBackground
 * has run, so the in-place updates do nothing before then.
 */
package app.button;

import app.dispatch2.ThemeColors;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.button.MaterialButton;

import shape.InnerShapeDrawable;
import shape.MaterialShapeDrawable;
import shape.MaterialShapeDrawableState;
import shape.ShapeAppearanceModel;

public final class MaterialButtonHelper
{
    public int strokeWidth;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public final MaterialButton button;
    /**
     * Kept so a later updateBackground builds all three shapes from the latest model, even when
     * updateShapeAppearance ran before any drawable existed.
     */
    public ShapeAppearanceModel shapeModel;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public int rippleAlpha;
    /**
     * Root of the installed background; null until updateBackground runs, which makes both layer
     * lookups return null.
     */
    public RippleDrawable rippleDrawable;
    public MaterialShapeDrawable rippleMask;
    public boolean useThemeStroke = false;
    /**
     * Copied as a float into each shape's cornerSize by updateBackground and updateStroke.
     */
    public int cornerRadius;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    /**
     * While false, each updateInsets call rebuilds the whole background.
     */
    public boolean isInitialized = false;
    public boolean checkable = false;
    public boolean toggleable;
    public boolean shouldDrawBackground = true;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel)
    {
        button = materialButton;
        shapeModel = shapeAppearanceModel;
    }

    /**
     * Returns the ripple's layer 2 if it has more than two layers, otherwise layer 1, cast to
     * InnerShapeDrawable; for the content-plus-mask ripple built by updateBackground that is index
     * 1, the mask. Returns null when there is no ripple or it has a single layer.
     */
    public final InnerShapeDrawable getBackgroundLayer()
    {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1)
        {
            RippleDrawable rippleDrawable2 = this.rippleDrawable;
            if (rippleDrawable2.getNumberOfLayers() > 2)
            {
                return (InnerShapeDrawable) rippleDrawable2.getDrawable(2);
            }
            return (InnerShapeDrawable) rippleDrawable2.getDrawable(1);
        }
        return null;
    }

    /**
     * Unwraps ripple layer 0, the InsetDrawable, to reach the LayerDrawable and returns its index
     * 0 when z is true and index 1 when false; updateBackground puts the theme-stroke shape at 0
     * and the background-tinted shape at 1.
     */
    public final MaterialShapeDrawable getShapeLayer(boolean z)
    {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0)
        {
            LayerDrawable layerDrawable = (LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable();
            int i = 0;
            if (!z)
            {
                i = 1;
            }
            return (MaterialShapeDrawable) layerDrawable.getDrawable(i);
        }
        return null;
    }

    public final void updateShapeAppearance(ShapeAppearanceModel shapeAppearanceModel)
    {
        // Stored first so a later rebuild uses it; each layer is then updated only if it is
        // present.
        shapeModel = shapeAppearanceModel;
        if (getShapeLayer(false) != null)
        {
            getShapeLayer(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeLayer(true) != null)
        {
            getShapeLayer(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getBackgroundLayer() != null)
        {
            getBackgroundLayer().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * Vertical padding is shifted by the change in inset. For example, paddingTop 10 with insetTop
     * going from 4 to 6 passes 12 as the new top value.
     */
    public final void updateInsets(int top, int bottom)
    {
        int paddingStart;
        paddingStart = ViewCompat.z(button);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ViewCompat.y(this.button);
        int paddingBottom = button.getPaddingBottom();
        int oldTop = insetTop;
        int oldBottom = insetBottom;
        // The insets are assigned before updateBackground so that the rebuilt InsetDrawable uses
        // the new values.
        insetBottom = bottom;
        insetTop = top;

        if (!isInitialized)
            updateBackground();
        ViewCompat.r0(button, paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    /**
     * Creates three new MaterialShapeDrawables from shapeModel and installs them on the button,
     * replacing the previous tree; drawables fetched earlier through the layer getters are no
     * longer the ones shown.
     */
    public final void updateBackground()
    {
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeModel);
        materialShapeDrawable.initializeContext(button.getContext());

        DrawableCompat.setTintList(materialShapeDrawable, backgroundTint);

        // The tint mode is applied only when set; a null mode leaves the drawable's default.
        PorterDuff.Mode mode = backgroundTintMode;
        if (mode != null)
            DrawableCompat.setTintMode(materialShapeDrawable, mode);

        float radius = cornerRadius;
        ColorStateList colorStateList = strokeColor;

        MaterialShapeDrawableState materialShapeDrawableState = materialShapeDrawable.drawableState;
        materialShapeDrawableState.cornerSize = radius;
        materialShapeDrawable.invalidateSelf();

        // Compared by reference, so onStateChange runs only when a different list object is
        // stored.
        if (materialShapeDrawableState.tintList != colorStateList)
        {
            materialShapeDrawableState.tintList = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }

        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(shapeModel);

        // This layer's fill is fully transparent; it carries only a tint list, resolved from the
        // theme when useThemeStroke is set and 0 otherwise.
        materialShapeDrawable2.setTint(0);

        float radius2 = cornerRadius;
        int color = useThemeStroke ? ThemeColors.resolveColor(button, 2130968889) : 0;

        MaterialShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable2.drawableState;

        materialShapeDrawableState2.cornerSize = radius2;
        materialShapeDrawable2.invalidateSelf();

        ColorStateList colorStateList2 = ColorStateList.valueOf(color);

        if (materialShapeDrawableState2.tintList != colorStateList2)
        {
            materialShapeDrawableState2.tintList = colorStateList2;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }

        MaterialShapeDrawable maskDrawable = new MaterialShapeDrawable(shapeModel);

        rippleMask = maskDrawable;

        DrawableCompat.n(maskDrawable, -1);

        // RippleDrawable rejects a null color list, so a missing rippleColor becomes a transparent
        // one.
        ColorStateList colorStateList3 = rippleColor == null ? ColorStateList.valueOf(0) : rippleColor;

        int left = insetLeft, insetTopValue = insetTop, right = insetRight, insetBottomValue = insetBottom;

        // Index 0 is the theme-stroke shape and index 1 the tinted background; getShapeLayer
        // depends on this order.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                materialShapeDrawable2,
                materialShapeDrawable
        });
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, insetTopValue, right, insetBottomValue);
        maskDrawable = rippleMask;

        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList3, insetDrawable, maskDrawable);
        this.rippleDrawable = rippleDrawable;
        button.setInternalBackground(rippleDrawable);

        // Re-fetches the index-1 shape through the newly installed ripple, reusing the local
        // variable; the stroke width and the button's current drawable state go to that layer
        // only.
        materialShapeDrawable2 = getShapeLayer(false);
        if (materialShapeDrawable2 != null)
        {
            MaterialButton materialButton = button;
            materialShapeDrawable2.setStrokeWidth(strokeWidth);
            materialShapeDrawable2.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Refreshes corner size and tint lists on the existing layers without rebuilding; the index-0
     * layer is touched only when the index-1 layer also exists.
     */
    public final void updateStroke()
    {
        MaterialShapeDrawable materialShapeDrawable = getShapeLayer(false);
        MaterialShapeDrawable materialShapeDrawable2 = getShapeLayer(true);
        if (materialShapeDrawable != null)
        {
            float f = cornerRadius;
            ColorStateList colorStateList = strokeColor;
            materialShapeDrawable.drawableState.cornerSize = f;
            materialShapeDrawable.invalidateSelf();

            MaterialShapeDrawableState materialShapeDrawable2Drawable = materialShapeDrawable.drawableState;
            if (materialShapeDrawable2Drawable.tintList != colorStateList)
            {
                materialShapeDrawable2Drawable.tintList = colorStateList;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            if (materialShapeDrawable2 != null)
            {
                float f2 = cornerRadius;
                int color = useThemeStroke ? ThemeColors.resolveColor(button, 2130968889) : 0;

                materialShapeDrawable2.drawableState.cornerSize = f2;
                materialShapeDrawable2.invalidateSelf();

                MaterialShapeDrawableState materialShapeDrawable2Drawable2 = materialShapeDrawable2.drawableState;

                ColorStateList colorStateList2 = ColorStateList.valueOf(color);

                if (materialShapeDrawable2Drawable2.tintList != colorStateList2)
                {
                    materialShapeDrawable2Drawable2.tintList = colorStateList2;
                    materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
                }
            }
        }
    }
}
