package uk.gov.garrivel.developer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import checks.NullChecks;

import developermenu.DeveloperMenuAction;
import developermenu.DeveloperMenuItemListener;

import fragments.BaseFragment;

import layouts.MenuBinding;

import menu.MenuAdapter;
import menu.MenuItem;

import navigation.BackNavigable;

import routing.NavigationHelper;

import uk.gov.garrivel.R;

/**
 * The developer menu fragment
 */
public final class DeveloperMenuFragment extends BaseFragment implements BackNavigable {

    /**
     * The Fragments binding
     */
    public MenuBinding binding;

    /**
     * All of the menu items that will be displayed within the developer menu
     */
    public final MenuItem[] menuItems;

    public DeveloperMenuFragment() {
        super(9);
        // The array is built once per fragment instance and passed unchanged to the adapter in
        // onViewCreated. Each action gets a distinct index from 0 to 2.
        menuItems = new MenuItem[]{
                new MenuItem(new DeveloperMenuAction(this, 0), null, null, "Turn on / off available feature flags within the app", "Feature flags", 6),
                new MenuItem(new DeveloperMenuAction(this, 1), null, null, "Launch new ID check sessions", "Session", 6),
                new MenuItem(new DeveloperMenuAction(this, 2), null, null, "View string resource translations", "Translations", 6)
        };
    }

    @Override
    public final void navigateBack() {
        // Back always goes to the splash screen through a fixed navigation action rather than
        // popping the back stack.
        NavigationHelper.findNavController(this).navigate(R.id.fromDeveloperMenuToSplash, null);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        NullChecks.checkParameter(inflater, "inflater");
        // binding is set here and read in onViewCreated, so the view must be created before the
        // list is set up.
        binding = MenuBinding.inflate(inflater, container);
        final ConstraintLayout constraintLayout = binding.getRoot();
        // Fails immediately if the inflated binding has no root view.
        NullChecks.checkExpression(constraintLayout, "binding.root");
        return constraintLayout;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        NullChecks.checkParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Define our recycler view and its associated layout
        final RecyclerView recyclerView = (RecyclerView) binding.menuList;
        // requireContext throws if the fragment is not attached, which stops setup before the list
        // is configured.
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        // Define the adapter
        final DeveloperMenuItemListener menuItemListener = new DeveloperMenuItemListener(this);
        recyclerView.setAdapter(new MenuAdapter(menuItems, menuItemListener));
    }
}
