/*
 * Describes the outcome of face detection on one frame: either Face, which adds a FaceDetection,
 * or NoFace. Both carry the source frame and rotated bitmap, and define field-based equality,
 * hashing and text by hand.
 */
package com.jallelor.sdk.core.state

import android.graphics.Bitmap
import com.jallelor.sdk.core.camera2.FrameSource
import com.jallelor.sdk.core.face2.FaceDetection

sealed class FaceResult(
    open val frame: FrameSource,
    open val rotatedBitmap: Bitmap
) {
    class Face(
        override val frame: FrameSource,
        override val rotatedBitmap: Bitmap,
        val faceInBitmapSpace: FaceDetection
    ) : FaceResult(frame, rotatedBitmap) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Face) return false
            if (frame != other.frame) return false
            // Android's Bitmap compares by identity, not pixels, so two results holding separately
            // decoded copies of one image are unequal.
            if (rotatedBitmap != other.rotatedBitmap) return false
            if (faceInBitmapSpace != other.faceInBitmapSpace) return false
            return true
        }

        override fun hashCode(): Int {
            // Combines exactly the fields that equals compares, with the usual multiplier of 31,
            // so equal results always hash alike.
            var result = frame.hashCode()
            result = 31 * result + rotatedBitmap.hashCode()
            result = 31 * result + faceInBitmapSpace.hashCode()
            return result
        }

        override fun toString(): String =
            "Face(frame=$frame, rotatedBitmap=$rotatedBitmap, faceInBitmapSpace=$faceInBitmapSpace)"
    }

    class NoFace(
        override val frame: FrameSource,
        override val rotatedBitmap: Bitmap
    ) : FaceResult(frame, rotatedBitmap) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The type check comes first, so a NoFace never equals a Face, even with the same
            // frame and bitmap.
            if (other !is NoFace) return false
            if (frame != other.frame) return false
            if (rotatedBitmap != other.rotatedBitmap) return false
            return true
        }

        override fun hashCode(): Int {
            var result = frame.hashCode()
            result = 31 * result + rotatedBitmap.hashCode()
            return result
        }

        override fun toString(): String =
            "NoFace(frame=$frame, rotatedBitmap=$rotatedBitmap)"
    }
}
