/*
 * Holds three empty LiveData holders for instructions, playback and navigation, and a
 * playedInstructionsOnFirstLaunch flag that starts false; no method here changes them.
 */
package uk.gov.garrivel.driving.instructions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class QuanoMexViewModel extends ViewModel {

    public QuanoMexViewModel() {
        this.instructionsState = new MutableLiveData();
        this.playState = new MutableLiveData();
        this.navigationState = new MutableLiveData();
    }

    public boolean playedInstructionsOnFirstLaunch;

    public final MutableLiveData instructionsState;

    public final MutableLiveData playState;

    public final MutableLiveData navigationState;
}
