package uk.gov.renriria.app.developer.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.NavControllerLookup;

import databinding.ViewMenuItemBinding;

import menu.DeveloperMenuAction;
import menu.DeveloperMenuItem;
import menu.MenuAdapter;

import ui.snackbar.BackNavigationListener;

import uk.gov.renriria.app.R;

/**
 * The developer menu fragment
 */
public final class DeveloperMenuFragment extends Fragment implements BackNavigationListener {

    /**
     * The Fragments binding
     */
    public ViewMenuItemBinding binding;

    /**
     * All of the menu items that will be displayed within the developer menu
     */
    public DeveloperMenuItem[] menuItems;

    @Override
    public final void navigateBack() {
        // Back always goes to the splash screen through a fixed navigation action rather than
        // popping the back stack.
        NavControllerLookup.findNavController(this).navigate(R.id.fromDeveloperMenuToSplash, null);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // binding is set here and read in onViewCreated, so the view must be created before the
        // list is set up.
        binding = ViewMenuItemBinding.inflate(inflater, container, false);
        return binding.root;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The program's DeveloperMenuAction builds the items (selector 0); one item's title is a
        // string resource, so they are built once the fragment is attached.
        menuItems = (DeveloperMenuItem[]) new DeveloperMenuAction(this, 0).invoke();
        // Define our recycler view and its associated layout
        final RecyclerView recyclerView = binding.recyclerView;
        // requireContext throws if the fragment is not attached, which stops setup before the list
        // is configured.
        requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Define the adapter
        recyclerView.setAdapter(new MenuAdapter(menuItems));
    }
}
