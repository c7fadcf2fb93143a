package app.ui.binding

import app.databinding.DataBindingInflater
import app.helpers.BindingAdapters
import app.navigation.NavigationController
import controller.InstructionsNavigationOptions
import app.viewmodel.SharedStateViewModel
import android.util.SparseIntArray
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import com.google.android.material.button.MaterialButton
import app.ui.callbacks.BindingCallback
import app.ui.listeners.BindingClickListener
import uk.gov.renriria.sdk.R

/**
 * DetailBinding2 is a specialized binding class that extends BaseDetailBinding.
 * It implements BindingCallback to handle user interactions through click listeners.
 * This binding manages UI components for a detail screen with buttons and a scroll view.
 *
 * The class handles:
 * - User interaction callbacks
 * - Click event listeners for buttons
 * - Observable data binding for footer model properties
 * - View binding lifecycle management
 */
class DetailBinding2 private constructor(rootView: View, bindings: Array<Any?>) :
    BaseDetailBinding(rootView,
                      bindings[7] as AppCompatTextView,
                      bindings[9] as AppCompatTextView,
                      bindings[8] as AppCompatTextView,
                      bindings[2] as AppCompatTextView,
                      bindings[1] as AppCompatTextView,
                      bindings[0] as NestedScrollView,
                      bindings[3] as MaterialButton,
                      bindings[4] as MaterialButton), BindingCallback {

    // Static view ID mapping for efficient view lookup
    companion object {
        /**
         * Indices 5 to 10 come from this map and 0 to 4 are the tagged views. 11 slots are passed
         * to mapBindings, so a new id needs a larger count.
         */
        @JvmField
        val viewIdMap: SparseIntArray = SparseIntArray().apply {
            put(R.id.bottom_app_bar, 5)
            put(R.id.labelFooterView, 6)
            put(R.id.textFinalInstruction, 7)
            put(R.id.textSuccess, 8)
            put(R.id.textTitle, 9)
            put(R.id.textHint, 10)
        }
    }

    // Bitmask indicating which binding fields have changed and need updating
    var dirtyFlags: Long = -0x1L

    // Click listener instances for user interactions
    val listener1: BindingClickListener
    val listener2: BindingClickListener

    init {
        // Clear the binding tags of the bound views
        scrollView.tag = null
        firstButton.tag = null
        labelView.tag = null
        secondButton.tag = null
        footerView.tag = null

        // Register root view tag for identification
        setRootTag(rootView)

        // Create click listeners for button interactions
        listener1 = BindingClickListener(
            2, 1, this
        )
        listener2 =
            BindingClickListener(
                1, 1,
                this
            )

        // Set initial dirty flags to trigger first binding update
        synchronized(this) {
            // 0x10 alone replaces the all-ones start value. Because 0x10 is in 0x19 and 0x1A too,
            // the first pass binds both texts as well as the listeners.
            dirtyFlags = 0x10L
        }

        requestRebind()
    }

    // Maps the bound views of the layout and passes them on
    constructor(rootView: View) : this(
        rootView,
        DataBindingInflater.mapBindings(rootView, 11, viewIdMap)
    )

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
     * Executes the pending bindings by applying changes to the UI components.
     * Sets the click listeners for primary and secondary buttons when needed.
     */
    override fun executeBindings() {
        // Bits: 0x1 means errorData changed, 0x2 progressData changed, 0x4 firstModel set, 0x8
        // secondModel set, 0x10 listeners. 0x19 = 0x1|0x8|0x10 drives the label, 0x1A =
        // 0x2|0x8|0x10 drives the footer, and 0x1B covers both.
        val dirtyFlagsSnapshot: Long
        var footerModelSupplementaryText: String? = null
        var footerModelPrimaryText: String? = null
        synchronized(this) {
            dirtyFlagsSnapshot = dirtyFlags
            dirtyFlags = 0
        }
        // Read once, so both LiveData come from the same model even if secondModel changes during
        // the pass.
        val footerModel = second
        if ((dirtyFlagsSnapshot and 0x1BL) != 0L) {
            val footerModelSupplementaryTextLiveData: LiveData<String>?
            val footerModelProgressDataLiveData: LiveData<String>?
            if ((dirtyFlagsSnapshot and 0x19L) != 0L) {
                if (footerModel != null) {
                    footerModelSupplementaryTextLiveData = footerModel.errorData
                } else {
                    footerModelSupplementaryTextLiveData = null
                }
                // Slot 0 must match case 0 in onFieldChange, which sets bit 0x1. It is updated
                // even when the model is null.
                updateLiveDataRegistration(0, footerModelSupplementaryTextLiveData)
                if (footerModelSupplementaryTextLiveData != null) {
                    // A LiveData with no value yields null, and the label is then bound to null.
                    footerModelSupplementaryText = footerModelSupplementaryTextLiveData.value
                }
            }
            if ((dirtyFlagsSnapshot and 0x1AL) != 0L) {
                if (footerModel != null) {
                    footerModelProgressDataLiveData = footerModel.progressData
                } else {
                    footerModelProgressDataLiveData = null
                }
                // Slot 1 pairs with case 1 in onFieldChange and bit 0x2.
                updateLiveDataRegistration(1, footerModelProgressDataLiveData)
                if (footerModelProgressDataLiveData != null) {
                    footerModelPrimaryText = footerModelProgressDataLiveData.value
                }
            }
        }
        if ((dirtyFlagsSnapshot and 0x10L) != 0L) {
            // firstButton gets callback id 1, which asks for the photo. secondButton gets id 2,
            // which asks to confirm the identity another way.
            firstButton.setOnClickListener(listener2)
            secondButton.setOnClickListener(listener1)
        }
        if ((dirtyFlagsSnapshot and 0x19L) != 0L) {
            BindingAdapters.setText(labelView, footerModelSupplementaryText)
        }
        if ((dirtyFlagsSnapshot and 0x1AL) != 0L) {
            BindingAdapters.setText(footerView, footerModelPrimaryText)
        }
    }

    /**
     * Observer for LiveData changes in the second model.
     * Marks the matching binding dirty when observed data changes.
     */
    override fun onFieldChange(
        localFieldId: Int,
        fieldId: Int,
        observedObj: Any?
    ): Boolean {
        // Only fieldId 0 of a registered LiveData sets a bit. Any other combination reports no
        // change.
        when (localFieldId) {
            0 -> {
                val footerModelSecondaryText =
                    observedObj as LiveData<*>?
                if (fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags = dirtyFlags or 1L
                    }
                    return true
                }
            }

            1 -> {
                val footerModelPrimaryText =
                    observedObj as LiveData<*>?
                if (fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags = dirtyFlags or 2L
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sets the navigation controller used by the button callbacks.
     * Updates binding flags and notifies the property change.
     *
     * @param navigationController The NavigationController used by the button callbacks, or null
     */
    override fun setFirstModel(navigationController: NavigationController?) {
        first = navigationController
        synchronized(this) {
            // No mask in executeBindings tests 0x4. Clicks read firstModel when they happen, so no
            // view needs rebinding.
            dirtyFlags = dirtyFlags or 4L
        }
        notifyPropertyChanged(1)
        requestRebind()
    }

    /**
     * Sets the SharedStateViewModel that provides the footer texts and updates binding flags.
     * Notifies the property change.
     *
     * @param sharedStateViewModel The SharedStateViewModel providing the footer texts, or null
     */
    override fun setSecondModel(sharedStateViewModel: SharedStateViewModel?) {
        second = sharedStateViewModel
        synchronized(this) {
            // 0x8 is part of 0x19 and 0x1A, so both footer texts are read again from the new
            // model.
            dirtyFlags = dirtyFlags or 8L
        }
        notifyPropertyChanged(3)
        requestRebind()
    }

    /**
     * Callback for binding operations. Handles button clicks and navigation.
     * @param callbackId Identifies which operation triggered the callback
     */
    override fun onListenerEvent(callbackId: Int) {
        when (callbackId) {
            2 -> {
                // Read at click time. A null firstModel makes the click do nothing.
                val navigationController = first
                if (navigationController != null) {
                    navigationController.updateNavigationTo(InstructionsNavigationOptions.ConfirmAnotherWay)
                }
            }

            1 -> {
                val navigationController = first
                if (navigationController != null) {
                    navigationController.updateNavigationTo(InstructionsNavigationOptions.TakePhoto)
                }
            }
        }
    }

}
