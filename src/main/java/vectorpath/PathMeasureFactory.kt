/*
 * Supplies two factory functions as shared singletons. measureFactory builds a new
 * PathMeasureWrapper around a fresh PathMeasure on each call, and unitFactory does nothing. The
 * private constructor leaves the companion values as the only instances.
 */
package vectorpath

import android.graphics.PathMeasure
import graphics.PathMeasureWrapper

class PathMeasureFactory private constructor() : () -> PathMeasureWrapper {
    override fun invoke(): PathMeasureWrapper = PathMeasureWrapper(PathMeasure())

    private class UnitPathMeasureFactory : () -> Unit {
        override fun invoke() { }
    }

    companion object {
        val unitFactory: () -> Unit = UnitPathMeasureFactory()
        val measureFactory: () -> PathMeasureWrapper = PathMeasureFactory()
    }
}
