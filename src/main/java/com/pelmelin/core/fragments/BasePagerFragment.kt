/*
 * Gives pager screens their base. onCreateView inflates the pager layout and keeps its ViewPager2
 * in pager, and subclasses then call setPages to fill it with one fragment and tab title per Page.
 * onTabSelected is their hook for each page change. pager lives only between onCreateView and
 * onDestroyView; outside that window setPages and setOffscreenPageLimit do nothing and currentItem
 * reads 0.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelmelin.core.R

/**
 * A screen whose content is a row of tabs over swipeable pages, with the screen's title, buttons
 * and progress view around them.
 */
abstract class BasePagerFragment : ScreenFragment() {

    /** A tab: its title, the fragment that shows it and the id its screen tells it apart by. */
    class Page(@StringRes val titleResId: Int, val fragmentClass: Class<out Fragment>, val id: Int)

    private var pager: ViewPager2? = null

    /** The position of the tab that is shown. */
    val currentItem: Int
        get() = pager?.currentItem ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.readid_app_fragment_with_pager, container, false).also {
            pager = it.findViewById(R.id.pager)
        }

    /**
     * pager is cleared before super so the destroyed ViewPager2 and its adapter are not held by
     * the fragment, which outlives its views.
     */
    override fun onDestroyView() {
        pager = null
        super.onDestroyView()
    }

    fun setTitle(@StringRes titleResId: Int) {
        view?.findViewById<TextView>(R.id.tvTitle)?.setText(titleResId)
    }

    fun setOffscreenPageLimit(limit: Int) {
        pager?.offscreenPageLimit = limit
    }

    /** Shows [pages] as tabs; the tab row is hidden when there is only one page. */
    fun setPages(pages: List<Page>) {
        // Without a view there is no pager, so the pages are dropped, not queued. Call this from
        // onViewCreated or later.
        val pager = pager ?: return
        // The adapter is bound to this fragment, so the page fragments live in
        // childFragmentManager as its children.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size

            // Pages are created by class name through the fragment factory. A page class therefore
            // needs a constructor that factory can call, which by default is the no-argument one.
            override fun createFragment(position: Int): Fragment =
                childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, pages[position].fragmentClass.name)
        }
        val tabs = requireView().findViewById<TabLayout>(R.id.tabs)!!
        // attach must come after the adapter is set, because the mediator reads the adapter's
        // pages to build one tab per page.
        TabLayoutMediator(tabs, pager) { tab, position -> tab.setText(pages[position].titleResId) }.attach()
        tabs.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabSelected()
            }
        })
    }

    /** Called each time a tab is shown, the first one included. */
    open fun onTabSelected() {}
}
