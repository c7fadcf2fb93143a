/*
 * Lists the supported languages, each mapped to a Locale built from its two-letter language code
 * alone, with no country.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

@Keep
public enum Language {
    EN,
    NL,
    ES,
    FR;

    public final Locale getLocale() {
        switch (this) {
            case EN:
                return new Locale("en");
            case ES:
                return new Locale("es");
            case FR:
                return new Locale("fr");
            case NL:
                return new Locale("nl");
            default:
                // Every constant has a case above, so this throws only for a constant added
                // without one.
                throw new NoWhenBranchMatchedException();
        }
    }
}
