package app.readid.helpers

import android.graphics.Bitmap

import androidx.annotation.StringRes

import com.pelmelin.core.R
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageImage
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.utils.Correctness

import nl.galtatia.ocr.engine.mrz.MRZData

/**
 * Each method appends to a caller-owned list, so the call order sets the order of items on the
 * result page.
 */
object ResultPageBuilder {

  fun addMrzLines(results: ArrayList<Any>, flow: Flow, mrzData: MRZData, worstCorrectness: Correctness) {
    // With no lines, the section header is skipped too.
    if (mrzData.lines.isEmpty()) {
      return
    }
    results.add(ResultPageSectionHeader(flow.uiResources, R.string.sectionHeaderMRZ))
    val color = worstCorrectness.toReadIDColor()
    for (line: String in mrzData.lines) {
      // Every line is masked for the flow, and all lines share one colour taken from the worst
      // correctness.
      results.add(ResultPageMrzText(flow.uiResources, FormatUtils.mask(line, flow), color))
    }
  }

  fun addFaceImage(results: ArrayList<Any>, uiResources: UIResources, captureResult: CaptureResult, isFront: Boolean) {
    // Front and back get different names so both sides can appear on one page without a clash.
    val transitionName = if (isFront) {
      "transition_name_front_face_image"
    } else {
      "transition_name_back_face_image"
    }
    val faceImageFeature: Feature? = captureResult.faceImageFeature
    // With no face feature or no bitmap, nothing is added, not even a placeholder item.
    faceImageFeature?.image?.let { faceImageBitmap: Bitmap ->
      results.add(
        ResultPageImage(
          uiResources,
          faceImageBitmap,
          contentDescriptionResId = R.string.placeholderFaceImage,
          transitionName = transitionName,
          screenName = "viz_face_image"
        )
      )
    }
  }

  fun addVizImage(results: ArrayList<Any>, uiResources: UIResources, captureResult: CaptureResult, isFront: Boolean) {
    val transitionName = if (isFront) {
      "transition_name_front_viz_image"
    } else {
      "transition_name_back_viz_image"
    }
    val imageBitmap: Bitmap = captureResult.documentImage
    // This when has no else branch, so each new PageType constant needs its own branch here. A
    // null page type gets the generic VIZ description.
    val imagePlaceHolderDescription = when (captureResult.pageType) {
      PageType.PASSPORT_DATA_PAGE_FRONT,
      -> R.string.placeholderPassportFront
      PageType.PASSPORT_DATA_PAGE_BACK,
      -> R.string.placeholderPassportBack
      PageType.IDENTITY_CARD_TD1_FRONT,
      PageType.IDENTITY_CARD_TD1_BACK,
      PageType.IDENTITY_CARD_TD2_FRONT,
      PageType.IDENTITY_CARD_TD2_BACK,
      -> R.string.placeholderIdCardTd
      PageType.IDENTITY_CARD_FRONT,
      PageType.IDENTITY_CARD_BACK,
      PageType.CNIS_FRONT,
      PageType.CNIS_BACK,
      -> R.string.placeholderIdCard
      PageType.DRIVING_LICENCE_FRONT,
      PageType.DRIVING_LICENCE_BACK,
      -> R.string.placeholderDl
      PageType.EU_DRIVING_LICENCE_FRONT,
      -> R.string.placeholderEuDl
      PageType.MACHINE_READABLE_VISA_TYPE_A,
      PageType.MACHINE_READABLE_VISA_TYPE_B,
      -> R.string.placeholderVisa
      null,
      -> R.string.placeholderViz
    }
    results.add(
      ResultPageImage(
        uiResources,
        imageBitmap,
        contentDescriptionResId = imagePlaceHolderDescription,
        transitionName = transitionName,
        screenName = "viz_image"
      )
    )
  }

  fun addQrCodeImage(
    results: java.util.ArrayList<Any>,
    uiResources: UIResources,
    captureResult: CaptureResult,
    isFront: Boolean
  ) {
    val transitionName = if (isFront) {
      "transition_name_front_qr_code_image"
    } else {
      "transition_name_back_qr_code_image"
    }
    val qrCodeFeature = captureResult.qRCodeFeature
    qrCodeFeature?.image?.let { qrCodeBitmap: Bitmap ->
      results.add(
        ResultPageImage(
          uiResources,
          qrCodeBitmap,
          contentDescriptionResId = R.string.placeholderQrCodeText,
          transitionName = transitionName,
          screenName = "viz_qr_code_image"
        )
      )
    }
  }

  fun addMaskedMrzLabel(
    results: ArrayList<Any>,
    flow: Flow,
    @StringRes label: Int,
    text: String?,
    image: Bitmap?,
    worstCorrectness: Correctness
  ) {
    // When personal data is masked, the field image is dropped so it cannot show what the masked
    // text hides.
    addMrzLabelText(results, flow, label, text?.let { FormatUtils.mask(it, flow) }, if (flow.shouldMaskPersonalData) {
      null
    } else {
      image
    }, worstCorrectness)
  }

  fun addMrzLabelText(
    results: ArrayList<Any>,
    flow: Flow,
    @StringRes label: Int,
    mrzValue: String?,
    image: Bitmap?,
    worstCorrectness: Correctness
  ) {
    // A null or empty value adds nothing, even when an image is given.
    if (mrzValue.isNullOrEmpty()) {
      return
    }
    // The image is shown only in VIZ flows whose result screen configuration enables MRZ field
    // images.
    val showImage = flow is VIZFlowInterface && flow.vizResultScreenConfiguration.shouldShowMRZFieldImages && image != null
    results.add(
      ResultPageMrzLabelText(
        flow.uiResources,
        label,
        mrzValue,
        if (showImage) {
          image
        } else {
          null
        },
        worstCorrectness.toReadIDColor()
      )
    )
  }

  fun addMrzLinesIfAllowed(
    results: ArrayList<Any>,
    flow: Flow,
    mrzData: MRZData,
    worstCorrectness: Correctness
  ) {
    if (FlowScreenRules.shouldShowMrzText(flow, mrzData)) {
      addMrzLines(results, flow, mrzData, worstCorrectness)
    }
  }

  // Returns the first of the given values with the highest ordinal
  fun worstCorrectness(vararg correctness: Correctness): Correctness {
    // Higher ordinal counts as worse. Calling with no arguments throws NoSuchElementException.
    return correctness.maxByOrNull { it.ordinal } ?: throw NoSuchElementException()
  }
}
