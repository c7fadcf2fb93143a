/*
 * Collects one ReaderSessionStats record for each reading stage: access control, document, LDS
 * buffering and verification. Each setter replaces its slot outright, so a second call keeps only
 * the last record, and a stage never set stays null.
 */
package app.capture.report;

public final class ProcessingSteps {

    private ReaderSessionStats accessControl;
    private ReaderSessionStats document;
    private ReaderSessionStats ldsBuffering;
    private ReaderSessionStats verification;

    public final void setAccessControl(final ReaderSessionStats readerSessionStats) {
        accessControl = readerSessionStats;
    }

    public final void setDocument(final ReaderSessionStats readerSessionStats) {
        document = readerSessionStats;
    }

    public final void setLdsBuffering(final ReaderSessionStats readerSessionStats) {
        ldsBuffering = readerSessionStats;
    }

    public final void setVerification(final ReaderSessionStats readerSessionStats) {
        verification = readerSessionStats;
    }
}
