/*
 * Reads link bold, underline and colour from XML attributes, falling back to resource defaults. It
 * then writes them into static hyperlink settings and installs the shared spannable factory.
 */
package uk.gov.garrivel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import util.Checks;

import hyperlink.HyperlinkSettings;

import res.Styleables;

import uk.gov.garrivel.R;

public final class TextView extends AppCompatTextView {

    public TextView(Context context, AttributeSet attributeSet) {
        // Passing textViewStyle as the default style attribute keeps the theme's ordinary text
        // view styling.
        super(context, attributeSet, android.R.attr.textViewStyle);
        Checks.checkNotNullParameter(context, "context");
        TypedArray a = context.obtainStyledAttributes(attributeSet, Styleables.TextViewAttrs);
        Checks.checkNotNullExpressionValue(a, "context.obtainStyledAttr…leable.TextView\n        )");
        // Indexes 0, 2 and 1 address bold, underline and colour in Styleables.TextViewAttrs. Each
        // default comes from resources when the attribute is absent.
        boolean bold = a.getBoolean(0, context.getResources().getBoolean(R.bool.link_bold_default));
        boolean underline = a.getBoolean(2, context.getResources().getBoolean(R.bool.link_underline_default));
        int color = a.getColor(1, context.getResources().getColor(R.color.hyperlink, context.getTheme()));
        // Recycling must follow the last read, because the array must not be used after it.
        a.recycle();
        // Link styling is shared through static settings used by the spannable factory
        HyperlinkSettings.linkBold = bold;
        // These statics are overwritten by each construction, so the most recently created
        // TextView's values replace earlier ones.
        HyperlinkSettings.linkUnderline = underline;
        HyperlinkSettings.linkColor = color;
        setSpannableFactory(HyperlinkSettings.spannableFactory);
    }
}
