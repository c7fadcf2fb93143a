/*
 * Shows the too-many-requests error screen by hosting Compose content as the fragment's view.
 * onCreateView builds a ComposeHost and renders TooManyRequestsContent with ErrorPageParameters
 * from the companion. Those parameters pair a button (style, icon, label and id) with an
 * information block (two content texts, default content actions and an image). Because they sit in
 * the companion, every instance of the fragment renders the same content.
 */
package uk.gov.garrivel.ui.presentation.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import basefragments.BaseErrorFragment
import composeui.ComposeHost
import errorviews.TooManyRequestsButtonText
import errorviews.TooManyRequestsContent
import images.ImageParameters
import pagecontent.ContentParameters
import uiactions.ButtonActions
import uiactions.ButtonStyle
import uiactions.ContentActions
import uk.gov.garrivel.pages.errors.ErrorPageParameters
import uk.gov.ui.components.ButtonParameters
import uk.gov.ui.components.content.GdsContentText
import uk.gov.ui.components.information.InformationParameters

class TooManyRequestsErrorFragment : BaseErrorFragment() {

    /**
     * Returns the ComposeHost itself as the root view, so no layout is inflated and no binding is
     * kept. The container and saved state are not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeHost(requireContext()).apply {
        setContent {
            TooManyRequestsContent(
                    errorPageParameters = errorPageParameters
                )
        }
    }

    companion object {
        /**
         * Created once, when the companion is first touched, and then shared by every fragment
         * instance. In the content list, the first text takes a second resource argument and the
         * second text takes none.
         */
        val errorPageParameters: ErrorPageParameters = ErrorPageParameters(
                buttonParameters = ButtonParameters(
                        actions = ButtonActions(
                                style = ButtonStyle(),
                                imageParameters = ImageParameters(2131230916)
                        ),
                        text = TooManyRequestsButtonText,
                        buttonId = 2131951753
                ),
                informationParameters = InformationParameters(
                        contentParameters = ContentParameters(
                                contentTextList = listOf(
                                        GdsContentText.GdsContentTextString(intArrayOf(2131952473), 2131952430),
                                        GdsContentText.GdsContentTextString(intArrayOf(2131952474))
                                ),
                                contentActions = ContentActions()
                        ),
                        imageParameters = ImageParameters(2131230915)
                )
        )
    }
}
