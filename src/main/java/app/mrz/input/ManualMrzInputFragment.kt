package app.mrz.input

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
import app.base.ObserverFunctionAdapter
import app.databinding.ResultFormBinding
import app.helpers.ViewFinder
import app.layout.callback.DispatchLambda
import app.readid.helpers.ViewUtils
import app.readid2.ImageAccessibilityDelegate
import app.ui.state.ManualInputViewModel
import com.pelmelin.core.R
import com.pelmelin.core.fragments.BaseFragment

class ManualMrzInputFragment :
    BaseFragment(),
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener {

    val viewModel: ManualInputViewModel by viewModels()

    var binding: ResultFormBinding? = null
    lateinit var fillerChar: String
    private lateinit var accessibilityDelegate: ImageAccessibilityDelegate

    override val screenName: String
        get() = "ManualInputMRZPageFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.result_form, container, false)
        // Binds every required child view; a missing one yields its id
        val missingId = run bind@{
            val button = ViewFinder.findChildViewById(view, R.id.button) as Button?
                ?: return@bind R.id.button
            val etDateOfBirth = ViewFinder.findChildViewById(view, R.id.etDateOfBirth) as EditText?
                ?: return@bind R.id.etDateOfBirth
            val etDateOfExpiry = ViewFinder.findChildViewById(view, R.id.etDateOfExpiry) as EditText?
                ?: return@bind R.id.etDateOfExpiry
            val etDocumentNumber = ViewFinder.findChildViewById(view, R.id.etDocumentNumber) as EditText?
                ?: return@bind R.id.etDocumentNumber
            val etMRZ = ViewFinder.findChildViewById(view, R.id.etMRZ) as EditText?
                ?: return@bind R.id.etMRZ
            val rlInputFields = ViewFinder.findChildViewById(view, R.id.rlInputFields) as RelativeLayout?
                ?: return@bind R.id.rlInputFields
            val rlMrzInput = ViewFinder.findChildViewById(view, R.id.rlMrzInput) as RelativeLayout?
                ?: return@bind R.id.rlMrzInput
            val tvDateOfBirthError = ViewFinder.findChildViewById(view, R.id.tvDateOfBirthError) as TextView?
                ?: return@bind R.id.tvDateOfBirthError
            val tvDateOfBirthLabel = ViewFinder.findChildViewById(view, R.id.tvDateOfBirthLabel) as TextView?
                ?: return@bind R.id.tvDateOfBirthLabel
            val tvDateOfExpiryError = ViewFinder.findChildViewById(view, R.id.tvDateOfExpiryError) as TextView?
                ?: return@bind R.id.tvDateOfExpiryError
            val tvDateOfExpiryLabel = ViewFinder.findChildViewById(view, R.id.tvDateOfExpiryLabel) as TextView?
                ?: return@bind R.id.tvDateOfExpiryLabel
            val tvDocumentNumberError = ViewFinder.findChildViewById(view, R.id.tvDocumentNumberError) as TextView?
                ?: return@bind R.id.tvDocumentNumberError
            val tvDocumentNumberLabel = ViewFinder.findChildViewById(view, R.id.tvDocumentNumberLabel) as TextView?
                ?: return@bind R.id.tvDocumentNumberLabel
            val tvMrzError = ViewFinder.findChildViewById(view, R.id.tvMrzError) as TextView?
                ?: return@bind R.id.tvMrzError
            val tvMrzLabel = ViewFinder.findChildViewById(view, R.id.tvMrzLabel) as TextView?
                ?: return@bind R.id.tvMrzLabel
            // The cast throws ClassCastException unless the inflated layout root is a
            // RelativeLayout.
            val b = ResultFormBinding(
                view as RelativeLayout,
                button, etDateOfBirth, etDateOfExpiry, etDocumentNumber, etMRZ,
                rlInputFields, rlMrzInput,
                tvDateOfBirthError, tvDateOfBirthLabel, tvDateOfExpiryError, tvDateOfExpiryLabel,
                tvDocumentNumberError, tvDocumentNumberLabel, tvMrzError, tvMrzLabel
            )
            binding = b
            val root = b.root
            initViews(root)
            // Because run is inline, this returns from onCreateView itself. Only a failed lookup
            // reaches the throw below.
            return root
        }
        // missingId is always one of the ids above, so the resource name lookup resolves to a real
        // entry.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the view is gone, every binding!! in this class throws until onCreateView runs
        // again.
        binding = null
    }

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning false leaves the action unconsumed, so the
        // default handling still runs.
        if (actionId == 6 && textView != null) {
            dispatchFieldAction(textView, 4)
        }
        return false
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Mask 5 is 0x01 plus 0x04, so flag1 and flag4 are cleared and only flag2 stays true.
            dispatchFieldAction(view, 5)
        }
    }

    override fun onPause() {
        super.onPause()
        view?.let { ViewUtils.hideKeyboard(it) }
    }

    override fun onResume() {
        super.onResume()
        // The search button lives in the activity, not in this layout, so it is looked up on every
        // resume. accessibilityDelegate is already set by onViewCreated.
        activity?.findViewById<Button>(R.id.btnPrimary)
            ?.setAccessibilityDelegate(accessibilityDelegate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click listener reads fillerChar only on a click, which comes after this assignment.
        fillerChar = getString(R.string.default_date)
        // This has to be created before setupField below, which hands it to each field.
        accessibilityDelegate = ImageAccessibilityDelegate(this, 2)

        setupField(binding!!.etDocumentNumber)
        setupField(binding!!.etDateOfBirth)
        setupField(binding!!.etDateOfExpiry)
        setupField(binding!!.etMRZ)

        ViewUtils.setAllCaps(binding!!.etDocumentNumber)
        ViewUtils.setAllCaps(binding!!.etMRZ)

        // Tapping the root view reports the focused field and hides the keyboard;
        // the button appends the filler text to the date of birth
        view.setOnClickListener(ManualInputClickListener(this, 0))
        binding!!.button.setOnClickListener(ManualInputClickListener(this, 1))

        // observe page state and dispatch to the updater lambda
        viewModel.mrzPageStateData.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(DispatchLambda(this, 13))
        )
    }

    /**
     * Submits the input with the flags that apply to [view]; a set bit in [mask]
     * clears the matching flag.
     */
    fun dispatchFieldAction(view: View, mask: Int) {
        // Each clear bit gives true. For example, mask 0 sets all three flags, while mask 4 gives
        // flag1 and flag2 true and flag4 false.
        val flag1 = (mask and 0x01) == 0
        val flag2 = (mask and 0x02) == 0
        val flag4 = (mask and 0x04) == 0

        // Branches match by equality in this order, and a view that matches none submits nothing.
        // Each later field fixes the first flag of the fields before it to true.
        when (view) {
            binding!!.etMRZ -> submitInput(flag1, flag2, flag4)

            binding!!.etDocumentNumber -> submitInput(
                mrzT1 = false, mrzT2 = false, mrzT3 = false,
                docT1 = flag1, docT2 = flag4
            )

            binding!!.etDateOfBirth -> submitInput(
                mrzT1 = false, mrzT2 = false, mrzT3 = false,
                docT1 = true, docT2 = false,
                dobT1 = flag1, dobT2 = flag2, dobT3 = flag4
            )

            binding!!.etDateOfExpiry -> submitInput(
                mrzT1 = false, mrzT2 = false, mrzT3 = false,
                docT1 = true, docT2 = false,
                dobT1 = true, dobT2 = flag2, dobT3 = false,
                doeT1 = flag1, doeT2 = flag2, doeT3 = flag4
            )

            // If activity is null this compares against null, which a non-null view never matches.
            // Ten positional arguments are passed, so doeT3 keeps its default of false.
            activity?.findViewById<Button>(R.id.btnPrimary) ->
                submitInput(true, true, false, true, false, true, true, false, true, true)
        }
    }

    fun submitInput(
        mrzT1: Boolean = false, mrzT2: Boolean = false, mrzT3: Boolean = false,
        docT1: Boolean = false, docT2: Boolean = false,
        dobT1: Boolean = false, dobT2: Boolean = false, dobT3: Boolean = false,
        doeT1: Boolean = false, doeT2: Boolean = false, doeT3: Boolean = false
    ) {
        val vm = viewModel
        // All four fields are read on every call, so each submission validates the whole form, not
        // just the triggering field.
        val mrz = binding!!.etMRZ.text.toString()
        val docNumber = binding!!.etDocumentNumber.text.toString()
        val dob = binding!!.etDateOfBirth.text.toString()
        val doe = binding!!.etDateOfExpiry.text.toString()
        vm.validateMrzInput(
            mrz, mrzT1, mrzT2, mrzT3,
            docNumber, docT1, docT2,
            dob, dobT1, dobT2, dobT3,
            doe, doeT1, doeT2, doeT3
        )
    }

    /**
     * Announces the current message of [field] for accessibility, using the latest
     * state's date format.
     */
    fun announceFieldError(field: EditText) {
        // Before the first state is posted, nothing is announced.
        val state = viewModel.mrzPageStateData.value ?: return
        val fmt = state.dateFormat
        // A field other than these four is not announced.
        when {
            field == binding!!.etMRZ -> field.announceForAccessibility(
                ViewUtils.getFormattedMessage(
                    field.context,
                    R.string.mrz_format_error_message,
                    state.mrzError,
                    fmt,
                    0
                )
            )
            field == binding!!.etDocumentNumber -> field.announceForAccessibility(
                ViewUtils.getFormattedMessage(
                    field.context,
                    R.string.code_field_error,
                    state.documentNumberError,
                    fmt,
                    0
                )
            )
            field == binding!!.etDateOfBirth -> field.announceForAccessibility(
                ViewUtils.getFormattedMessage(
                    field.context,
                    R.string.date_of_birth_field_error,
                    state.dateOfBirthError,
                    fmt,
                    0
                )
            )
            field == binding!!.etDateOfExpiry -> field.announceForAccessibility(
                ViewUtils.getFormattedMessage(
                    field.context,
                    R.string.date_of_expiry_field_error,
                    state.dateOfExpiryError,
                    fmt,
                    0
                )
            )
        }
    }

    fun setupField(field: EditText) {
        // The fragment is the shared editor and focus listener for all fields, which is why
        // dispatchFieldAction tells them apart by view.
        field.addTextChangedListener(ManualInputTextWatcher(this, field))
        field.setOnEditorActionListener(this)
        field.onFocusChangeListener = this
        field.accessibilityDelegate = accessibilityDelegate
    }
}
