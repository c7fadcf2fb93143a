package app.brp.instructions

import S0.f_2
import S0.g_2
import androidx.annotation.StringRes
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import help.HelpTextParameters
import theme.Dimens

/**
 * The generic parameters needed to create the Brp Instructions Screen
 * @param topIcon The top icon drawable resource ID
 * @param content List of content to be shown in the description
 * @param contentAlign The TextAlignment of the content items
 * @param image The drawable resource ID for the image
 * @param onPrimary The lambda invoked when the primary button is clicked
 * @param onSecondary The lambda invoked when the secondary button is clicked
 * @param onHelp The lambda invoked when the help link is clicked
 * @param primaryButtonText String resource ID for primary button text
 * @param secondaryButtonText String resource ID for secondary button text
 * @param title String resource ID for title text
 */
data class BrpInstructionsParameters(
  val topIcon: Int? = null,
  val topIconScale: f_2 = g_2.a,
  val content: List<Any>,
  val contentAlign: TextAlign = TextAlign.Start,
  val image: Int? = null,
  val imageScale: f_2 = g_2.b,
  val imageDescription: String? = null,
  val onPrimary: () -> Unit = {},
  val onSecondary: () -> Unit = {},
  val onHelp: () -> Unit = {},
  @StringRes val primaryButtonText: Int,
  @StringRes val secondaryButtonText: Int = 2131951749,
  @StringRes val title: Int,
  val titleAlign: TextAlign = TextAlign.Start,
  val titleBottomPadding: Dp = Dimens.CORNER_LARGE,
  val helpTextParameters: HelpTextParameters? = null,
) {
  // withCallbacks copies every field from parameters except onPrimary and onSecondary, which it
  // replaces. The arguments are positional, so they must follow the constructor order exactly;
  // several fields share a type (Int?, f_2, TextAlign, @StringRes Int), and swapping two of those
  // would still compile.
  companion object {
    @JvmStatic
    fun withCallbacks(
      parameters: BrpInstructionsParameters,
      onPrimary: () -> Unit,
      onSecondary: () -> Unit,
    ) = BrpInstructionsParameters(
      parameters.topIcon,
      parameters.topIconScale,
      parameters.content,
      parameters.contentAlign,
      parameters.image,
      parameters.imageScale,
      parameters.imageDescription,
      onPrimary,
      onSecondary,
      parameters.onHelp,
      parameters.primaryButtonText,
      parameters.secondaryButtonText,
      parameters.title,
      parameters.titleAlign,
      parameters.titleBottomPadding,
      parameters.helpTextParameters
    )
  }
}
