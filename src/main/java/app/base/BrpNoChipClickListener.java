/*
 * Turns a tap on the no-chip error screen into a BrpNoChipChoice and hands it to the fragment's
 * view model state.
 */
package app.base;

import android.view.View;

import uk.gov.renriria.sdk.brp.errors.BrpNoChipErrorFragment;

public final class BrpNoChipClickListener implements View.OnClickListener {
    public final int index;
    public final BrpNoChipErrorFragment fragment;

    public BrpNoChipClickListener(BrpNoChipErrorFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Object viewModel;
        BrpNoChipChoice choice;
        // Index 0 goes back to the MRZ instructions, 1 continues to the BRP scan, and any other
        // value confirms identity another way. The view model is read at click time and must be a
        // StateHolderViewModel, or the cast after the switch throws ClassCastException.
        switch (index) {
            case 0: {
                viewModel = fragment.viewModel.getValue();
                choice = BrpNoChipChoice.BACK_TO_BRP_MRZ_INSTRUCTIONS_SCREEN;
                break;
            }
            case 1: {
                viewModel = fragment.viewModel.getValue();
                choice = BrpNoChipChoice.CONTINUE_TO_BRP_SCAN;
                break;
            }
            default: {
                viewModel = fragment.viewModel.getValue();
                choice = BrpNoChipChoice.CONFIRM_IDENTITY_ANOTHER_WAY;
                break;
            }
        }
        ((StateHolderViewModel)viewModel).state.k(choice);
    }
}
