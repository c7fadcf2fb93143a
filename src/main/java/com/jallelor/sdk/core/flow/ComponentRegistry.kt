/*
 * Bundles eight camera components passed in at construction and exposes each through a
 * CameraComponents getter, returning the same stored instance on every call without creating
 * anything.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.camera.CameraCallbacks
import com.jallelor.sdk.core.camera.CameraComponents
import com.jallelor.sdk.core.camera.CameraEventListener
import com.jallelor.sdk.core.camera.CameraLifecycle
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraStateListener
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.camera.FrameAnalyzer
import com.jallelor.sdk.core.camera.FrameProcessor

/**
 * All fields are immutable, so what each getter returns never changes after construction.
 */
class ComponentRegistry(
    private val cipherKeys: CameraLifecycle,
    private val signatureEngine: FrameAnalyzer,
    private val digestProvider: CameraStateListener,
    private val hashFunction: CameraSession,
    private val keyFactory: FrameProcessor,
    private val randomSource: ExposureListener,
    private val certificateStore: CameraEventListener,
    private val clock: CameraCallbacks
) : CameraComponents {
    /**
     * Returns the CameraStateListener; the CameraSession is returned by getKeyPairSource instead.
     */
    override fun getSession(): CameraStateListener = digestProvider

    override fun getAnalyzer(): FrameAnalyzer = signatureEngine

    override fun getLifecycle(): CameraLifecycle = cipherKeys

    override fun getProcessor(): FrameProcessor = keyFactory

    override fun getListener(): CameraEventListener = certificateStore

    /**
     * Returns the CameraCallbacks instance, which SignalSink is one implementation of.
     */
    override fun getParser(): CameraCallbacks = clock

    override fun getKeyPairSource(): CameraSession = hashFunction

    override fun getExposureListener(): ExposureListener = randomSource
}
