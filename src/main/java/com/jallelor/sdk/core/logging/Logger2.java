/*
 * Logging contract at three levels, each taking a tag and message, with error also taking a
 * Throwable.
 */
package com.jallelor.sdk.core.logging;

public interface Logger2 {

    void info(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void warn(String tag, String message);
}
