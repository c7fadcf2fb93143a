/*
 * Declares one method that supplies a piece of text on request.
 */
package com.jallelor.sdk.core.text;

public interface TextProvider {
    String getText();
}
