/*
 * Holds state for a session connection error screen: a selected radio value, a loading flag and an
 * event LiveData that onCleared replaces with a new instance.
 */
package uk.gov.garrivel.onboarding.session.errors;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import events.EventLiveData;

public final class SessionConnectionErrorViewModel extends ViewModel {

  /**
   * Boxed Integer, so it stays null until assigned.
   */
  public Integer selectedRadioInteger;
  public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
  public EventLiveData event = new EventLiveData();

  public SessionConnectionErrorViewModel() {
    // The constructor passes Boolean.FALSE to loading.j.
    loading.j(Boolean.FALSE);
  }

  @Override public final void onCleared() {
    super.onCleared();
    event = new EventLiveData();
  }
}
