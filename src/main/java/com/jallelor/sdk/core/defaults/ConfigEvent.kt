/*
 * Declares an empty class with no state or behaviour of its own.
 */
package com.jallelor.sdk.core.defaults

class ConfigEvent
