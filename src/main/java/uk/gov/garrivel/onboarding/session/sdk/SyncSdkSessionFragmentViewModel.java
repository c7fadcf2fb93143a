/*
 * Holds an IdCheckSdkSession, a state LiveData and a timeout LiveData that runs
 * SessionTimeoutBlock on the main dispatcher; onCleared swaps in a new state instance.
 */
package uk.gov.garrivel.onboarding.session.sdk;

import androidx.lifecycle.CoroutineLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dispatchers.AppDispatchers;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import sdksession.IdCheckSdkSession;

import sessionsync.SessionTimeoutBlock;

public final class SyncSdkSessionFragmentViewModel extends ViewModel {
  public final IdCheckSdkSession idCheckSdkSession;
  public MutableLiveData state;
  public final CoroutineLiveData timeout;

  //region Constructor
  public SyncSdkSessionFragmentViewModel(AppDispatchers dispatchers, IdCheckSdkSession idCheckSdkSession) {
    this.idCheckSdkSession = idCheckSdkSession;

    state = new MutableLiveData();
    MainCoroutineDispatcher main = Dispatchers.getMain();
    // Per CoroutineLiveData, the block starts once observed and is cancelled 5000 ms after the
    // last observer leaves unless a new one arrives.
    timeout = new CoroutineLiveData(main, 5000L, new SessionTimeoutBlock(this, null));
  }
  //endregion

  @Override
  public final void onCleared() {
    state = new MutableLiveData();
  }
}
