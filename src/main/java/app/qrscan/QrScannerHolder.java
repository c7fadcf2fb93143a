/*
 * Keeps a final reference to the one QRCodeScannerFragment passed in at construction, exposed as a
 * public field.
 */
package app.qrscan;

import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment;

public final class QrScannerHolder {

    public final QRCodeScannerFragment fragment;

    public QrScannerHolder(QRCodeScannerFragment qrCodeScannerFragment) {
        fragment = qrCodeScannerFragment;
    }
}
