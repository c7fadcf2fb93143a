/*
 * A ViewModel that wires face-scan callbacks and exposes the resulting journey state on
 * scanResults. The constructor creates the callback objects, each given either this model or the
 * dependencies' resultHandler, and groups them into ScanCallbacks and a ScanController. State
 * changes go through publishState, which drops a value equal to the current one. onScanError logs
 * the error and publishes ScanJourneyOptions.INSTANCE through publishState.
 */
package uk.gov.garrivel.face.scanner;

import java.util.Objects;

import logger.AppLogger;

import androidx.lifecycle.ViewModel;

import events.EventLiveData;

import facescan.FaceScanDependencies;
import facescan.FaceScannerCallback;
import facescan.FaceScannerControllerCallback;
import facescan.ScanJourneyOptions;

import scanning.ScanCallbacks;
import scanning.ScanController;

import callbacks.ScanErrorCallback;

import readidsession.ReadIdSessionReader;

import handover.NfcPassportReader;

import journey.JourneyOption;

import logging.LogWriter;

public final class FaceScannerViewModel extends ViewModel {
    public final FaceScanDependencies dependencies;
    public final AppLogger logger;
    public final ReadIdSessionReader readIdSessionReader;
    public final NfcPassportReader syvaLiaSessionReader;
    @org.jetbrains.annotations.NotNull()
    public EventLiveData<JourneyOption> scanResults;
    public final ScanCallbacks scanCallbacks;
    public final ScanController scanController;
    
    /**
     * Logs every error, but because it goes through publishState, a repeated error while the state
     * already equals ScanJourneyOptions.INSTANCE sets no new value.
     */
    public static final void onScanError(FaceScannerViewModel model, java.lang.Throwable error) {
        ((LogWriter) model.logger).logException("FaceScannerViewModel", "Error Scanning face", error);
        model.publishState(ScanJourneyOptions.INSTANCE);
    }
    
    /**
     * Publishes the new state only when it differs from the current one.
     */
    public final void publishState(JourneyOption newState) {
        // Objects.equals accepts a null current value or a null newState, so neither case throws
        // here.
        if (!Objects.equals(newState, scanResults.getValue())) {
            scanResults.setValue(newState);
        }
    }
    
    public FaceScannerViewModel(@org.jetbrains.annotations.NotNull()
    FaceScanDependencies dependencies, @org.jetbrains.annotations.NotNull()
    AppLogger logger, @org.jetbrains.annotations.NotNull()
    ReadIdSessionReader readIdSessionReader, @org.jetbrains.annotations.NotNull()
    NfcPassportReader syvaLiaSessionReader) {
        super();
        this.dependencies = dependencies;
        this.logger = logger;
        this.readIdSessionReader = readIdSessionReader;
        this.syvaLiaSessionReader = syvaLiaSessionReader;
        // Assigned before this is passed to the callbacks below, so publishState has a non-null
        // target whenever they call into the model.
        this.scanResults = new EventLiveData<>();
        FaceScannerCallback scanStateCallback = new FaceScannerCallback(this, 0);
        FaceScannerCallback scanProgressCallback = new FaceScannerCallback(this, 1);
        ScanErrorCallback scanErrorCallback = new ScanErrorCallback(12, this);
        this.scanCallbacks = new ScanCallbacks(scanStateCallback, scanProgressCallback, scanErrorCallback);
        FaceScannerControllerCallback controllerStartCallback = new FaceScannerControllerCallback(2, this);
        FaceScannerCallback controllerUpdateCallback = new FaceScannerCallback(this, 2);
        // Unlike the other callbacks, the result callback receives dependencies.resultHandler, so
        // controller results go there rather than into this model.
        FaceScannerControllerCallback controllerResultCallback = new FaceScannerControllerCallback(3, dependencies.resultHandler);
        this.scanController = new ScanController(controllerStartCallback, controllerUpdateCallback, controllerResultCallback);
    }
}
