/*
 * Wraps the content text and error model, in that order, into recoverable-error navigation
 * directions.
 */
package app.dispatch2

import ui.navigation.directions.GlobalRecoverableErrorDirections
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

public fun newErrorNetworkDialog(
    content: String,
    error: ErrorNetworkDialogArgsModel
): GlobalRecoverableErrorDirections =
    GlobalRecoverableErrorDirections(
        content,
        error
    )
