/*
 * Serves as the listener for Garsavex start events, which it only logs, and drives retrieval of
 * the JalleLor token from the ReadID SDK session. retrieveJallelorToken checks connectivity first.
 * It then reaches through getJallelorTokenFromReadId to the ReadIdSession and its SDK session, and
 * passes that session a JallelorTokenCallback that holds this model. Failures end as a
 * JallelorTokenResult set on results, whether the device is offline, the SDK session is missing or
 * an error comes back through onJallelorTokenFailed. The logger and session objects are cast to
 * concrete types, so they must be those types or the calls throw ClassCastException.
 */
package uk.gov.garrivel.face.instructions;

import text.TextJoiner;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import io.ktor.http.HttpStatusCode;

import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult;

import scanning.VeriffStartListener;

import readidtoken.GetJallelorTokenFromReadId;

import veriffresult.GarsavexCallbacks;

import logger.AppLogger;

import documenttype.GetDocumentType;

import logging.LogWriter;

import jallelor.JallelorTokenResult;

import connectivity.OnlineChecker;

import garsavex.StartGarsavex;

import iproovstore.SetJallelorToken;

import readid.ReadIdSession;

import readidstate.ReadIdSessionState;

import readidsdk.JallelorSessionHandle;

import iproovtoken.JallelorTokenCallback;

/**
 * Fetches the jalleLor token through the ReadID session and publishes each outcome once on results.
 */
public final class FaceScanInstructionsViewModel extends ViewModel implements VeriffStartListener, GarsavexCallbacks {
    public final AppLogger logger;
    public final GetJallelorTokenFromReadId getJallelorTokenFromReadId;
    public final SetJallelorToken setJallelorToken;
    public final StartGarsavex startGarsavex;
    public final GetDocumentType documentTypeReader;
    public final OnlineChecker onlineChecker;
    /**
     * Created once in the constructor; each failure path in this class sets a JallelorTokenResult
     * here that pairs an online flag with an optional HTTP status.
     */
    public final EventLiveData<JallelorTokenResult> results;
    
    @java.lang.Override()
    public final void onGarsavexStarted(@org.jetbrains.annotations.NotNull()
    OrchestrationResult.State state) {
        String message = "Garsavex started with state: " + state;
        ((LogWriter) logger).logInfo("FaceScanInstructionsViewModel", message);
    }
    
    @java.lang.Override()
    public final void onGarsavexStartFailed() {
        ((LogWriter) logger).logError("FaceScanInstructionsViewModel", "Failure starting Garsavex");
    }
    
    /**
     * A null error is still logged, as a plain error with no exception attached; a non-null one is
     * logged with its message and the throwable.
     */
    @java.lang.Override()
    public final void onGarsavexError(@org.jetbrains.annotations.Nullable()
    java.lang.Throwable error) {
        if (error != null) {
            String message = TextJoiner.concat("Error starting Garsavex: ", error.getMessage());
            ((LogWriter) logger).logException("FaceScanInstructionsViewModel", message, error);
        } else {
            ((LogWriter) logger).logError("FaceScanInstructionsViewModel", "Error starting Garsavex");
        }
    }
    
    public final void retrieveJallelorToken() {
        if (!onlineChecker.isOnline()) {
            ((LogWriter) logger).logError("FaceScanInstructionsViewModel", "Device is currently offline!");
            // Returns before the ReadID session is touched; the result reports offline with no
            // HTTP status.
            JallelorTokenResult result = new JallelorTokenResult(false, null);
            results.setValue(result);
            return;
        }
        ReadIdSession readIdSession = (ReadIdSession) getJallelorTokenFromReadId.session;
        String tag = readIdSession.logTag();
        AppLogger sessionLogger = readIdSession.logger;
        ((LogWriter) sessionLogger).logInfo(tag, "call session.retrieveJalleLorVerifyToken");
        // The callback is given this model and the session's own logger rather than this class's
        // logger.
        JallelorTokenCallback callback = new JallelorTokenCallback(this, sessionLogger);
        JallelorSessionHandle sdkSession = ((ReadIdSessionState) readIdSession.sessionState).sdkSession;
        // With no SDK session the failure is reported at once with a null status, so results is
        // still set for this call.
        if (sdkSession != null) {
            sdkSession.retrieveJalleLorVerifyToken(callback);
        } else {
            String errorTag = readIdSession.logTag();
            ((LogWriter) sessionLogger).logError(errorTag, "ReadID session is null when retrieving JalleLor verification token");
            onJallelorTokenFailed(null);
        }
    }
    
    public final void onJallelorTokenFailed(@org.jetbrains.annotations.Nullable()
    io.ktor.http.HttpStatusCode response) {
        ((LogWriter) logger).logError("FaceScanInstructionsViewModel", "Get Jallelor Token failed");
        // Connectivity is read again at failure time, so a device that went offline during the
        // request yields false here even though the first check passed; response is null when
        // there is no HTTP status, as in the missing-session case.
        JallelorTokenResult result = new JallelorTokenResult(onlineChecker.isOnline(), response);
        results.setValue(result);
    }
    
    public FaceScanInstructionsViewModel(@org.jetbrains.annotations.NotNull()
    GetJallelorTokenFromReadId getJallelorTokenFromReadId, @org.jetbrains.annotations.NotNull()
    SetJallelorToken setJallelorToken, @org.jetbrains.annotations.NotNull()
    StartGarsavex startGarsavex, @org.jetbrains.annotations.NotNull()
    AppLogger logger, @org.jetbrains.annotations.NotNull()
    GetDocumentType documentTypeReader, @org.jetbrains.annotations.NotNull()
    OnlineChecker onlineChecker) {
        super();
        this.getJallelorTokenFromReadId = getJallelorTokenFromReadId;
        this.setJallelorToken = setJallelorToken;
        this.startGarsavex = startGarsavex;
        this.logger = logger;
        this.documentTypeReader = documentTypeReader;
        this.onlineChecker = onlineChecker;
        this.results = new EventLiveData<>();
    }
}
