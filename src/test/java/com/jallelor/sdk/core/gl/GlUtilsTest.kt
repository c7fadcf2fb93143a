/*
 * Checks under Robolectric that GlUtils compiles and links a minimal vertex and fragment shader
 * into a program, and that creating an id and a texture also succeeds.
 */
package com.jallelor.sdk.core.gl

import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GlUtilsTest {

    @Test
    fun shadersLinkIntoAProgramAndTexturesAreCreated() {
        val program = GlUtils.createProgram(
            "attribute vec4 p; void main() { gl_Position = p; }",
            "void main() { gl_FragColor = vec4(1.0); }",
        )
        // GL never returns 0 for a created object, so a nonzero handle means creation worked.
        assertNotEquals(0, program)
        assertNotEquals(0, GlUtils.generateId())
        assertNotEquals(0, GlUtils.createTexture(36197))
    }
}
