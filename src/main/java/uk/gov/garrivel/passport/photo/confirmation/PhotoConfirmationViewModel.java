/*
 * Turns the current document image scan into a bitmap for the confirmation screen.
 * loadDocumentBitmap reads the scan result held by the injected GetDocImageScan. It keeps the
 * result only when it is a DocumentImageSuccess with a non-null image, and pushes that bitmap, or
 * null, into bitmapState. pendingState is a separate holder that onCleared replaces with a new
 * one.
 */
package uk.gov.garrivel.passport.photo.confirmation;

import am.DocumentImageSuccess;
import am.ImageResult;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import b6.Intrinsics;

import cg.ValvoNoResult;

import km.DocImageScanState;

import lm.GetDocImageScan;

import rl.BitmapImage;

public final class PhotoConfirmationViewModel extends ViewModel {

    public final MutableLiveData bitmapState;

    public final GetDocImageScan getDocImageScan;

    public MutableLiveData pendingState;

    public PhotoConfirmationViewModel(GetDocImageScan getDocImageScan) {
        Intrinsics.checkNotNullParameter(getDocImageScan, "getDocImageScan");
        this.getDocImageScan = getDocImageScan;
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        this.bitmapState = mutableLiveData;
        this.pendingState = new MutableLiveData<>();
    }

    // Publishes the scanned document bitmap, or null when no image scan succeeded
    public final void loadDocumentBitmap() {
        // scanState must be a DocImageScanState, or this cast throws ClassCastException.
        ValvoNoResult scanResult = ((DocImageScanState) this.getDocImageScan.scanState).scanResult;
        Bitmap bitmap = null;
        DocumentImageSuccess success;
        if (scanResult instanceof DocumentImageSuccess) {
            success = (DocumentImageSuccess) scanResult;
        } else {
            success = null;
        }
        if (success != null) {
            ImageResult image = success.image;
            if (image != null) {
                // Every non-null image reaching here is assumed to be a BitmapImage; another
                // ImageResult subtype would make this cast throw.
                bitmap = ((BitmapImage) image).bitmap;
            }
        }
        this.bitmapState.j(bitmap);
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        this.pendingState = new MutableLiveData<>();
    }
}
