/*
 * Stoppable with one suspending call that takes an index and the imported camera2 FrameSource, not
 * this package's FrameSource.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.camera2.FrameSource;

import org.jetbrains.annotations.NotNull;

public interface SampleRequester extends Stoppable {
    Object sampleAt(int index, @NotNull FrameSource cameraFrame, @NotNull kotlin.coroutines.Continuation continuation);
}
