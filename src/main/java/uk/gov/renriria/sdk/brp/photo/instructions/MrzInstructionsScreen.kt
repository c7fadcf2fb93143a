/*
 * Draws one MRZ instruction page in a scrolling column and reports each button press by setting
 * viewModel.state to an MrzInstructionStep. The page shown is chosen by viewModel.counter, which
 * the continue button advances, so the counter must always be a valid index into pages. ActionBar
 * is a separate top bar whose back arrow only calls onBack.
 */
package uk.gov.renriria.sdk.brp.photo.instructions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import brp.MrzInstructionStep
import brp.NfcViewModel
import extensions.MrzInstructionPage
import uk.gov.renriria.sdk.R

/** The MRZ instructions' bar: its back arrow turns to the previous page. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionBar(onBack: () -> Unit) {
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.back_button)) }
        },
    )
}

/**
 * The page [viewModel]'s counter points at: its label and text; continue turns to the next page
 * (NEXT) or, from the last, asks for the camera (CAMERA); the other button proves identity another
 * way.
 */
@Composable
fun MrzInstructionsScreen(modifier: Modifier, viewModel: NfcViewModel, pages: List<MrzInstructionPage>) {
    // This throws IndexOutOfBoundsException when the counter is outside pages, which includes
    // every counter when pages is empty.
    val page = pages[viewModel.counter]
    Column(modifier.verticalScroll(rememberScrollState())) {
        Text(stringResource(page.label), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(page.page), Modifier.padding(vertical = 16.dp))
        Button(
            onClick = {
                viewModel.state.setValue(
                    if (viewModel.counter < pages.lastIndex) {
                        // The counter is raised before NEXT is posted, so an observer of NEXT
                        // already sees the new index. With three pages, continue on index 1 moves
                        // the counter to 2 and posts NEXT. Continue on index 2 posts CAMERA and
                        // leaves the counter at 2.
                        viewModel.counter += 1
                        MrzInstructionStep.NEXT
                    } else {
                        MrzInstructionStep.CAMERA
                    }
                )
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.continue_button))
        }
        TextButton(onClick = { viewModel.state.setValue(MrzInstructionStep.CONFIRM_ANOTHER_WAY) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.journeys_another_way_button))
        }
    }
}
