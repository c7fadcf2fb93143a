/*
 * Result pages build their RecyclerView in code, with a ResultPageAdapter kept in adapter.
 * Subclasses push rows through setResultData, which takes effect only while the view exists.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem

/** A page of result rows (a result pager's tab); its view model hands it the rows to show. */
abstract class BaseResultPageFragment : BaseFragment() {

    private var adapter: ResultPageAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new adapter is made for each view, so rows set before onCreateView or after
        // onDestroyView are lost. setResultData must be called again once the view is recreated.
        val resultPageAdapter = ResultPageAdapter(this).also { adapter = it }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = resultPageAdapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onDestroyView() {
        (view as RecyclerView?)?.adapter = null
        adapter = null
        super.onDestroyView()
    }

    /** Shows the page's rows; anything in [results] that is no result page row is left out. */
    fun setResultData(results: List<Any>) {
        adapter?.data = results.filterIsInstance<ResultPageItem>()
    }
}
