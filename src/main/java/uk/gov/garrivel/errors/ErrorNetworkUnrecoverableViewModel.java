/*
 * A ViewModel that only stores the HandbackUseCase and NfcPassportReader it is constructed with,
 * exposing both as public final fields; it has no behaviour of its own.
 */
package uk.gov.garrivel.errors;

import androidx.lifecycle.ViewModel;

import handover.NfcPassportReader;

import handback.HandbackUseCase;

import org.jetbrains.annotations.NotNull;

public final class ErrorNetworkUnrecoverableViewModel extends ViewModel {
    public final HandbackUseCase handback;
    public final NfcPassportReader reader;
    
    public ErrorNetworkUnrecoverableViewModel(@NotNull
    HandbackUseCase handback, @NotNull
    NfcPassportReader reader) {
        super();
        this.handback = handback;
        this.reader = reader;
    }
}
