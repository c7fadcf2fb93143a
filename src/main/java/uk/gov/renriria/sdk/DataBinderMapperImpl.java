/*
 * Maps layout resource ids to generated binding objects for twenty dialog and fragment layouts.
 * The static block gives each resource id a local code from 1 to 20. b reads that code, requires
 * the root view to carry the exact "layout/<name>_0" tag string, and then builds the binding. For
 * sixteen layouts it passes only the root view. For four it uses the array returned by
 * ViewDataBinding.i, then clears tags, tags the root, resets the dirty flags and requests a
 * rebind. c only validates the first view's tag and yields null, and collectDependencies names two
 * further mappers, including the garrivel presentation mapper.
 */
package uk.gov.renriria.sdk;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import sdkbinding.DialogAnalyticsPermissionRequestBinding;
import sdkbinding.DialogErrorNetworkRecoverableBinding;
import sdkbinding.DialogErrorNetworkUnrecoverableBinding;
import sdkbinding.DialogPermissionRequestBinding;
import sdkbinding.FragmentDrivingBackConfirmationBinding;
import sdkbinding.FragmentPassportChipInfoConfirmationBinding;
import sdkbinding.FragmentAlroLioInstructionsBinding;
import sdkbinding.FragmentPassportPhotoInstructionsBinding;
import sdkbinding.FragmentPhotoConfirmationBinding;
import sdkbinding.FragmentPhotoErrorBinding;
import sdkbinding.FragmentSubmitInformationBinding;
import sdkbinding.FragmentUnsupportedDocumentTypeErrorBinding;
import sdkbinding.FragmentDrivingFrontConfirmationBinding;
import sdkbinding.FragmentDrivingInstructionsBinding;
import sdkbinding.FragmentErrorBinding;
import sdkbinding.FragmentErrorSingleButtonBinding;
import sdkbinding.FragmentErrorStartJourneyBinding;
import sdkbinding.FragmentFaceScanInstructionsBinding;
import sdkbinding.FragmentFaceScanLimitReachedBinding;
import sdkbinding.FragmentGenericErrorBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Switch labels for b. Each must equal the literal stored for its resource id in the static
     * block, because the block writes numbers rather than these names, so renumbering one side
     * alone sends a layout to the wrong case.
     */
    private static final int LAYOUT_DIALOGANALYTICSPERMISSIONREQUEST = 1;

    private static final int LAYOUT_DIALOGERRORNETWORKRECOVERABLE = 2;

    private static final int LAYOUT_DIALOGERRORNETWORKUNRECOVERABLE = 3;

    private static final int LAYOUT_DIALOGPERMISSIONREQUEST = 4;

    private static final int LAYOUT_FRAGMENTDRIVINGBACKCONFIRMATION = 5;

    private static final int LAYOUT_FRAGMENTDRIVINGFRONTCONFIRMATION = 6;

    private static final int LAYOUT_FRAGMENTDRIVINGINSTRUCTIONS = 7;

    private static final int LAYOUT_FRAGMENTERROR = 8;

    private static final int LAYOUT_FRAGMENTERRORSINGLEBUTTON = 9;

    private static final int LAYOUT_FRAGMENTERRORSTARTJOURNEY = 10;

    private static final int LAYOUT_FRAGMENTFACESCANINSTRUCTIONS = 11;

    private static final int LAYOUT_FRAGMENTFACESCANLIMITREACHED = 12;

    private static final int LAYOUT_FRAGMENTGENERICERROR = 13;

    private static final int LAYOUT_FRAGMENTPASSPORTCHIPINFOCONFIRMATION = 14;

    /**
     * The table entry paired with this code is fragment_passport_nfc_instructions, and its case in
     * b builds FragmentAlroLioInstructionsBinding.
     */
    private static final int LAYOUT_FRAGMENTPASSPORTNFCINSTRUCTIONS = 15;

    private static final int LAYOUT_FRAGMENTPASSPORTPHOTOINSTRUCTIONS = 16;

    private static final int LAYOUT_FRAGMENTPHOTOCONFIRMATION = 17;

    private static final int LAYOUT_FRAGMENTPHOTOERROR = 18;

    private static final int LAYOUT_FRAGMENTSUBMITINFORMATION = 19;

    private static final int LAYOUT_FRAGMENTUNSUPPORTEDDOCUMENTTYPEERROR = 20;

    /**
     * Maps resource id to local code, with capacity 20 for the twenty puts. SparseIntArray.get
     * yields 0 for any id not stored, which b and c treat as a layout outside this table.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(20);

    static {
        // The order of the puts does not matter, but each value must be unique and within 1 to 20.
        // A duplicate would route two layouts into one case, and an out-of-range value would match
        // no case and make b return null.
        layoutIds.put(R.layout.dialog_analytics_permission_request, 1);
        layoutIds.put(R.layout.dialog_error_network_recoverable, 2);
        layoutIds.put(R.layout.dialog_error_network_unrecoverable, 3);
        layoutIds.put(R.layout.dialog_permission_request, 4);
        layoutIds.put(R.layout.fragment_driving_back_confirmation, 5);
        layoutIds.put(R.layout.fragment_driving_front_confirmation, 6);
        layoutIds.put(R.layout.fragment_driving_instructions, 7);
        layoutIds.put(R.layout.fragment_error, 8);
        layoutIds.put(R.layout.fragment_error_single_button, 9);
        layoutIds.put(R.layout.fragment_error_start_journey, 10);
        layoutIds.put(R.layout.fragment_face_scan_instructions, 11);
        layoutIds.put(R.layout.fragment_face_scan_limit_reached, 12);
        layoutIds.put(R.layout.fragment_generic_error, 13);
        layoutIds.put(R.layout.fragment_passport_chip_info_confirmation, 14);
        layoutIds.put(R.layout.fragment_passport_nfc_instructions, 15);
        layoutIds.put(R.layout.fragment_passport_photo_instructions, 16);
        layoutIds.put(R.layout.fragment_photo_confirmation, 17);
        // For example, R.layout.fragment_photo_error reads back 18, which selects
        // LAYOUT_FRAGMENTPHOTOERROR, whose case then requires the tag
        // "layout/fragment_photo_error_0".
        layoutIds.put(R.layout.fragment_photo_error, 18);
        layoutIds.put(R.layout.fragment_submit_information, 19);
        layoutIds.put(R.layout.fragment_unsupported_document_type_error, 20);
    }

    //region PUBLIC
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added below.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Listed here as a dependency, because its three layouts do not appear in this class's own
        // table.
        result.add(new uk.gov.garrivel.ui.presentation.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns the binding for one root view, or null when layoutId is not in layoutIds. For a
     * known layout, an untagged root throws RuntimeException, and a tag other than the expected
     * string throws IllegalArgumentException that includes the received tag.
     */
    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A code of 0 means the id is absent, so the whole switch is skipped and null is returned.
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            // This check runs before the switch, so every known layout, whichever case it reaches,
            // needs a tagged root.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Sixteen of the twenty cases, this one included, pass only the root view to the
                // binding constructor, so the tag comparison is their sole validation.
                case LAYOUT_DIALOGANALYTICSPERMISSIONREQUEST: {
                    if ("layout/dialog_analytics_permission_request_0".equals(tag)) {
                        return new DialogAnalyticsPermissionRequestBinding(view);
                    }
                    // The message embeds the received tag, so a root inflated from a different
                    // layout shows which layout string it actually carried.
                    throw new IllegalArgumentException("The tag for dialog_analytics_permission_request is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGERRORNETWORKRECOVERABLE: {
                    if ("layout/dialog_error_network_recoverable_0".equals(tag)) {
                        return new DialogErrorNetworkRecoverableBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_error_network_recoverable is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGERRORNETWORKUNRECOVERABLE: {
                    if ("layout/dialog_error_network_unrecoverable_0".equals(tag)) {
                        return new DialogErrorNetworkUnrecoverableBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_error_network_unrecoverable is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGPERMISSIONREQUEST: {
                    if ("layout/dialog_permission_request_0".equals(tag)) {
                        return new DialogPermissionRequestBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_permission_request is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTDRIVINGBACKCONFIRMATION: {
                    if ("layout/fragment_driving_back_confirmation_0".equals(tag)) {
                        return new FragmentDrivingBackConfirmationBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_driving_back_confirmation is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTDRIVINGFRONTCONFIRMATION: {
                    if ("layout/fragment_driving_front_confirmation_0".equals(tag)) {
                        return new FragmentDrivingFrontConfirmationBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_driving_front_confirmation is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTDRIVINGINSTRUCTIONS: {
                    if ("layout/fragment_driving_instructions_0".equals(tag)) {
                        return new FragmentDrivingInstructionsBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_driving_instructions is invalid. Received: " + tag);
                }
                // fragment_error, fragment_error_single_button and fragment_error_start_journey
                // differ here only by code and tag string, and each builds its own binding type.
                case LAYOUT_FRAGMENTERROR: {
                    if ("layout/fragment_error_0".equals(tag)) {
                        return new FragmentErrorBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_error is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTERRORSINGLEBUTTON: {
                    if ("layout/fragment_error_single_button_0".equals(tag)) {
                        return new FragmentErrorSingleButtonBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_error_single_button is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTERRORSTARTJOURNEY: {
                    if ("layout/fragment_error_start_journey_0".equals(tag)) {
                        return new FragmentErrorStartJourneyBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_error_start_journey is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFACESCANINSTRUCTIONS: {
                    if ("layout/fragment_face_scan_instructions_0".equals(tag)) {
                        return new FragmentFaceScanInstructionsBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_face_scan_instructions is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFACESCANLIMITREACHED: {
                    if ("layout/fragment_face_scan_limit_reached_0".equals(tag)) {
                        return new FragmentFaceScanLimitReachedBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_face_scan_limit_reached is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTGENERICERROR: {
                    if ("layout/fragment_generic_error_0".equals(tag)) {
                        return new FragmentGenericErrorBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_generic_error is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPASSPORTCHIPINFOCONFIRMATION: {
                    if ("layout/fragment_passport_chip_info_confirmation_0".equals(tag)) {
                        // The count 15 is the highest index read below (bindings[14]) plus one.
                        // The constructor receives eight of the fifteen elements: indices 3, 4, 2,
                        // 5, 0, 1 and 14 after the root. Indices 8, 10 and 12 are cast to plain
                        // View.
                        Object[] bindings = ViewDataBinding.i(view, 15, FragmentPassportChipInfoConfirmationBinding.viewsWithIds);
                        AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
                        View view10 = (View) bindings[10];
                        AppCompatTextView textView9 = (AppCompatTextView) bindings[9];
                        AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
                        View view12 = (View) bindings[12];
                        AppCompatTextView textView11 = (AppCompatTextView) bindings[11];
                        AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
                        View view8 = (View) bindings[8];
                        AppCompatTextView textView7 = (AppCompatTextView) bindings[7];
                        AppCompatTextView textView5 = (AppCompatTextView) bindings[5];
                        AppCompatTextView textView13 = (AppCompatTextView) bindings[13];
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        AppCompatImageView imageView = (AppCompatImageView) bindings[1];
                        MaterialButton button = (MaterialButton) bindings[14];
                        AppCompatTextView textView6 = (AppCompatTextView) bindings[6];
                        FragmentPassportChipInfoConfirmationBinding binding = new FragmentPassportChipInfoConfirmationBinding(view, textView3, textView4, textView2, textView5, scrollView, imageView, button);
                        binding.dirtyFlags = -1L;
                        // Six fields of the new binding have their tags set to null here, before
                        // the root view is tagged.
                        binding.firstTextView.setTag(null);
                        binding.secondTextView.setTag(null);
                        binding.thirdTextView.setTag(null);
                        binding.fourthTextView.setTag(null);
                        binding.scrollView.setTag(null);
                        binding.imageView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            // 64 is 1L << 6, a single bit. It replaces the -1L written after
                            // construction, so 64 is the value held when requestRebind is called.
                            binding.dirtyFlags = 64L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_passport_chip_info_confirmation is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPASSPORTNFCINSTRUCTIONS: {
                    if ("layout/fragment_passport_nfc_instructions_0".equals(tag)) {
                        // The layout named passport_nfc_instructions yields
                        // FragmentAlroLioInstructionsBinding, and a rename on either side must
                        // keep this pairing and the tag string in step.
                        return new FragmentAlroLioInstructionsBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_passport_nfc_instructions is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPASSPORTPHOTOINSTRUCTIONS: {
                    if ("layout/fragment_passport_photo_instructions_0".equals(tag)) {
                        return new FragmentPassportPhotoInstructionsBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_passport_photo_instructions is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPHOTOCONFIRMATION: {
                    if ("layout/fragment_photo_confirmation_0".equals(tag)) {
                        return new FragmentPhotoConfirmationBinding(view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_photo_confirmation is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPHOTOERROR: {
                    if ("layout/fragment_photo_error_0".equals(tag)) {
                        // The count 7 covers indices 0 to 6. All seven elements are passed on
                        // after the root, in the order 3, 0, 4, 5, 6, 2, 1.
                        Object[] bindings = ViewDataBinding.i(view, 7, FragmentPhotoErrorBinding.viewsWithIds);
                        AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        AppCompatImageView imageView = (AppCompatImageView) bindings[4];
                        MaterialButton button5 = (MaterialButton) bindings[5];
                        MaterialButton button6 = (MaterialButton) bindings[6];
                        AppCompatTextView textView2 = (AppCompatTextView) bindings[2];
                        AppCompatTextView textView1 = (AppCompatTextView) bindings[1];
                        FragmentPhotoErrorBinding binding = new FragmentPhotoErrorBinding(view, textView3, scrollView, imageView, button5, button6, textView2, textView1);
                        binding.dirtyFlags = -1L;
                        // Only the scroll view's tag is cleared in this case, unlike the six
                        // fields cleared for the chip info layout.
                        binding.scrollView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            // Value 1 is 1L << 0 and replaces the earlier -1L before
                            // requestRebind.
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_photo_error is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSUBMITINFORMATION: {
                    if ("layout/fragment_submit_information_0".equals(tag)) {
                        // The count 3 covers the scroll view at 0, a text view at 1 and a progress
                        // indicator at 2. The indicator is cast but not passed to the constructor.
                        Object[] bindings = ViewDataBinding.i(view, 3, FragmentSubmitInformationBinding.viewsWithIds);
                        AppCompatTextView textView = (AppCompatTextView) bindings[1];
                        CircularProgressIndicator indicator = (CircularProgressIndicator) bindings[2];
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        FragmentSubmitInformationBinding binding = new FragmentSubmitInformationBinding(view, textView, scrollView);
                        binding.dirtyFlags = -1L;
                        binding.textView.setTag(null);
                        // Two fields have their tags cleared here, matching the two views the
                        // constructor received besides the root.
                        binding.scrollView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            // 4 is 1L << 2, and this value replaces the earlier -1L before
                            // requestRebind runs.
                            binding.dirtyFlags = 4L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_submit_information is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTUNSUPPORTEDDOCUMENTTYPEERROR: {
                    if ("layout/fragment_unsupported_document_type_error_0".equals(tag)) {
                        // The count 7 covers indices 0 to 6, but the constructor receives only
                        // indices 0, 5 and 6 after the root.
                        Object[] bindings = ViewDataBinding.i(view, 7, FragmentUnsupportedDocumentTypeErrorBinding.viewsWithIds);
                        AppCompatImageView imageView = (AppCompatImageView) bindings[2];
                        AppCompatTextView textView4 = (AppCompatTextView) bindings[4];
                        LinearLayout layout = (LinearLayout) bindings[1];
                        NestedScrollView scrollView = (NestedScrollView) bindings[0];
                        MaterialButton button5 = (MaterialButton) bindings[5];
                        MaterialButton button6 = (MaterialButton) bindings[6];
                        AppCompatTextView textView3 = (AppCompatTextView) bindings[3];
                        FragmentUnsupportedDocumentTypeErrorBinding binding = new FragmentUnsupportedDocumentTypeErrorBinding(view, scrollView, button5, button6);
                        binding.dirtyFlags = -1L;
                        binding.scrollView.setTag(null);
                        // tags the root view with its binding
                        view.setTag(2131362017, binding);
                        // marks all bindings dirty before the first rebind
                        synchronized (binding) {
                            // Value 1 replaces the earlier -1L, so 1 is the value held when
                            // requestRebind is called.
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for fragment_unsupported_document_type_error is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids not in layoutIds, since each code from 1 to 20 has a case that
        // either returns a binding or throws.
        return null;
    }

    /**
     * Always returns null. For an empty array it returns at once, and for a known layout it still
     * throws RuntimeException when views[0] has no tag.
     */
    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // A tagged first view or an unknown layout id both end here with null, so callers get no
        // binding from this method.
        return null;
    }
    //endregion
}
