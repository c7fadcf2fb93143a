/*
 * Gives a read-only view of the chip-reading settings that every NFC-capable flow interface
 * extends. Only the result-screen switch and the skip-after-attempts count have setters here.
 */
package com.pelmelin.core.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.AccessControlOption;
import com.pelmelin.core.configuration.DataGroup;
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference;

import java.util.List;

/**
 * A flow that reads the document's chip.
 */
@Keep
public interface NFCFlowInterface {

    AccessControlOption getAccessControlOption();

    ExtendedLengthAPDUPreference getExtendedLengthAPDUPreference();

    /** The data groups to read; null reads all of them. */
    List<DataGroup> getAllowedDataGroupsToRead();

    boolean shouldReadImages();

    boolean getAllowResumeNFCReading();

    /** Trusted certificate stores for the document signer's chain; empty uses none. */
    List<Object> getTrustedCertStores();

    boolean shouldShowInstructionCarousel();

    /**
     * Only the setter is declared; this interface has no matching getter.
     */
    void setShouldShowNFCResult(boolean shouldShowNFCResult);

    /** Attempts after which reading may be skipped; negative means never. */
    int allowSkipReadingAfterAttempts();

    /**
     * This sets the count that allowSkipReadingAfterAttempts returns. For example, 3 allows
     * skipping after three attempts, and -1 never allows it.
     */
    void setAllowSkipReadingAfterAttempts(int attempts);
}
