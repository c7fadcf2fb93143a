package uk.gov.garrivel.developer.featureFlags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.IndexedCallback;

import checks.NullChecks;

import collections.IterableSizing;
import collections.IterableSorting;

import featuremenu.FeatureFlagItemListener;

import features.AvailableFeatures;

import flags.Feature;
import flags.FeatureFlags;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import layouts.MenuBinding;

import menu.MenuAdapter;
import menu.MenuItem;

import navigation.BackNavigable;

import routing.NavigationHelper;

import sorting.IndexedSorter;

import uk.gov.garrivel.R;

/**
 * The feature flags developer screen
 */
public final class FeatureFlagsFragment extends BaseFragment implements BackNavigable {

    /**
     * The Fragments binding
     */
    public MenuBinding binding;

    /**
     * All of the menu items that will be displayed within the feature flags menu
     */
    public MenuItem[] menuItems;

    /**
     * A provider for all of the available features
     */
    public AvailableFeatures availableFeatures;

    /**
     * And the provided implementation of feature flags
     */
    public FeatureFlags featureFlags;

    public FeatureFlagsFragment() {
        super(10);
    }

    /**
     * Rebuilds the whole menu from availableFeatures using each feature's current enabled state,
     * then installs a new adapter. binding and availableFeatures must be set first or this throws.
     */
    public final void populateMenu() {
        // We list the options as we would expect to see them within the menu
        final AvailableFeatures provider = availableFeatures;
        if (provider == null) {
            // throw null ends the branch in any case. If the call returns, a NullPointerException
            // follows.
            NullChecks.throwUninitialized("availableFeatures");
            throw null;
        }
        Iterable iterable = (Iterable) IterableSorting.sortedWith(provider, new IndexedSorter(15));
        // Initial capacity is the size of the sorted features, or 10 when that size cannot be
        // read.
        List<MenuItem> items = new ArrayList<MenuItem>(IterableSizing.collectionSizeOrDefault(iterable, 10));
        for (Feature feature : (Iterable<Feature>) iterable) {
            int icon;
            Integer iconTint;
            // featureFlags is read once per feature, so it is required only when at least one
            // feature exists. An empty provider yields an empty menu.
            FeatureFlags flags = featureFlags;
            if (flags == null) {
                NullChecks.throwUninitialized("featureFlags");
                throw null;
            } else if (!flags.isEnabled(feature)) {
                // Disabled features get the off icon tinted red. Enabled features get the on icon
                // with a null tint.
                iconTint = requireContext().getColor(android.R.color.holo_red_dark);
                icon = R.drawable.twotone_toggle_off_24;
            } else {
                icon = R.drawable.twotone_toggle_on_24;
                iconTint = null;
            }
            // The label is the feature's toString, so renaming a feature changes its menu text.
            String data = feature.toString();
            IndexedCallback onClick = new IndexedCallback(17, this, feature);
            items.add(new MenuItem(onClick, icon, iconTint, null, data, 8));
        }
        // menuItems is replaced on every call and the adapter is rebuilt from it, so the list
        // reflects the flag states at call time.
        menuItems = items.toArray(new MenuItem[0]);
        final RecyclerView recyclerView = (RecyclerView) binding.menuList;
        final FeatureFlagItemListener listener = new FeatureFlagItemListener(this);
        recyclerView.setAdapter(new MenuAdapter(menuItems, listener));
    }

    @Override // navigation.BackNavigable
    public final void navigateBack() {
        // Back pops to the previous screen, unlike the developer menu, which navigates to splash.
        NavigationHelper.findNavController(this).popBackStack();
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        NullChecks.checkParameter(inflater, "inflater");
        binding = MenuBinding.inflate(inflater, container);
        final ConstraintLayout constraintLayout = binding.getRoot();
        NullChecks.checkExpression(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        NullChecks.checkParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Set the title text
        ((AppCompatTextView) binding.titleText).setText(this.getResources().getString(R.string.developerMenu_featureFlags__title));
        // Load the appropriate menu items
        populateMenu();
        // Define our recycler view and its associated layout
        final RecyclerView recyclerView = (RecyclerView) binding.menuList;
        // requireContext throws if the fragment is not attached. The layout manager is set after
        // populateMenu has already installed the adapter.
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
    }
}
