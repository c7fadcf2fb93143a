/*
 * Exposes one events live data holder and nothing else: no constructor logic and no methods.
 */
package uk.gov.garrivel.passport.nfc.instructions;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class AlroLioInstructionsViewModel extends ViewModel {

    public final MutableLiveData events = new MutableLiveData<>();
}
