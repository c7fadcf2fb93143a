/*
 * Sets the contract for row delegates. Each carries a Class, such as ResultPageImage for
 * ImageItemDelegate, creates holders and binds items into them.
 */
package app.readid2

import android.view.ViewGroup
import com.pelmelin.core.resultpage.model.ResultPageItem
import recycler.RecyclerHolder

abstract class ResultItemDelegate(val classType: Class<*>) {
    abstract fun createViewHolder(parent: ViewGroup): RecyclerHolder
    abstract fun bindViewHolder(holder: RecyclerHolder, item: ResultPageItem)
}
