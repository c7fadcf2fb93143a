/*
 * A base dialog that inflates DialogErrorBinding, copies the ErrorViewModel's title, content and
 * button text into it, and sends the single button's click to the subclass. In onViewCreated the
 * observers are attached before bindViewModel runs, so values the subclass sets there reach the
 * views. The binding is null outside the view's lifetime, so code that reads it must run while the
 * view exists.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.errors.DetailAction
import app.errors.ErrorViewModel
import navigation.NavigationOption
import uk.gov.renriria.app.databinding.DialogErrorBinding

/**
 * An error dialog: the subclass fills the view model's texts and acts on the option the button
 * hands back ([DetailAction]).
 */
abstract class ErrorDialogFragment : DialogFragment() {

    /** Set only between onCreateView and onDestroyView. */
    var binding: DialogErrorBinding? = null

    /**
     * Scoped to this dialog by viewModels(), so it outlives configuration changes but not the
     * dialog.
     */
    private val viewModel: ErrorViewModel by viewModels()

    abstract fun bindViewModel(viewModel: ErrorViewModel)

    abstract fun handleOption(option: NavigationOption)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogErrorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This non-null local is the instance set in onCreateView, and it lets the observer
        // lambdas use the binding without null checks.
        val binding = binding!!
        viewModel.titleLiveData.observe(viewLifecycleOwner) { binding.titleText.text = it }
        viewModel.contentLiveData.observe(viewLifecycleOwner) { binding.contentText.text = it }
        viewModel.buttonContentLiveData.observe(viewLifecycleOwner) { binding.primaryButton.text = it }
        // Every click passes the same DetailAction object to handleOption.
        binding.primaryButton.setOnClickListener { handleOption(DetailAction) }
        // Runs last, once the observers and the click listener are in place.
        bindViewModel(viewModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the dialog holds no views once they are gone, and it stays null
        // until the next onCreateView.
        binding = null
    }
}
