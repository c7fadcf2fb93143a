/*
 * Exposes two TimestampHolder instances through FrameSource without change: the frame getter
 * returns the second constructor argument, and the face getter returns the first.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.contract.FrameSource
import com.jallelor.sdk.core.state2.TimestampHolder

class ByteSourcePair(
    private val bytes: TimestampHolder,
    private val faces: TimestampHolder
) : FrameSource {

    override fun getFrameSource(): TimestampHolder = faces

    override fun getFaceSource(): TimestampHolder = bytes

}
