/*
 * A click listener that turns a fixed action code into an ErrorAction and posts it to the
 * fragment's back scan result.
 */
package app.driving.flow;

import android.view.View;

import uk.gov.renriria.sdk.driving.errors.PhotoErrorFragment;

public final class PhotoErrorClickListener implements View.OnClickListener {

    /**
     * The fragment and the code are fixed at construction, so one listener posts the same result
     * however often it is clicked.
     */
    public final PhotoErrorFragment fragment;
    public final int action;

    public PhotoErrorClickListener(PhotoErrorFragment photoErrorFragment, int action) {
        this.action = action;
        fragment = photoErrorFragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 posts SKIP, 1 posts RETRY and 2 posts CANCEL. Any other code, for example 5,
        // falls to the default and also posts SKIP.
        switch (action) {
            case 0:
                fragment.getViewModel().getBackScanResult().setValue(ErrorAction.SKIP);
                break;
            case 1:
                fragment.getViewModel().getBackScanResult().setValue(ErrorAction.RETRY);
                break;
            case 2:
                fragment.getViewModel().getBackScanResult().setValue(ErrorAction.CANCEL);
                break;
            default:
                fragment.getViewModel().getBackScanResult().setValue(ErrorAction.SKIP);
                break;
        }
    }
}
