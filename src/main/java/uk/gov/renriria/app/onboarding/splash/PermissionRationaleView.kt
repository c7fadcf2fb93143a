/*
 * Builds its content in code: one TextView holding the title and an underlined description,
 * clickable as a whole.
 */
package uk.gov.renriria.app.onboarding.splash

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The splash screen's permission rationale: a text whose description part is a link to more
 * information. The whole text takes the tap, as in GenericLink.
 */
class PermissionRationaleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    class Binding(val linkText: TextView)

    /**
     * Created here rather than from a layout, so there's no id to look up.
     */
    val binding = Binding(TextView(context))

    init {
        addView(binding.linkText)
    }

    fun attachPermissionRationale(
        uriFragmentSuffix: String,
        section: String,
        title: String,
        description: String,
        onAdditionalInfoClick: () -> Unit,
    ) {
        // The underline covers only the description: a title "Allow" and a description "Learn
        // more" give "Allow Learn more", with characters 6 to 15 underlined.
        binding.linkText.text = SpannableStringBuilder(title).append(" ")
            .append(description, UnderlineSpan(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Each call replaces both the text and the listener.
        binding.linkText.setOnClickListener { onAdditionalInfoClick() }
    }
}
