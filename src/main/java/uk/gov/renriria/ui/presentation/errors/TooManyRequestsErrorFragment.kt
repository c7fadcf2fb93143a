/*
 * Shows a full-screen "too many requests" error page built with Compose. onCreateView returns a
 * ComposeView whose content builds ErrorPageParameters and renders ErrorPage inside GdsTheme. The
 * page has a clock icon and two text blocks: a title formatted with the app name and shown with a
 * subtitle, then a message. Below them is one primary button with an open-in-new icon. All text is
 * resolved with stringResource during composition.
 */
package uk.gov.renriria.ui.presentation.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.base.BaseInjectedFragment
import app.icon.IconParameters
import app.ui.section.ContentSection
import styles.ButtonContentStyle
import styles.ButtonStyleParameters
import styles.TextStyleParameters
import theme.GdsTheme
import uk.gov.renriria.ui.R
import uk.gov.renriria.pages.errors.ErrorPage
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters

class TooManyRequestsErrorFragment : BaseInjectedFragment(9) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ComposeView uses the fragment's context, and setContent renders only once the view
        // is composed, so renderContent runs inside composition.
        return ComposeView(requireContext()).apply {
            setContent { renderContent() }
        }
    }

    @Composable
    fun renderContent() {
        // The parameters are rebuilt each time renderContent recomposes, and the stringResource
        // calls inside are valid only because this runs in a composable.
        val errorPageParameters = ErrorPageParameters(
            primaryButtonParameters = ButtonParameters(
                text = R.string.error_button_ok,
                style = ButtonStyleParameters(
                    ButtonContentStyle(0),
                    icon = IconParameters(
                        image = R.drawable.ic_open_in_new
                    )
                ),
                onClick = {}
            ),
            information = InformationParameters(
                content = ContentSection(
                    resource = listOf(
                        GdsContentText.GdsContentTextString(
                            strings = arrayListOf(
                                stringResource(
                                    R.string.error_too_many_requests_title, stringResource(R.string.app_name)
                                )
                            ),
                            subTitle = R.string.head_text_mobile
                        ),
                        GdsContentText.GdsContentTextString(
                            strings = arrayListOf(
                                stringResource(
                                    R.string.error_too_many_requests_message
                                )
                            )
                        )
                    ),
                    headingSize = TextStyleParameters(0)
                ),
                icon = IconParameters(
                    image = R.drawable.ic_clock_red
                )
            )
        )
        // ErrorPage gets all its content from errorPageParameters, and the theme wrapper supplies
        // the styles it draws with.
        GdsTheme(false) {
            ErrorPage(errorPageParameters)
        }
    }
}
