/*
 * Pairs two Bitmap references, set once in the constructor and read directly through public final
 * fields.
 */
package app.scan3;

import android.graphics.Bitmap;

// Holds two bitmaps
public final class ImagePair {
    public final Bitmap first;
    public final Bitmap second;

    public ImagePair(Bitmap bitmap, Bitmap bitmap2) {
        this.first = bitmap;
        this.second = bitmap2;
    }
}
