/*
 * Runs a frame through a RenderScript script and reads back what it measured. bindAllocation
 * writes the frame into one allocation, binds the luma processor's output to the script, and runs
 * the script's two calls. getImageStats copies back one float and one int count and wraps them in
 * an ImageStats. destroyAllocations destroys four of the allocations, so it belongs after the
 * other two. All state sits in six untyped fields, and each is cast where it is used, so each must
 * already hold the type of that cast.
 */
package app.helpers

import android.renderscript.Allocation
import android.renderscript.Script
import frame.DocumentFrame
import render.ImageStats
import render.LumaProcessor
import valvono.render.ReaderComponent
import script.LumaScript

/** The RenderScript sharpness step (moved out of PassportReader, where R8 had merged it). */
class SharpnessDetector : ReaderComponent {
    /**
     * Holds the allocation that getImageStats reads as one float, which becomes the stats' last
     * value.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Cast to LumaProcessor, and only its luma output is used.
     */
    @JvmField
    var providerDependencies: Any? = null

    @JvmField
    var deferredDependencies: Any? = null

    /**
     * The first int of this allocation becomes the count in the stats.
     */
    @JvmField
    var setDependencies: Any? = null

    @JvmField
    var directDependencies: Any? = null

    @JvmField
    var setProviderDependencies: Any? = null

    constructor()

    /**
     * Every field must hold an Allocation here. The first cast that fails stops the remaining
     * destroy calls.
     */
    override fun destroyAllocations() {
        (deferredDependencies as Allocation).destroy()
        (setDependencies as Allocation).destroy()
        (setProviderDependencies as Allocation).destroy()
        (delegate as Allocation).destroy()
    }

    /**
     * Only the first of the two ints is used. A count of 20 or more sets the flag, so 19 gives
     * false and 20 gives true.
     */
    override fun getImageStats(): ImageStats {
        val buffer = IntArray(2)
        val lumaBuffer = FloatArray(1)
        (delegate as Allocation).copyTo(lumaBuffer)
        (setDependencies as Allocation).copyTo(buffer)
        val count = buffer[0]
        return ImageStats(
            count,
            count >= 20,
            lumaBuffer[0]
        )
    }

    override fun bindAllocation(documentInside: DocumentFrame) {
        // The frame is written first, ahead of the binding and both script calls that follow.
        documentInside.writeTo(setProviderDependencies as Allocation)
        val script: Script = directDependencies as LumaScript
        val allocation = (providerDependencies as LumaProcessor).getLumaOutput()
        // The script's monitor is held only while binding the output Allocation.
        synchronized(script) {
            script.setVar(70, allocation)
        }
        (directDependencies as LumaScript).forEachF32Pass35(deferredDependencies as Allocation)
        (directDependencies as LumaScript).invokeRoot4()
    }
}
