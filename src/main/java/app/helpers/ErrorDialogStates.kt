/*
 * Wraps dialog content text and a network error model into GlobalUnrecoverableErrorArgs, passing
 * both to its constructor.
 */
package app.helpers

import app.di.factories.GlobalUnrecoverableErrorArgs
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel

fun createGlobalUnrecoverableErrorState(
    content: String,
    error: ErrorNetworkDialogArgsModel
): GlobalUnrecoverableErrorArgs {
    return GlobalUnrecoverableErrorArgs(content, error)
}
