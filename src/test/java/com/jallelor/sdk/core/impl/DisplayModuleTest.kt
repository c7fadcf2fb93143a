package com.jallelor.sdk.core.impl

import android.graphics.Bitmap
import android.hardware.Camera
import app.liveness.ApiClient
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera.ExposureListener
import com.jallelor.sdk.core.defaults.CaptureSessionFlows
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.flowscreen.CameraActivity
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.liveness.SessionController
import com.jallelor.sdk.core.session.SessionCallbacks
import com.jallelor.sdk.core.session.SessionFactoryImpl
import com.jallelor.sdk.core.state.Outcome3
import com.jallelor.sdk.core.state.SettingsStore
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import liveness.server.LivenessServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowCamera

/** A started session opens the camera screen once the server's config is in and the camera is open. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = android.app.Application::class)
class DisplayModuleTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = LivenessServer().start()
    private val app = RuntimeEnvironment.getApplication()
    // The client's default certificate pins, on the stand-in's ws URL with its port
    private val client = ApiClient().apply { timeoutSeconds = 10 }

    @After
    fun stop() = server.stop()

    // The server's answer to a session's start, as the SDK's socket session hands it on
    private fun serverConfig(): SessionConfig {
        val events = LinkedBlockingQueue<Any>()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SessionCallbacks.SessionStateListener::class.java)) { _, method, args ->
            if (method.name == "onDetected") events += "open"
            if (method.name == "onSnapshot") events += args[0]
            null
        } as SessionCallbacks.SessionStateListener
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, _, _ -> null } as SettingsStore
        val options = ClientOptions(client).eventOptions()
        val socket = SessionFactoryImpl().createSession(app, settings, server.url, "token-1", options, ExposureListener { }, listener)
        assertEquals("open", events.poll(10, TimeUnit.SECONDS))
        socket.onUpdate(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(com.jallelor.sdk.core.liveness.SessionConfig::class.java)) { _, _, _ -> null } as com.jallelor.sdk.core.liveness.SessionConfig)
        return events.poll(10, TimeUnit.SECONDS) as SessionConfig
    }

    @Test
    fun theAuthorizedSessionOpensItsCameraScreen() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val image = folder.newFile("face.png")
        image.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("jallelor.camera.image", image.path)
        val config = serverConfig()

        val job = Job()
        val session = SessionController.createController(app).createComponent(server.url, "base", ClientOptions(client), Config(), job)
        session.startCapture()
        val hub = session.callbacks as CaptureSessionFlows
        assertNull(shadowOf(app).nextStartedActivity)

        while (hub.outcome3Events.subscriptionCount.value < 1) Thread.sleep(10)
        hub.outcome3Events.tryEmit(Outcome3.Authorized(config))
        var started = shadowOf(app).nextStartedActivity
        for (i in 0 until 50) { if (started != null) break; Thread.sleep(100); started = shadowOf(app).nextStartedActivity }
        assertTrue(CameraActivity::class.java.isAssignableFrom(Class.forName(started!!.component!!.className)))
        assertEquals(config, hub.sessionConfig.value)
        session.releaseResources()
        job.cancel()
    }
}
