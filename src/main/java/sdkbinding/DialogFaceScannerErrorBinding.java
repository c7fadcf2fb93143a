/*
 * Finds the dialog's views once by id and keeps them in final fields, so later code reads them
 * without searching the view tree again. inflate never attaches the view to parent; the parent
 * only supplies layout parameters.
 */
package sdkbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import uk.gov.renriria.app.R;

/**
 * The face scanner error dialog's layout: its title, its detail and its one button.
 */
public final class DialogFaceScannerErrorBinding {
    public final View root;
    public final TextView titleText;
    public final TextView detailText;
    public final MaterialButton confirmButton;

    public DialogFaceScannerErrorBinding(View root) {
        this.root = root;
        // findViewById returns null when the layout lacks the id, and the field then stays null.
        this.titleText = root.findViewById(R.id.titleText);
        this.detailText = root.findViewById(R.id.detailText);
        this.confirmButton = root.findViewById(R.id.confirmButton);
    }

    public static DialogFaceScannerErrorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new DialogFaceScannerErrorBinding(
                inflater.inflate(R.layout.dialog_face_scanner_error, parent, false));
    }
}
