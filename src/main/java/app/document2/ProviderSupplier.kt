/*
 * Supplies CameraController's two lazily created values: action 0 returns a provider future, and
 * any other action returns a type-0 ImageAnalyzer for the controller.
 */
package app.document2

import B3.I0_2
import D3.T2_2

class ProviderSupplier(private val owner: CameraController, private val action: Int) : () -> Any {
    override fun invoke(): Any {
        when (action) {
            0 -> {
                val context = owner.appContext
                val instance = M.e_2.e
                // Create the initialization future only once
                val initFuture =
                    synchronized(instance.a) {
                        var future = instance.b
                        if (future == null) {
                            future = T2_2.a(A.f_2(3, instance, z.q_2(context)))
                            instance.b = future
                        }
                        future
                    }
                val transform = A.c_2(context, 8)
                val executor = I0_2.a()
                return E.f_2.f(initFuture, r5.c_2(transform, 7), executor)
            }
            else -> return ImageAnalyzer(owner, 0)
        }
    }
}
