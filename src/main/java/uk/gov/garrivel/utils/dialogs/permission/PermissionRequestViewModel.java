/*
 * Holds three event objects for a permission dialog. Only resultEvent is replaced on clearing;
 * permissionEvent and settingsEvent keep their instances for the view model's lifetime.
 */
package uk.gov.garrivel.utils.dialogs.permission;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s0_2;

public final class PermissionRequestViewModel extends ViewModel {

    public final s0_2 permissionEvent;
    public final s0_2 settingsEvent;
    public s0_2 resultEvent;

    public PermissionRequestViewModel() {
        permissionEvent = new s0_2();
        settingsEvent = new s0_2();
        resultEvent = new s0_2();
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        resultEvent = new s0_2();
    }
}
