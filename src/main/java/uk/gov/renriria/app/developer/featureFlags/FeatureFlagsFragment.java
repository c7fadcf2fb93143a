package uk.gov.renriria.app.developer.featureFlags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.factories.ActivityScope;
import app.features.AvailableFeatures;
import app.support.NavControllerLookup;

import dagger.hilt.internal.GeneratedComponentManager;

import databinding.ViewMenuItemBinding;

import featureflags.Feature;

import features.InMemoryFeatureFlags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import menu.DeveloperMenuItem;
import menu.MenuAdapter;

import ui.snackbar.BackNavigationListener;

import uk.gov.renriria.app.R;

/**
 * The feature flags developer screen
 */
public final class FeatureFlagsFragment extends Fragment implements BackNavigationListener {

    /**
     * The Fragments binding
     */
    public ViewMenuItemBinding binding;

    /**
     * All of the menu items that will be displayed within the feature flags menu
     */
    public DeveloperMenuItem[] menuItems;

    /**
     * A provider for all of the available features
     */
    public AvailableFeatures availableFeatures;

    /**
     * And the provided implementation of feature flags
     */
    public InMemoryFeatureFlags featureFlags;

    // No injector is written for this screen: its fields come from the host activity's component.
    @Override // androidx.fragment.app.Fragment
    public final void onAttach(final Context context) {
        super.onAttach(context);
        final ActivityScope component = (ActivityScope) ((GeneratedComponentManager<?>) requireActivity()).generatedComponent();
        availableFeatures = (AvailableFeatures) component.appScope.availableFeaturesProvider.get();
        featureFlags = (InMemoryFeatureFlags) component.appScope.featureFlagsProvider.get();
    }

    /**
     * Rebuilds the whole menu from availableFeatures using each feature's current enabled state,
     * then installs a new adapter. binding and availableFeatures must be set first or this throws.
     */
    public final void populateMenu() {
        // We list the options as we would expect to see them within the menu
        final AvailableFeatures provider = availableFeatures;
        if (provider == null) {
            throw new IllegalStateException("lateinit property availableFeatures has not been initialized");
        }
        // Listed by label, the feature's toString.
        List<Feature> iterable = CollectionsKt.sortedWith(provider, Comparator.comparing(Feature::toString));
        List<DeveloperMenuItem> items = new ArrayList<DeveloperMenuItem>(iterable.size());
        for (Feature feature : iterable) {
            int icon;
            int iconTint;
            // featureFlags is read once per feature, so it is required only when at least one
            // feature exists. An empty provider yields an empty menu.
            InMemoryFeatureFlags flags = featureFlags;
            if (flags == null) {
                throw new IllegalStateException("lateinit property featureFlags has not been initialized");
            } else if (!flags.hasAllFlags(feature)) {
                // Disabled features get the off icon tinted red. Enabled features get the on icon
                // with the menu's default tint.
                iconTint = android.R.color.holo_red_dark;
                icon = R.drawable.twotone_toggle_off_24;
            } else {
                icon = R.drawable.twotone_toggle_on_24;
                iconTint = uk.gov.renriria.ui.R.color.black;
            }
            // The label is the feature's toString, so renaming a feature changes its menu text.
            String data = feature.toString();
            // A click switches the feature in the program's flags and lists the flags again.
            items.add(new DeveloperMenuItem(() -> {
                if (!flags.getEnabledIds().remove(feature)) {
                    flags.getEnabledIds().add(feature);
                }
                populateMenu();
                return Unit.INSTANCE;
            }, icon, iconTint, null, data));
        }
        // menuItems is replaced on every call and the adapter is rebuilt from it, so the list
        // reflects the flag states at call time.
        menuItems = items.toArray(new DeveloperMenuItem[0]);
        final RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setAdapter(new MenuAdapter(menuItems));
    }

    @Override // ui.snackbar.BackNavigationListener
    public final void navigateBack() {
        // Back pops to the previous screen, unlike the developer menu, which navigates to splash.
        NavControllerLookup.findNavController(this).popBackStack();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = ViewMenuItemBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set the title text
        binding.titleText.setText(this.getResources().getString(R.string.developerMenu_featureFlags__title));
        // Load the appropriate menu items
        populateMenu();
        // Define our recycler view and its associated layout
        final RecyclerView recyclerView = binding.recyclerView;
        // requireContext throws if the fragment is not attached. The layout manager is set after
        // populateMenu has already installed the adapter.
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
    }
}
