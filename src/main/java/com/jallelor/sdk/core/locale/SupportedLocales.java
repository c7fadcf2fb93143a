/*
 * Lists the supported language codes as ten strings, some with Android region qualifiers.
 */
package com.jallelor.sdk.core.locale;

public final class SupportedLocales {
    public static final String[] languageCodes = {"es", "it", "pt-rBR", "de", "cy-rGB", "pt", "nl", "fr", "es-rCO", "en"};
}
