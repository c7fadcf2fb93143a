/*
 * Runs the CAN entry page inside a parent fragment that owns the shared ManualInputViewModel. Four
 * paths validate the field. An edit goes through CanTextWatcher, with both flags true. Gaining
 * focus validates without showing errors. The IME Done action and a tap on the page's root
 * validate and show errors, and the tap also hides the keyboard. The page state that results comes
 * back through canPageStateData, and the view lifecycle observes it. The binding exists only while
 * the view does.
 */
package app.mrz.input

import app.readid2.ImageAccessibilityDelegate
import app.base.ObserverFunctionAdapter
import app.databinding.FragmentManualInputCanBinding
import app.readid.helpers.ViewUtils
import app.layout.callback.DispatchLambda
import app.helpers.ViewFinder
import app.ui.state.ManualInputViewModel

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels

import com.pelmelin.core.R
import com.pelmelin.core.fragments.BaseFragment

public class ManualInputCanFragment : BaseFragment(),
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener {
    /**
     * submitInput and CanTextWatcher force this with !!, so either one throws if it runs after
     * onDestroyView.
     */
    public var binding: FragmentManualInputCanBinding? = null

    public override val screenName: String
        get() = "ManualInputCANPageFragment"

    /**
     * Shared with the parent pager (VizManualInputFragment), which reads the entered CAN.
     */
    public val viewModel: Lazy<ManualInputViewModel> = viewModels({ requireParentFragment() })

    /**
     * Assigned in onViewCreated; onResume reads it, which works because a fragment resumes only
     * after its view has been created.
     */
    public lateinit var accessibilityDelegate: ImageAccessibilityDelegate

    /**
     * The focus path relies on the false default. Done and the root tap pass true, so errors
     * appear only after an explicit submit.
     */
    public fun submitInput(showErrors: Boolean = false) {
        val caNumber = binding!!.etCan.text.toString()
        viewModel.value.validateCardAccessNumber(
            caNumber,
            showErrors,
            false,
        )
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_manual_input_can, container, false)
        val etCardAccessNumber = ViewFinder.findChildView(rootView, R.id.etCardAccessNumber) as EditText?
        if (etCardAccessNumber == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.etCardAccessNumber)
            )
        }
        val tvManualInputCaption = ViewFinder.findChildView(rootView, R.id.tvManualInputCaption) as TextView?
        if (tvManualInputCaption == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.tvManualInputCaption)
            )
        }
        val tvScanCanImageTitle = ViewFinder.findChildView(rootView, R.id.tvScanCanImageTitle) as TextView?
        if (tvScanCanImageTitle == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.tvScanCanImageTitle)
            )
        }
        val tvScanCanImageContent = ViewFinder.findChildView(rootView, R.id.tvScanCanImageContent) as TextView?
        if (tvScanCanImageContent == null) {
            throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.tvScanCanImageContent)
            )
        }
        // The layout root must be a RelativeLayout, or this cast throws.
        val rlCanContainer = rootView as RelativeLayout
        binding = FragmentManualInputCanBinding(rlCanContainer, etCardAccessNumber, tvManualInputCaption, tvScanCanImageTitle, tvScanCanImageContent)
        initViews(rlCanContainer)
        return rlCanContainer
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    public override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // 6 is EditorInfo.IME_ACTION_DONE
        if (actionId != 6) {
            return false
        }
        submitInput(true)
        // Returns false even after handling Done, so the system's default Done behaviour still
        // runs.
        return false
    }

    public override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Only gaining focus validates; losing focus does nothing.
        if (!hasFocus) {
            return
        }
        submitInput()
    }

    public override fun onPause() {
        super.onPause()
        val view = view
        if (view != null) {
            // Hides the keyboard whenever the page pauses, if the view still exists.
            ViewUtils.hideKeyboard(view)
        }
    }

    public override fun onResume() {
        super.onResume()
        val activity = activity
        // The primary button belongs to the activity, not to this layout, so it may be absent; the
        // delegate is set again on each resume.
        val continueNowButton = activity?.findViewById<Button>(R.id.btnPrimary)
        if (continueNowButton != null) {
            val delegate = accessibilityDelegate
            continueNowButton.setAccessibilityDelegate(delegate)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the field, the label and onResume use it.
        accessibilityDelegate = ImageAccessibilityDelegate(this, 1)
        binding!!.etCan.apply {
            // A new watcher is added for each created view, and each view has its own EditText, so
            // watchers do not pile up on one field.
            addTextChangedListener(CanTextWatcher(this@ManualInputCanFragment))
            setOnFocusChangeListener(this@ManualInputCanFragment)
            setOnEditorActionListener(this@ManualInputCanFragment)
            val delegate = accessibilityDelegate
            setAccessibilityDelegate(delegate)
        }
        binding!!.tvCanLabel.setAccessibilityDelegate(accessibilityDelegate)
        ViewUtils.setAllCaps(binding!!.etCan)
        // A tap outside the field submits the number, showing its errors, and hides the keyboard.
        view.setOnClickListener { submitInput(true); ViewUtils.hideKeyboard(it) }
        val canPageStateData = viewModel.value.canPageStateData
        // Observed with the view lifecycle, so updates stop once the view is destroyed.
        viewLifecycleOwner.let { owner ->
            val callback = DispatchLambda(this, 12)
            val observerAdapter = ObserverFunctionAdapter(callback)
            canPageStateData.observe(owner, observerAdapter)
        }
    }
}
