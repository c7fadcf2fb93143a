/*
 * Callback that receives a single value of type T to populate.
 */
package com.jallelor.sdk.core.json2;

public interface ValueCallback<T> { void populate(T value); }
