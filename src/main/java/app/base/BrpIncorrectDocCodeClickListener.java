/*
 * Turns a tap on the incorrect-document-code error screen into a ConfirmIdentityChoice and hands
 * it to the fragment's view model state, with the listener's index picking the choice.
 */
package app.base;

import android.view.View;

import uk.gov.renriria.sdk.brp.errors.BrpIncorrectDocCodeErrorFragment;

public final class BrpIncorrectDocCodeClickListener implements View.OnClickListener {
    public final int index;
    public final BrpIncorrectDocCodeErrorFragment fragment;

    public BrpIncorrectDocCodeClickListener(BrpIncorrectDocCodeErrorFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Object viewModel;
        ConfirmIdentityChoice choice;
        // Index 0 selects RETAKE_PHOTO, and every other value, negatives included, selects
        // CONFIRM_IDENTITY_ANOTHER_WAY. The view model is read at click time and must be a
        // StateViewModel, or the cast after the switch throws ClassCastException.
        switch (index) {
            case 0: {
                viewModel = fragment.viewModel.getValue();
                choice = ConfirmIdentityChoice.RETAKE_PHOTO;
                break;
            }
            default: {
                viewModel = fragment.viewModel.getValue();
                choice = ConfirmIdentityChoice.CONFIRM_IDENTITY_ANOTHER_WAY;
                break;
            }
        }
        ((StateViewModel)viewModel).state.k(choice);
    }
}
