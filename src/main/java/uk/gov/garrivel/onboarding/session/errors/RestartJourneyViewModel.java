/*
 * Holds a result EventLiveData that onCleared replaces with a new instance when the view model is
 * cleared.
 */
package uk.gov.garrivel.onboarding.session.errors;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

public final class RestartJourneyViewModel extends ViewModel {

  public EventLiveData resultEvent = new EventLiveData();

  @Override public final void onCleared() {
    super.onCleared();
    resultEvent = new EventLiveData();
  }
}
