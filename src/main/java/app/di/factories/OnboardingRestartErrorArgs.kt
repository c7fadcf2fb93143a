package app.di.factories

import android.os.Bundle

/**
 * title, buttonContent and buttonDrawableRef are fixed values written into every Bundle; only
 * content varies.
 */
data class OnboardingRestartErrorArgs(
    val content: String
) : t2.B_2 {
    override fun b(): Int = 2131362443

    override fun a(): Bundle {
        val result = Bundle()
        result.putInt("title", 2131952116)
        result.putString("content", this.content)
        result.putInt("buttonContent", 2131952504)
        result.putInt("buttonDrawableRef", 2131230921)
        return result
    }

    /**
     * Hashes the three constants together with content. Since the constants never change,
     * instances with equal content hash alike.
     */
    override fun hashCode(): Int {
        val combined = androidx.appcompat.widget.a_2.y(2131952504,
                androidx.appcompat.widget.a_2.e(Integer.hashCode(2131952116) * 31, 31, content), 31)
        return Integer.hashCode(2131230921) + combined
    }

    override fun toString(): String {
        return org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.f(
                StringBuilder("OnboardingJourneyToRestartError(title=2131952116, content="),
                content, ", buttonContent=2131952504, buttonDrawableRef=2131230921)")
    }
}
