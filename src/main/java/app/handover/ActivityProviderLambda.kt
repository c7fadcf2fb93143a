package app.handover

import kotlin.jvm.internal.Lambda
import uk.gov.renriria.app.IdCheckAppActivity

// Supplies the activity's view-model factory (0), view-model store (1) or creation extras (any other index).
internal class ActivityProviderLambda(
    private val activity: IdCheckAppActivity,
    public val index: Int
) : Lambda<Any?>(0),
    Function0<Any?> {
    public override fun invoke(): Any? {
        // Any index other than 0 or 1, negative ones included, falls through to the creation
        // extras.
        return when(index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
