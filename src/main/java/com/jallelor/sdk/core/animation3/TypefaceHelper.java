/*
 * Loads Android typefaces from app assets or font resources and applies a typeface to a TextView.
 * Each public method packs its arguments into an array and calls dispatch, which routes them to
 * one of three private routines. When a font cannot be loaded, the failure is logged under TAG
 * through LogHelper and rethrown as a RuntimeException. Applying a typeface also sets extra paint
 * flags on the view, and a null view is left untouched.
 */
package com.jallelor.sdk.core.animation3;


import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jallelor.sdk.core.logging.LogHelper;

public class TypefaceHelper {

    /**
     * Log tag for font loading failures.
     */
    private static final String TAG;
    // Opaque-predicate state, updated on every call
    private static int guardCounter;
    private static int mixCounter;

    static {
        TAG = "double";
        int seed = 0 - -126 - 1;
        mixCounter = seed % 128;
        if (seed % 2 == 0) {
            throw null;
        }
    }

    public static Typeface loadAssetTypeface(Context context, String fontPath) {
        return (Typeface) dispatch(new Object[] { context, fontPath }, -832332494, 832332496, ((int) (System.currentTimeMillis())));
    }

    public static Typeface loadResourceTypeface(Context context, int fontResource) {
        return (Typeface) dispatch(new Object[] { context, fontResource }, 696662365, -696662365, fontResource);
    }

    public static void applyTypeface(TextView view, Typeface typeface) {
        dispatch(new Object[] { view, typeface }, -1886181320, 1886181321, ((int) (System.currentTimeMillis())));
    }

    // Selects the implementation from the encoded arguments
    public static Object dispatch(Object[] o, int code, int check, int noise) {
        Object result = null;
        int notCheck = ~check;
        int merged = notCheck | code;
        switch ((~(code | noise) | (~(notCheck | noise) | ~merged)) * 623 + ((~(check | ~code) | ~noise) * -623 + (~(merged | noise) * 623 + (check * -622 + code * 624)))) {
            case 1:
                result = setViewTypeface(o);
                break;
            case 2:
                result = loadFontAsset(o);
                break;
            default:
                result = loadFontResource(o);
                break;
        }
        return result;
    }

    /**
     * Expects args[0] to be a Context and args[1] a path inside the app's assets folder.
     */
    private static Object loadFontAsset(Object[] args) {
        Context context = (Context) args[0];
        String fontPath = (String) args[1];
        int mix = mixCounter;
        int masked = mix & 0x4f;
        int next = masked + (mix ^ 0x4f | masked);
        guardCounter = next % 128;
        if (next % 2 == 0) {
            AssetManager assetManager = context.getAssets();
            Typeface typeface;
            try {
                // Typeface.createFromAsset throws a RuntimeException when the asset cannot be
                // read, which is caught below.
                typeface = Typeface.createFromAsset(assetManager, fontPath);
            } catch (RuntimeException e) {
                // The path goes into both the log and the new exception, so "fonts/a.ttf" gives
                // "Font asset not found fonts/a.ttf"; the caught exception is not attached as a
                // cause.
                LogHelper.dispatch(new Object[] { TAG, "Font asset not found " + fontPath }, -1726928247, 1726928247, ((int) (System.currentTimeMillis())));
                throw new RuntimeException("Font asset not found " + fontPath);
            }
            int guard = guardCounter;
            int diff = guard ^ 0x71;
            int doubled = (guard & 0x71 | diff) << 1;
            int negated = -diff;
            guardCounter = ((mixCounter = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128) + 97) % 128;
            return typeface;
        }
        AssetManager assetManager = context.getAssets();
        try {
            Typeface.createFromAsset(assetManager, fontPath);
            throw null;
        } catch (RuntimeException e) {
            LogHelper.dispatch(new Object[] { TAG, "Font asset not found " + fontPath }, -1726928247, 1726928247, ((int) (System.currentTimeMillis())));
            throw new RuntimeException("Font asset not found " + fontPath);
        }
    }

    /**
     * Expects args[0] to be a TextView and args[1] a Typeface; a null view returns null without
     * any change.
     */
    private static Object setViewTypeface(Object[] args) {
        TextView view = (TextView) args[0];
        Typeface typeface = (Typeface) args[1];
        int guard = guardCounter;
        int next = (guard ^ 0x45) + ((guard & 0x45) << 1);
        int mixed = next % 128;
        mixCounter = mixed;
        if (next % 2 == 0) {
            int trap = 15 / 0;
            if (view == null) {
                int current = guardCounter;
                mixCounter = (((current | 0x20) << 1) - (current ^ 0x20) + -1) % 128;
                return null;
            }
        } else if (view == null) {
            int current = guardCounter;
            mixCounter = (((current | 0x20) << 1) - (current ^ 0x20) + -1) % 128;
            return null;
        }
        int step = ((mixed | 0xa) << 1) - (mixed ^ 0xa) - 1;
        guardCounter = step % 128;
        int flags;
        if (step % 2 != 0) {
            view.setTypeface(typeface);
            int paintFlags = view.getPaintFlags();
            int diff = paintFlags ^ 0x3b88;
            int common = paintFlags & 0x3b88;
            // The two operands are disjoint, so the AND is zero and the XOR equals their OR; the
            // result is paintFlags | 0x3b88, which keeps every existing flag.
            flags = common & diff | diff ^ common;
        } else {
            view.setTypeface(typeface);
            int paintFlags = view.getPaintFlags();
            // Sets Paint.SUBPIXEL_TEXT_FLAG
            flags = paintFlags & 0x80 | paintFlags ^ 0x80;
        }
        // Typeface and flags are both set on the view, whichever branch ran.
        view.setPaintFlags(flags);
        int last = guardCounter;
        mixCounter = (((last | 0x20) << 1) - (last ^ 0x20) + -1) % 128;
        return null;
    }

    /**
     * Expects args[0] to be a Context and args[1] any Number holding the font resource ID, read
     * with intValue.
     */
    private static Object loadFontResource(Object[] args) {
        Context context = (Context) args[0];
        int fontResource = ((Number) args[1]).intValue();
        int guard = guardCounter;
        int masked = guard & 0x2b;
        int merged = -(-(guard ^ 0x2b | masked));
        int next = (masked ^ merged) + ((merged & masked) << 1);
        mixCounter = next % 128;
        int parity = next % 2;
        Typeface typeface;
        if (parity != 0) {
            try {
                // ResourcesCompat.getFont throws Resources.NotFoundException, a RuntimeException,
                // when the ID does not resolve.
                typeface = ResourcesCompat.getFont(context, fontResource);
            } catch (RuntimeException e) {
                // Unlike the asset message, this one does not include the failing resource ID.
                LogHelper.dispatch(new Object[] { TAG, "Font resource not found" }, -1726928247, 1726928247, ((int) (System.currentTimeMillis())));
                throw new RuntimeException("Font resource not found");
            }
            int shifted = mixCounter + 30;
            guardCounter = (~shifted + (shifted << 1)) % 128;
            return typeface;
        }
        try {
            ResourcesCompat.getFont(context, fontResource);
            throw null;
        } catch (RuntimeException e) {
            LogHelper.dispatch(new Object[] { TAG, "Font resource not found" }, -1726928247, 1726928247, ((int) (System.currentTimeMillis())));
            throw new RuntimeException("Font resource not found");
        }
    }
}
