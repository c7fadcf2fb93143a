/*
 * A ViewModel holding an IdCheckSdkRepository, a logger and two LiveData holders for session and
 * result state, which it replaces when cleared.
 */
package uk.gov.garrivel.idcheck.sdk;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import logger.AppLogger;

import sdk.IdCheckSdkRepository;

public final class IdCheckSdkActivityViewModel extends ViewModel {
    public final IdCheckSdkRepository repository;
    public final AppLogger logger;
    @org.jetbrains.annotations.NotNull()
    public MutableLiveData<java.lang.String> sessionState;
    @org.jetbrains.annotations.NotNull()
    public MutableLiveData resultState;
    
    @java.lang.Override()
    public final void onCleared() {
        // Fresh objects replace the old ones, so observers still attached to the previous LiveData
        // see no further updates; here resultState gets an explicit null, unlike in the
        // constructor.
        sessionState = new MutableLiveData<>(null);
        resultState = new MutableLiveData(null);
    }
    
    public IdCheckSdkActivityViewModel(@org.jetbrains.annotations.NotNull()
    IdCheckSdkRepository repository, @org.jetbrains.annotations.NotNull()
    AppLogger logger) {
        super();
        this.repository = repository;
        this.logger = logger;
        this.sessionState = new MutableLiveData<>(null);
        // Created with no initial value, unlike sessionState, so observers of resultState receive
        // nothing until a value is set.
        this.resultState = new MutableLiveData();
    }
}
