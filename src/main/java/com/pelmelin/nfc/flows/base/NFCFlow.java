/*
 * Holds the chip-reading options that every reading flow shares, as plain mutable fields.
 * NFCFlowInterface exposes the getters, and whoever configures the flow uses the public setters.
 * Nothing is validated or copied: each setter stores the value it is given, and each getter
 * returns the stored value or the same list object. By default both the access control and the
 * extended-length APDU preferences are AUTO, images are read, a reading may resume, and the result
 * screen shows but the instruction carousel does not.
 */
package com.pelmelin.nfc.flows.base;

import androidx.annotation.Keep;

import com.pelmelin.core.configuration.AccessControlOption;
import com.pelmelin.core.configuration.DataGroup;
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference;
import com.pelmelin.core.configuration.NFCResultScreenConfiguration;
import com.pelmelin.core.flows.base.Flow;
import com.pelmelin.core.flows.base.NFCFlowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings that every flow reading the chip shares.
 */
@Keep
public abstract class NFCFlow extends Flow implements NFCFlowInterface {

    private AccessControlOption accessControlOption = AccessControlOption.AUTO;
    private ExtendedLengthAPDUPreference extendedLengthAPDUPreference = ExtendedLengthAPDUPreference.AUTO;
    /**
     * Null until a caller sets a list, and the getter then returns null, so readers must handle
     * that case.
     */
    private List<DataGroup> allowedDataGroupsToRead = null;
    private boolean shouldReadImages = true;
    private boolean allowResumeNFCReading = true;
    /**
     * There is no setter and the field is final, so callers fill this list through the reference
     * getTrustedCertStores returns.
     */
    private final List<Object> trustedCertStores = new ArrayList<>();
    private boolean shouldShowInstructionCarousel = false;
    private boolean shouldShowNFCResult = true;
    /**
     * Starts at -1, and the setter stores any int as given, with no range check.
     */
    private int allowSkipReadingAfterAttempts = -1;
    /**
     * There is no setter, so the getter always returns this same object, created with the flow.
     */
    private final NFCResultScreenConfiguration nfcResultScreenConfiguration = new NFCResultScreenConfiguration();

    @Override
    public AccessControlOption getAccessControlOption() {
        return accessControlOption;
    }

    public void setAccessControlOption(AccessControlOption accessControlOption) {
        this.accessControlOption = accessControlOption;
    }

    @Override
    public ExtendedLengthAPDUPreference getExtendedLengthAPDUPreference() {
        return extendedLengthAPDUPreference;
    }

    public void setExtendedLengthAPDUPreference(ExtendedLengthAPDUPreference preference) {
        this.extendedLengthAPDUPreference = preference;
    }

    @Override
    public List<DataGroup> getAllowedDataGroupsToRead() {
        // Returns the stored reference itself, so later changes a caller makes to the list it
        // passed in show through here.
        return allowedDataGroupsToRead;
    }

    public void setAllowedDataGroupsToRead(List<DataGroup> allowedDataGroupsToRead) {
        this.allowedDataGroupsToRead = allowedDataGroupsToRead;
    }

    @Override
    public boolean shouldReadImages() {
        return shouldReadImages;
    }

    public void setShouldReadImages(boolean shouldReadImages) {
        this.shouldReadImages = shouldReadImages;
    }

    @Override
    public boolean getAllowResumeNFCReading() {
        return allowResumeNFCReading;
    }

    public void setAllowResumeNFCReading(boolean allowResumeNFCReading) {
        this.allowResumeNFCReading = allowResumeNFCReading;
    }

    @Override
    public List<Object> getTrustedCertStores() {
        return trustedCertStores;
    }

    @Override
    public boolean shouldShowInstructionCarousel() {
        return shouldShowInstructionCarousel;
    }

    public void setShouldShowInstructionCarousel(boolean shouldShowInstructionCarousel) {
        this.shouldShowInstructionCarousel = shouldShowInstructionCarousel;
    }

    public boolean shouldShowNFCResult() {
        return shouldShowNFCResult;
    }

    @Override
    public void setShouldShowNFCResult(boolean shouldShowNFCResult) {
        this.shouldShowNFCResult = shouldShowNFCResult;
    }

    @Override
    public int allowSkipReadingAfterAttempts() {
        return allowSkipReadingAfterAttempts;
    }

    @Override
    public void setAllowSkipReadingAfterAttempts(int attempts) {
        this.allowSkipReadingAfterAttempts = attempts;
    }

    public NFCResultScreenConfiguration getNfcResultScreenConfiguration() {
        return nfcResultScreenConfiguration;
    }
}
