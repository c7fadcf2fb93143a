/*
 * Lists the string resources found as public fields of StringResources and the jalleLor SDK's
 * R.string, each shown in English and Welsh, with a search box. onCreateView inflates the layout,
 * binds its three required views and builds two Resources objects forced to the en and cy locales.
 * onViewCreated then reflects over both string classes; loadTranslations looks each id up in both
 * locales and appends a TranslationItem, and the full array goes to a vertical RecyclerView
 * adapter. loadTranslations needs both Resources fields, so onCreateView must run before
 * onViewCreated.
 */
package uk.gov.garrivel.translation;

import a0.ViewFinder;

import ah.StringResources;
import ah.TranslationsBinding;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b6.Intrinsics;

import en.TranslationItem;
import en.TranslationsAdapter;

import dn.TranslationsQueryListener;

import hn.BackNavigable;

import i6.NavigationHelper;

import kd.MapBuilder;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

import uk.gov.garrivel.R;

import wc.StringPair;

import xc.ArrayAppender;

public final class TranslationsFragment extends Fragment implements BackNavigable {
  public TranslationsAdapter adapter;
  public TranslationsBinding binding;
  public Resources cyResources;
  public Resources enResources;
  /**
   * Starts empty and grows by one item per string field; onViewCreated resets it before loading.
   */
  public TranslationItem[] translations = new TranslationItem[0];

  /**
   * Each child is looked up in turn and id is updated before each lookup, so the exception at the
   * end names the first required view that is missing.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(R.layout.fragment_translations, container, false);
    int id = R.id.search;
    SearchView searchView = (SearchView) ViewFinder.findChildViewById(view, id);
    if (searchView != null) {
      id = R.id.toolbar_title;
      AppCompatTextView tvToolbarTitle = (AppCompatTextView) ViewFinder.findChildViewById(view, id);
      if (tvToolbarTitle != null) {
        id = R.id.translationsList;
        RecyclerView translationsList = (RecyclerView) ViewFinder.findChildViewById(view, id);
        if (translationsList != null) {
          this.binding = new TranslationsBinding((LinearLayout) view, searchView, tvToolbarTitle, translationsList, 4);
          Context context = this.requireContext();
          Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
          // Copying the current configuration keeps every other setting and changes only the
          // locale, so cyResources resolves strings as if the device were set to Welsh.
          Configuration cyConfig = new Configuration(context.getResources().getConfiguration());
          cyConfig.setLocale(new Locale("cy"));
          Resources cyResources = context.createConfigurationContext(cyConfig).getResources();
          Intrinsics.checkNotNullExpressionValue(cyResources, "context.createConfigurat\u2026ntext(cyConfig).resources");
          this.cyResources = cyResources;
          Configuration enConfig = new Configuration(context.getResources().getConfiguration());
          enConfig.setLocale(new Locale("en"));
          Resources enResources = context.createConfigurationContext(enConfig).getResources();
          Intrinsics.checkNotNullExpressionValue(enResources, "context.createConfigurat\u2026ntext(enConfig).resources");
          this.enResources = enResources;
          TranslationsBinding binding = this.binding;
          Intrinsics.checkNotNull(binding);
          LinearLayout root = (LinearLayout) binding.root;
          Intrinsics.checkNotNullExpressionValue(root, "binding.root");
          return root;
        }
      }
    }

    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  /**
   * Implements BackNavigable by asking the navigation helper for this fragment to navigate up.
   */
  @Override
  public final void navigateUp() {
    NavigationHelper.from(this).navigateUp();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // Reset so that a recreated view does not append a second copy of every string to an array
    // left from an earlier view.
    this.translations = new TranslationItem[0];
    Field[] fields = StringResources.class.getFields();
    Intrinsics.checkNotNullExpressionValue(fields, "R.string::class.java.fields");
    this.loadTranslations(fields);
    // The jalleLor SDK strings are loaded after the app's own, so they follow them in the list.
    fields = com.jallelor.sdk.R.string.class.getFields();
    Intrinsics.checkNotNullExpressionValue(fields, "JalleLorR.string::class.java.fields");
    this.loadTranslations(fields);
    TranslationItem[] translations = this.translations;
    this.adapter = new TranslationsAdapter(translations);
    TranslationsBinding binding = this.binding;
    Intrinsics.checkNotNull(binding);
    RecyclerView translationsList = (RecyclerView) binding.translationsList;
    Context context = this.requireContext();
    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid out in
    // reverse.
    translationsList.setLayoutManager(new LinearLayoutManager(context, 1, false));
    TranslationsAdapter adapter = this.adapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
    }

    translationsList.setAdapter(adapter);
    binding = this.binding;
    Intrinsics.checkNotNull(binding);
    SearchView searchView = (SearchView) binding.search;
    searchView.setOnQueryTextListener(new TranslationsQueryListener(this));
  }

  /**
   * Appends one TranslationItem per field, in array order, holding the field name and a map from
   * "en" and "cy" to the string each locale returns. Every field must be a static int resource id,
   * since a non-int field makes getInt throw. Both Resources fields must already be set.
   */
  public final void loadTranslations(Field[] fields) {
    // Field.getInt declares a checked exception, which is rethrown unchecked
    try {
      int count = fields.length;

      for (int index = 0; index < count; ++index) {
        Field field = fields[index];
        try {
          // The fields are static, so the object argument is ignored. This also works for the
          // jalleLor fields.
          int id = field.getInt(StringResources.class);
          Resources enResources = this.enResources;
          if (enResources == null) {
            Intrinsics.throwUninitializedPropertyAccessException("enResources");
          }

          String en = enResources.getString(id);
          Intrinsics.checkNotNullExpressionValue(en, "enResources.getString(id)");
          Resources cyResources = this.cyResources;
          if (cyResources == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cyResources");
          }

          String cy = cyResources.getString(id);
          Intrinsics.checkNotNullExpressionValue(cy, "cyResources.getString(id)");
          TranslationItem[] translations = this.translations;
          String name = field.getName();
          Intrinsics.checkNotNullExpressionValue(name, "field.name");
          // For a field whose id gives "A" in English and "B" in Welsh, the map is {en=A, cy=B};
          // identical values in both locales are kept as they are.
          Map map = MapBuilder.mapOf(new StringPair("en", en), new StringPair("cy", cy));
          // The result replaces the field, so items accumulate across both calls made from
          // onViewCreated.
          this.translations = (TranslationItem[]) ArrayAppender.append(translations, new TranslationItem(name, map));
        } catch (Resources.NotFoundException e) {
          // The logger property is never set here, so a missing string fails on it
          Intrinsics.throwUninitializedPropertyAccessException("logger");
          throw null;
        }
      }
    } catch (Throwable thrown) {
      // Any throwable, including an IllegalAccessException from getInt, propagates unchanged and
      // unwrapped, even though this method declares no checked exceptions.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The cast to T is erased at run time, so it never fails and the original throwable is thrown as
   * it is. The RuntimeException return type only lets callers put throw in front of the call.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
