/*
 * Declares a CameraActivity subclass with no members of its own, so all its behaviour is
 * inherited.
 */
package com.jallelor.sdk.core.flowscreen;

public final class PortraitOrientation extends CameraActivity {
}
