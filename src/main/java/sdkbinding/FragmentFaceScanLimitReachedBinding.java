/*
 * Finds the face-scan-limit screen's three views by id once and keeps them in final fields. Its
 * binding hooks do nothing and report nothing pending and no change handled, because the layout
 * holds no variables.
 */
package sdkbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;
import uk.gov.renriria.app.R;

/**
 * The face-scan-limit screen's layout: the title, the mobile journey's button and the desktop
 * journey's note. It binds no variables.
 */
public final class FragmentFaceScanLimitReachedBinding extends DataBindingInflater {
    public final AppCompatTextView titleText;
    public final MaterialButton primaryButton;
    public final AppCompatTextView dadAdditionalInfo;

    public FragmentFaceScanLimitReachedBinding(View root) {
        super(0, root, null);
        this.titleText = root.findViewById(R.id.titleText);
        this.primaryButton = root.findViewById(R.id.primaryButton);
        this.dadAdditionalInfo = root.findViewById(R.id.dadAdditionalInfo);
    }

    /**
     * Unlike the dialog binding, the caller decides whether the inflated view is attached to
     * parent.
     */
    public static FragmentFaceScanLimitReachedBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        return new FragmentFaceScanLimitReachedBinding(
                inflater.inflate(R.layout.fragment_face_scan_limit_reached, parent, attachToParent));
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no variable exists that could need a new binding pass.
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // Returns false for every field change, so no change is ever reported as handled here.
        return false;
    }
}
