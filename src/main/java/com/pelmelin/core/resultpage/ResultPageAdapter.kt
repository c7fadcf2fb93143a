/*
 * Feeds result page rows to a RecyclerView by giving each row to the delegate in adapters whose
 * classType equals the row's runtime class. That delegate's index in the list is the row's view
 * type. getItemViewType returns it, onCreateViewHolder uses it to choose who builds the holder,
 * and onBindViewHolder finds the same delegate again to bind. Reordering adapters therefore
 * renumbers every view type.
 */
package com.pelmelin.core.resultpage

import recycler.RecyclerAdapterBase
import recycler.RecyclerHolder

import adapter.FragmentAdapterSource

import app.readid2.ImageItemDelegate
import app.readid2.ResultPageAdapter2

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.annotation.Keep

import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.resultpage.model.ResultPageBulletPoint
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.resultpage.model.ResultPageTitle

@Keep
internal class ResultPageAdapter(baseFragment: BaseFragment) : RecyclerAdapterBase() {
    // One delegate per item class; getAdapterIndex looks them up by class
    private var adapters = listOf(
        ResultPageAdapter2(ResultPageSectionHeader::class.java, 5),
        ResultPageAdapter2(ResultPageLabelText::class.java, 2),
        ResultPageAdapter2(ResultPageTitle::class.java, 7),
        ResultPageAdapter2(ResultPageText::class.java, 6),
        ResultPageAdapter2(ResultPageBulletPoint::class.java, 0),
        ImageItemDelegate(FragmentAdapterSource(baseFragment)),
        ResultPageAdapter2(ResultPageMrzLabelText::class.java, 3),
        ResultPageAdapter2(ResultPageMrzText::class.java, 4),
        ResultPageAdapter2(ResultPageDrivingLicenceCategory::class.java, 1)
    )

    /**
     * Each assignment redraws the whole list at once, with no diffing of old and new rows.
     */
    var data: List<ResultPageItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = data.size

    /**
     * For example, a ResultPageTitle row gets view type 2, the index of its delegate in adapters.
     */
    override fun getItemViewType(position: Int) = getAdapterIndex(position)

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val adapter = adapters[getAdapterIndex(position)]
        val data = data[position]
        adapter.bindViewHolder(holder, data)
    }

    /**
     * viewType comes from getItemViewType, so it is a valid index into adapters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapters[viewType].createViewHolder(parent)

    private fun getAdapterIndex(position: Int): Int {
        val classType = data[position].javaClass

        // Classes must match exactly, so a subclass of a listed type finds nothing. In that case
        // indexOfFirst gives -1 and check throws an IllegalStateException naming the class.
        return adapters.indexOfFirst { it.classType == classType }
            .also { check(it >= 0) { "No adapter found for object of type: $classType" } }
    }
}
