package uk.gov.garrivel.offboarding.result;

import navigation.NavigationDestination;

import logger.AppLogger;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import events.EventLiveData;

import txma.TxmaApi;

import handover.NfcPassportReader;

import uk.gov.garrivel.R;

import handback.HandbackUriBuilder;

import uri.UriFactory;

import logging.LogWriter;

import syvalia.SyvaLiaSession;

@HiltViewModel
public final class ResultsAreReadyViewModel extends ViewModel {
    public final UriFactory uriFactory;
    public final AppLogger logger;
    public final TxmaApi txmaApi;
    public final NfcPassportReader reader;
    public final String logTag;
    @org.jetbrains.annotations.NotNull()
    public EventLiveData<NavigationDestination> navigationOptions;
    
    /**
     * Navigation option LiveData for components to read from.
     */
    @org.jetbrains.annotations.NotNull()
    public final EventLiveData<NavigationDestination> navigationState;
    
    /**
     * Builds a handback Uri for use with {@link androidx.navigation.NavController}
     *
     * @param context    the context of caller.
     */
    @org.jetbrains.annotations.NotNull()
    public final android.net.Uri buildHandbackUri(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    java.lang.String outcome) {
        // The reader must be a SyvaLiaSession or this cast throws; the session ID is read on
        // each call.
        String authSessionId = ((SyvaLiaSession) this.reader).authSessionId;
        String webBaseUrl = context.getResources().getString(R.string.webBaseUrl);
        // The link template receives the base URL first and the auth session ID second, so the
        // string resource must take both in that order.
        String handbackLink = context.getResources().getString(R.string.webHandbackLink, webBaseUrl, authSessionId);
        // uriFactory is accepted as nullable but must be set before this is called, or this access
        // throws NullPointerException.
        Uri uri = ((HandbackUriBuilder) uriFactory.builder).build(outcome, handbackLink);
        ((LogWriter) logger).logInfo(logTag, "Obtained handback URI for use within Navigation.");
        return uri;
    }
    
    /**
     * Set the navigation options to the specified state.
     *
     */
    public final void setNavigationOption(@org.jetbrains.annotations.NotNull()
    NavigationDestination navigationDestination) {
        navigationOptions.setValue(navigationDestination);
        String message = "Updated Navigation option to: " + navigationDestination + ".";
        ((LogWriter) logger).logInfo(logTag, message);
    }
    
    /**
     * Called when the ViewModel is no longer used and about to be cleared.
     */
    @java.lang.Override()
    public final void onCleared() {
        super.onCleared();
        navigationOptions = new EventLiveData<>();
    }
    
    @Inject
    public ResultsAreReadyViewModel(@org.jetbrains.annotations.Nullable()
    UriFactory uriFactory, @org.jetbrains.annotations.NotNull()
    AppLogger logger, @org.jetbrains.annotations.NotNull()
    TxmaApi txmaApi, @org.jetbrains.annotations.NotNull()
    NfcPassportReader reader) {
        super();
        this.uriFactory = uriFactory;
        this.logger = logger;
        this.txmaApi = txmaApi;
        this.reader = reader;
        // The tag is the fully qualified class name, e.g.
        // uk.gov.garrivel.offboarding.result.ResultsAreReadyViewModel.
        this.logTag = ResultsAreReadyViewModel.class.getName();
        // Both fields start as the same instance, so values set through navigationOptions reach
        // navigationState readers.
        this.navigationState = this.navigationOptions = new EventLiveData<>();
    }
}
