/*
 * Base for PermissionDialogBinding holding the allow button, the message text and the permission
 * view model.
 */
package ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

import app.databinding.DataBindingInflater;

import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel;

public abstract class PermissionBindingBase extends DataBindingInflater
{
    public final MaterialButton allowButton;
    public final AppCompatTextView messageText;
    /**
     * Mutable and read when the allow button is clicked; while it is null, clicks send nothing.
     */
    public PermissionViewModel permissionDialog;

    public PermissionBindingBase(View root, MaterialButton allowButton, AppCompatTextView messageText)
    {
        super(0, root, null);
        this.allowButton = allowButton;
        this.messageText = messageText;
    }

    public static final int NO_ID = 0;
}
