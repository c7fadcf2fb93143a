/*
 * Holds an event EventLiveData that onCleared replaces with a new instance.
 */
package uk.gov.garrivel.passport.errors;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

public final class PassportNoChipErrorViewModel extends ViewModel {

  public EventLiveData event = new EventLiveData();

  @Override public final void onCleared() {
    super.onCleared();
    event = new EventLiveData();
  }
}
