package com.pelmelin.core.results;

import androidx.annotation.Keep;

import nl.galtatia.mrtd.model.ReadIDSession;

/**
 * A result that a flow hands back, with the session it was made in.
 */
@Keep
public abstract class BaseResult {

    private final ReadIDSession readIDSession;

    protected BaseResult(ReadIDSession readIDSession) {
        this.readIDSession = readIDSession;
    }

    public ReadIDSession getReadIDSession() {
        return readIDSession;
    }
}
