/*
 * Gathers thin static wrappers over Android text-layout, back-navigation, Intent and Bundle APIs
 * so call sites reach them through one stateless class.
 */
package platform.compat;

import android.content.Intent;
import android.graphics.text.LineBreakConfig;
import android.os.Bundle;
import android.os.Messenger;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption;
import uk.gov.renriria.ui.presentation.errors.ErrorScreenOption;

public abstract class ApiCompat {
   public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
      return new LineBreakConfig.Builder();
   }

   public static BoringLayout.Metrics measureBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic heuristic) {
      // Passes true for fallback line spacing and null metrics, so a new Metrics is created; the
      // platform returns null when the text is not boring.
      return BoringLayout.isBoring(text, paint, heuristic, true, null);
   }

   public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, BoringLayout.Metrics metrics, boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
      // Line spacing is fixed at multiplier 1.0 and extra 0.0, with fallback line spacing on.
      return new BoringLayout(text, paint, width, align, 1.0F, 0.0F, metrics, includePad, ellipsize, ellipsizedWidth, true);
   }

   public static OnBackInvokedCallback toBackCallback(Object callback) {
      // Throws ClassCastException when the object is not an OnBackInvokedCallback.
      return (OnBackInvokedCallback)callback;
   }

   public static Object getClientMessenger(Intent intent) {
      // The typed lookups return null when the key is absent or its value is not of the given
      // class.
      return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
   }

   public static Object getNavigationOption(Bundle bundle, String key) {
      return bundle.getParcelable(key, NavigationOption.class);
   }

   public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
      builder.setLineBreakConfig(lineBreakConfig);
   }

   public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
      // Registers at the fixed priority 1000000; callbacks with higher priority receive back
      // events first.
      dispatcher.registerOnBackInvokedCallback(1000000, callback);
   }

   public static Object getErrorScreenOption(Bundle bundle, String key) {
      return bundle.getParcelable(key, ErrorScreenOption.class);
   }
}
