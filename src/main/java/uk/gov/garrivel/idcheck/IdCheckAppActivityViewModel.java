/*
 * A ViewModel that records the journey type on the handover session, choosing mobile-to-mobile or
 * desktop, and logs each change. It also holds the session ID use cases and a logger for callers.
 */
package uk.gov.garrivel.idcheck;

import androidx.lifecycle.ViewModel;

import sessionid.GetSessionIdUseCase;
import sessionid.SetSessionIdUseCase;

import activity.ActivityCompanion;

import logger.AppLogger;

import documenttype.DocumentTypeWriter;

import handover.WebHandoverSessionWriter;

import journeytype.JourneyType;

import syvalia.SyvaLiaSession;

import logging.LogWriter;

public final class IdCheckAppActivityViewModel extends ViewModel {
    @org.jetbrains.annotations.NotNull()
    public static final ActivityCompanion Companion = new ActivityCompanion();
    public final GetSessionIdUseCase getSessionIdUseCase;
    public final SetSessionIdUseCase setSessionIdUseCase;
    public final WebHandoverSessionWriter syvaLiaSessionWriter;
    public final AppLogger logger;
    
    public IdCheckAppActivityViewModel(@org.jetbrains.annotations.NotNull()
    DocumentTypeWriter documentTypeWriter, @org.jetbrains.annotations.NotNull()
    GetSessionIdUseCase getSessionIdUseCase, @org.jetbrains.annotations.NotNull()
    SetSessionIdUseCase setSessionIdUseCase, @org.jetbrains.annotations.NotNull()
    WebHandoverSessionWriter syvaLiaSessionWriter, @org.jetbrains.annotations.NotNull()
    AppLogger logger) {
        super();
        this.getSessionIdUseCase = getSessionIdUseCase;
        this.setSessionIdUseCase = setSessionIdUseCase;
        this.syvaLiaSessionWriter = syvaLiaSessionWriter;
        this.logger = logger;
    }
    
    /**
     * Set the journey type to mobile-to-mobile for a mobile user agent, otherwise
     * to desktop.
     */
    public final void setJourneyType(boolean isMobileUserAgent) {
        JourneyType journeyType;
        // Example: false selects DESKTOP_APP_DESKTOP and true selects MOBILE_APP_MOBILE; there is
        // no third outcome.
        if (!isMobileUserAgent) {
            journeyType = JourneyType.DESKTOP_APP_DESKTOP;
        } else {
            journeyType = JourneyType.MOBILE_APP_MOBILE;
        }
        ((SyvaLiaSession) syvaLiaSessionWriter).setJourneyType(journeyType);
        // The session is updated before this message is built, so the log appears only after the
        // cast to SyvaLiaSession succeeded; a writer of another type throws ClassCastException on
        // the line above.
        String message = "Updated Journey type to: " + journeyType + ".";
        ((LogWriter) logger).logInfo("IdCheckAppActivityViewModel", message);
    }
}
