/*
 * Function that maps a FaceDetection to its result; any other input type throws
 * ClassCastException.
 */
package com.jallelor.sdk.core.session;

import com.jallelor.sdk.core.face2.FaceDetection;

import java.util.function.Function;

public final class ResultExtractor implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((FaceDetection) obj).getResult();
    }
}
