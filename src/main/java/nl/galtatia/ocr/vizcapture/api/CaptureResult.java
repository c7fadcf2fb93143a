/*
 * A read-only view of one captured page, handed to VisualDocumentCaptureCallback.result, which
 * takes null there when there is no page.
 */
package nl.galtatia.ocr.vizcapture.api;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import nl.galtatia.mrtd.model.CaptureMode;
import nl.galtatia.mrtd.model.Feature;
import nl.galtatia.mrtd.model.Features;
import nl.galtatia.mrtd.model.QualityCriteria;
import nl.galtatia.ocr.engine.mrz.MachineReadableZone;

/**
 * One captured page as the capture view hands it to its callback: the document image, how and as
 * which page it was captured, its features, quality checks, MRZ and QR code.
 */
@Keep
public interface CaptureResult {

    /** The document image cut to the feature's box, or null without a feature or box. */
    @Nullable
    Bitmap extractFeature(@Nullable Feature feature);

    CaptureMode getCaptureMode();

    @Nullable
    Long getDocumentCapturedAfter();

    @Nullable
    Long getDocumentFirstSeenAfter();

    Bitmap getDocumentImage();

    @Nullable
    Features getFeatures();

    @Nullable
    MachineReadableZone getMachineReadableZone();

    int getNumberOfFullResAttempts();

    @Nullable
    RenriTixConfiguration getRenriTixConfiguration();

    @Nullable
    QRCodeResult getQRCodeResult();

    @Nullable
    QualityCriteria getQualityCriteria();
}
