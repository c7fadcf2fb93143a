/*
 * Lists each defined JourneyType as a developer menu entry in a RecyclerView and handles the back
 * press for that screen. The constructor builds menuItems once. onCreateView must run before
 * onViewCreated and onBackPressed, because both read the binding it creates. onViewCreated shows
 * menuItems. onBackPressed ignores the press while the mask is visible; otherwise it either
 * navigates up or puts the full menu back and resets selectedJourney to NOT_DEFINED.
 */
package uk.gov.garrivel.developer.session;

import views.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import checks.NullChecks;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import base.BaseFragment;

import backpress.BackPressHandler;

import navigation.NavigationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import actions.IndexedAction;

import binding.ViewBindingHolder;

import menu.MenuAdapter;
import menu.MenuEntry;

import uk.gov.garrivel.R;

import developermenu.DeveloperSettings;
import developermenu.JourneySwitchMap;
import developermenu.MenuClickHandler;

import collections.CollectionUtils;

import journey.JourneyType;

import sessionstate.SessionStateStore;

public final class SessionFragment extends BaseFragment implements BackPressHandler {

    /**
     * Set in onCreateView and null before that; the null checks in onViewCreated and onBackPressed
     * reject a binding that was never set.
     */
    public ViewBindingHolder binding;

    /**
     * Starts as NOT_DEFINED and is put back to NOT_DEFINED when onBackPressed restores the full
     * menu.
     */
    public JourneyType selectedJourney = JourneyType.NOT_DEFINED;

    public DeveloperSettings developerSettings;

    public SessionStateStore sessionStateStore;

    /**
     * Built once in the constructor and reused each time the full menu is shown again.
     */
    public final MenuEntry[] menuItems;

    public SessionFragment() {
        super(11);
        // First pass: keep every JourneyType except NOT_DEFINED, in enum declaration order.
        Iterable journeyTypes = Arrays.asList(JourneyType.values());
        Collection destination = new ArrayList();
        Iterator it = journeyTypes.iterator();

        while (it.hasNext()) {
            Object element = it.next();
            JourneyType journeyType = (JourneyType) element;
            boolean isDefined = journeyType != JourneyType.NOT_DEFINED;
            if (isDefined) {
                destination.add(element);
            }
        }

        // One menu entry per defined journey type
        Iterable definedTypes = (List) destination;
        // The size only sets the starting capacity; the ArrayList still grows if more entries are
        // added.
        Collection destination2 = new ArrayList(CollectionUtils.sizeOrDefault(definedTypes, 10));
        Iterator iterator = definedTypes.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();

            String title;
            String subLabel;

            JourneyType documentType = (JourneyType) element;
            String cardName = documentType.toString();
            // For a type whose toString gives ABC, the title is "ABC journey" and the sub label is
            // "Start a new ABC session".
            title = "" + cardName + " journey";

            subLabel = "Start a new " + cardName + " session";

            // Each entry's action carries this fragment and its journey type, and subLabel is
            // passed before title.
            destination2.add(new MenuEntry(
                    new IndexedAction(18, this, documentType), null, null, subLabel, title, 6));
        }
        // toArray with a zero-length array returns a new array sized to the list.
        menuItems = (MenuEntry[]) ((List) destination2)
                .toArray(new MenuEntry[0]);
    }

    @Override
    public final void onBackPressed() {
        ViewBindingHolder binding = this.binding;
        NullChecks.checkNotNull(binding);
        ConstraintLayout mask = (ConstraintLayout) binding.mask;
        NullChecks.checkExpressionNotNull(mask, "binding.mask");

        // 0 is View.VISIBLE, so while the mask is shown the back press does nothing.
        if (mask.getVisibility() != 0) {
            JourneyType journeyType = selectedJourney;
            // The switch map turns the enum ordinal into a case number: case 1 leaves the screen,
            // and any other case stays on it and rebuilds the menu.
            if (JourneySwitchMap.JOURNEY_TYPE[journeyType.ordinal()] == 1) {
                NavigationHelper.findNavController(this).navigateUp();
            } else {
                ViewBindingHolder currentBinding = this.binding;
                NullChecks.checkNotNull(currentBinding);
                RecyclerView menuLayout = (RecyclerView) currentBinding.menuLayout;
                MenuClickHandler click = new MenuClickHandler(0, this);
                MenuEntry[] data = menuItems;
                // A new adapter over the full menuItems replaces whatever list is showing, and
                // then selectedJourney goes back to NOT_DEFINED.
                menuLayout.setAdapter(new MenuAdapter(data, click));
                selectedJourney = JourneyType.NOT_DEFINED;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NullChecks.checkParameterNotNull(inflater, "inflater");
        // attachToRoot is false, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_developer_menu_session, container, false);

        // id always holds the last ID looked up, so when a lookup returns null the error after the
        // nested checks names that view.
        int id = R.id.content;
        AppCompatTextView content = (AppCompatTextView) ViewFinder.findChildViewById(view, id);

        if (content != null) {
            id = R.id.mask;
            ConstraintLayout mask = (ConstraintLayout) ViewFinder.findChildViewById(view, id);

            if (mask != null) {
                id = R.id.menuLayout;
                RecyclerView menuLayout = (RecyclerView) ViewFinder.findChildViewById(view, id);

                if (menuLayout != null) {
                    id = R.id.progressBar;
                    CircularProgressIndicator progressBar = (CircularProgressIndicator) ViewFinder.findChildViewById(view, id);

                    if (progressBar != null) {
                        id = R.id.title;
                        AppCompatTextView title = (AppCompatTextView) ViewFinder.findChildViewById(view, id);

                        if (title != null) {
                            // Reached only when all five child views exist; the root is the
                            // inflated view itself.
                            binding = new ViewBindingHolder((ConstraintLayout) view, content, mask, menuLayout, progressBar, title, 13);
                            ConstraintLayout root = (ConstraintLayout) binding.root;
                            NullChecks.checkExpressionNotNull(root, "binding.root");
                            return root;
                        }
                    }
                }
            }
        }

        // Example: if mask is absent, id is still R.id.mask and the message ends with that ID's
        // full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        NullChecks.checkParameterNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ViewBindingHolder binding = this.binding;
        // Fails if onCreateView has not set binding first.
        NullChecks.checkNotNull(binding);

        RecyclerView menuLayout = (RecyclerView) binding.menuLayout;
        Context context = this.requireContext();
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        menuLayout.setLayoutManager(new LinearLayoutManager(context));
        MenuClickHandler click = new MenuClickHandler(2, this);

        MenuEntry[] data = menuItems;
        menuLayout.setAdapter(new MenuAdapter(data, click));
    }
}
