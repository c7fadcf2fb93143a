package app.ui.binding

import app.databinding.DataBindingInflater
import faceinstructions.NavOption
import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.button.MaterialButton
import app.ui.listeners.BindingClickListener
import app.ui.callbacks.BindingCallback
import uk.gov.renriria.sdk.R

/**
 * Indices 0 to 2 are the tagged views and 3 to 10 come from viewIdMap. The superclass takes them
 * in a different order, so keep both sides aligned.
 */
class SummaryBinding2 private constructor(
    rootView: View,
    bindings: Array<Any?>
) : FooterBindingBase( // values in array hold views and are ordered by their tag (ascending)
    rootView,
    bindings[6] as AppCompatTextView, bindings[8] as AppCompatTextView,
    bindings[7] as AppCompatTextView, bindings[0] as NestedScrollView,
    bindings[10] as AppCompatTextView, bindings[1] as MaterialButton,
    bindings[4] as AppCompatTextView, bindings[2] as MaterialButton, bindings[3] as AppCompatTextView
), BindingCallback {

    // Maps the bound views of the layout and passes them on
    constructor(rootView: View) : this(
        rootView,
        DataBindingInflater.mapBindings(rootView, 11, viewIdMap)
    )

    companion object {
        @JvmField
        val viewIdMap = SparseIntArray()

        // Indices must stay below the 11 slots passed to mapBindings and must not reuse 0 to 2.
        init {
            viewIdMap.put(R.id.buttonPrimary, 3)
            viewIdMap.put(R.id.buttonSecondary, 4)
            viewIdMap.put(R.id.labelFooterView, 5)
            viewIdMap.put(R.id.textFinalInstruction, 6)
            viewIdMap.put(R.id.textSuccess, 7)
            viewIdMap.put(R.id.textTitle, 8)
            viewIdMap.put(R.id.buttonIcon, 9)
            viewIdMap.put(R.id.textDetail, 10)
        }

    }

    /**
     * Checks if any bindable data has pending changes.
     * @return True if any dirty flag is set (indicating changes are pending)
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Callback for field changes - not used in this implementation.
     * @return false as no field changes are processed
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, observedObj: Any?): Boolean {
        // no local fields
        return false
    }

    /**
     * Callback for binding operations. Handles button clicks and navigation.
     * @param callbackId Identifies which operation triggered the callback
     */
    override fun onListenerEvent(callbackId: Int) {
        // Ids match the first argument of the listeners below. listener2, with id 1 and so the start,
        // is on the primary button.
        when (callbackId) {
            2 -> {
                // With no viewModel set, the click does nothing.
                val navigationController = viewModel
                if (navigationController != null) {
                    navigationController.updateNavigationTo(NavOption.ConfirmAnotherWay)
                }
            }

            1 -> {
                val navigationController = viewModel
                if (navigationController != null) {
                    navigationController.updateNavigationTo(NavOption.StartFaceScan)
                }
            }
        }
    }

    /**
     * Executes the pending bindings by applying changes to the UI components.
     * Sets the click listeners for primary and secondary buttons when needed.
     */
    override fun executeBindings() {
        // Take the flags and clear them under the lock, so bits set during binding are kept for
        // the next pass.
        var dirtyFlagsLocal = 0L
        synchronized(this) {
            dirtyFlagsLocal = dirtyFlags
            dirtyFlags = 0
        }
        // Only bit 0x2 is used here. The initial -1 also passes this test.
        if (dirtyFlagsLocal and 0x2L != 0L) {
            primaryButton.setOnClickListener(listener2)
            secondaryButton.setOnClickListener(listener1)
        }
    }

    // Bitmask indicating which bindings have changed and need updating
    var dirtyFlags: Long = -0x1L

    // Listener Stubs
    val listener1 = BindingClickListener(
        2, 1, this
    )
    val listener2 = BindingClickListener(
        1, 1,
        this
    )

    /**
     * This block must follow dirtyFlags in the class body. Initializers run in text order, so an
     * earlier block would have its 0x2 overwritten by -1.
     */
    init {
        // Clear the binding tags of the bound views
        scrollView.tag = null
        primaryButton.tag = null
        secondaryButton.tag = null

        // Register root view tag for identification
        setRootTag(rootView)

        // Mark the listener bindings dirty and schedule a rebind
        synchronized(this) {
            dirtyFlags = 0x2
        }
        requestRebind()
    }
}
