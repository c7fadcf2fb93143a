/*
 * Draws one of several screens, chosen by an integer selector, from a single untyped argument.
 * Each branch casts the argument to the type its selector expects, so the pair given to the
 * constructor must match or invoke throws a ClassCastException. Selector 0 lays out ready-made
 * instruction parameters, and selector 1 builds those parameters from a fragment's current page.
 * Selectors 2 to 4 render an error page or a fragment's own content, and any other value renders
 * the camera-permission error fragment.
 */
package app.brp.instructions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import ui.snackbar.BackNavigationListener
import app.helpers.ErrorPage
import app.helpers.MrzInstructionsResolver
import documents.DocumentType
import theme.Dimens
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment
import uk.gov.renriria.sdk.errors.AccessControlErrorFragment
import uk.gov.renriria.ui.presentation.errors.TooManyRequestsErrorFragment
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment

/**
 * whichLambda decides the type that brpMrzComposableFragment must have: 0 parameters, 1 MRZ
 * instructions fragment, 2 error parameters, 3 and 4 error fragments.
 */
class InstructionsComposableLambda(val brpMrzComposableFragment: Any, val whichLambda: Int) {
    @Composable
    operator fun invoke() {
        // Any value other than 0 to 4, including negative ones, falls through to the
        // camera-permission branch.
        when (whichLambda) {
            0 -> {
                (brpMrzComposableFragment as BrpInstructionsParameters).let {
                    // SpaceBetween pushes the buttons to the bottom when the content is short;
                    // when the content is taller than the screen, the vertical scroll takes over.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(top = Dimens.CORNER_MEDIUM, bottom = Dimens.CORNER_MEDIUM),
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        BrpInstructionsDetails(it)
                        BrpInstructionsButtons(it)
                    }
                }
            }
            1 -> {
                (brpMrzComposableFragment as BrpMrzInstructionsFragment).let {
                    // The page index selects the entry in the resolved instructions list, so it
                    // must stay within that list's bounds or the indexing below throws.
                    val def = it.instructionsViewModel.pageIndex
                    // remember is keyed on the page index, so a new BackNavigationListener is
                    // built each time the page changes.
                    rememberSaveable(init = remember(def) { BackNavigationListener(def, 1) })
                    // The BRC feature flag picks which instructions list the resolver returns; the
                    // Next and Previous buttons call the fragment's goToNextPage and
                    // goToPreviousPage.
                    val parameters = BrpInstructionsParameters.withCallbacks(
                        MrzInstructionsResolver.getInstructions(it.featureFlags.isEnabled(DocumentType.BRC))[def],
                        it::goToNextPage, it::goToPreviousPage)
                    // Restart the screen's composition whenever the page changes
                    key(def) { BrpInstructionsScreen(parameters) }
                }
            }
            2 -> {
                (brpMrzComposableFragment as ErrorPageParameters).let {
                    // The error page is drawn with no extra modifier.
                    ErrorPage(
                        errorPageParameters = it,
                        modifier = null)
                }
            }
            // Selectors 3 and 4 hand drawing over to the fragment's own renderContent.
            3 -> {
                (brpMrzComposableFragment as TooManyRequestsErrorFragment).renderContent()
            }
            4 -> {
                (brpMrzComposableFragment as AccessControlErrorFragment).renderContent()
            }
            else -> {
                (brpMrzComposableFragment as CameraPermissionErrorComposableFragment).renderContent()
            }
        }
    }
}
