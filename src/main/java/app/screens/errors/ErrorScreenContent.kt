/*
 * Draws an error screen inside a constraint-style layout scope, with the branch chosen by kind.
 * Every invocation first sets the visibility state, empties the ErrorState's layout entries,
 * resets its id counter and gets or creates the holder that references are made from. Kind 0 reads
 * parameters as ErrorPageParameters and places an information section, a primary button and, when
 * present, a secondary button. Any other kind reads them as InformationParameters and places an
 * icon tied to a content block. Most pieces also receive a neighbour's reference, so their
 * placement is relative to it.
 */
package app.screens.errors

import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import app.helpers.InformationSection
import app.helpers.PrimaryButton
import app.helpers.SecondaryButton
import app.support.LabelComposable
import app.ui.section.ContentParameters
import dimens.Spacing
import holder.ValueHolder
import placement.ContentPlacement
import screen.ErrorState
import snapshot.state.MutableLiveData
import theme.ImageType
import ui.EmptyModifier
import uk.gov.renriria.pages.errors.ErrorPageParameters
import uk.gov.ui.components.information.InformationParameters
import warningFlow.IconPlacement

class ErrorScreenContent(
    val isVisibleState: MutableLiveData<Unit>,
    val viewModel: ErrorState,
    val onRetry: () -> Unit,
    val parameters: Any,
    val actions: ImageType,
    val kind: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                // ErrorPageParameters branch
                isVisibleState.value = Unit
                // Entries are cleared and nextId is set to 0 before any reference is created, so
                // each composition pass starts from an empty scope and inherits nothing from
                // earlier passes.
                viewModel.layoutState.entries.clear()
                viewModel.nextId = 0
                // The holder for the scope's references is created on first use.
                var referencesHolder = viewModel.referencesHolder
                if (referencesHolder == null) {
                    referencesHolder = ValueHolder(viewModel, 15)
                    viewModel.referencesHolder = referencesHolder
                }
                val references = referencesHolder.value as ErrorState
                // References are created in a fixed order. The secondary reference is made even
                // when no secondary button will be drawn, because PrimaryButton takes it.
                val informationRef = references.createReference()
                val primaryRef = references.createReference()
                val secondaryRef = references.createReference()
                // This cast throws ClassCastException if kind 0 is paired with parameters of
                // another type.
                val errorParams = parameters as ErrorPageParameters

                InformationSection(viewModel, errorParams, informationRef, actions)
                PrimaryButton(viewModel, primaryRef, informationRef, errorParams, secondaryRef, actions)
                val secondary = errorParams.secondaryButtonParameters
                // A null secondaryButtonParameters draws only the information section and the
                // primary button.
                if (secondary != null) {
                    SecondaryButton(viewModel, secondary, secondaryRef, primaryRef, actions)
                }
            }
            else -> {
                // else — InformationParameters branch
                isVisibleState.value = Unit
                viewModel.layoutState.entries.clear()
                viewModel.nextId = 0
                // The holder for the scope's references is created on first use.
                var referencesHolder = viewModel.referencesHolder
                if (referencesHolder == null) {
                    referencesHolder = ValueHolder(viewModel, 15)
                    viewModel.referencesHolder = referencesHolder
                }
                val references = referencesHolder.value as ErrorState
                val contentRef = references.createReference()
                val iconRef = references.createReference()
                // This cast throws ClassCastException when parameters is not
                // InformationParameters.
                val informationParams = parameters as InformationParameters

                val iconParameters = informationParams.iconParameters
                // Keying on iconParameters makes a different parameters object start a new group,
                // so the remembered placement inside is built fresh.
                key(iconParameters) {
                    // The icon's constraints are built from the content reference. They are
                    // remembered until contentRef changes.
                    val iconConstraints = remember(contentRef) { IconPlacement(contentRef) }
                    // The copy puts the constraint first and chains the caller's own icon modifier
                    // after it, so that modifier is added to the placement and does not replace
                    // it.
                    LabelComposable(
                        iconParameters.copy(
                            modifier = ErrorState.constrain(EmptyModifier, iconRef, iconConstraints)
                                .then(informationParams.iconParameters.modifier)
                        ),
                        actions
                    )
                }

                val contentParameters = informationParams.contentParameters
                key(contentParameters) {
                    val contentModifier = informationParams.contentParameters.modifier
                    val fillElement: FillElement = androidx.compose.foundation.layout.b_2.a
                    // The placement depends on both the icon reference and the parameters, so it
                    // is rebuilt when either one changes.
                    val contentConstraints = remember(iconRef, informationParams) {
                        ContentPlacement(iconRef, informationParams)
                    }
                    // The caller's content modifier comes first. The constrained fill element
                    // follows, wrapped by two helpers that are each given the "Content" label.
                    val modifier = contentModifier.then(
                        androidx.compose.ui.platform.a_2.a(
                            androidx.compose.ui.layout.a_2.b(
                                ErrorState.constrain(fillElement, contentRef, contentConstraints),
                                "Content"
                            ),
                            "Content"
                        )
                    )
                    // Three padding values are 0 and one is Spacing.bottomPadding. The caller's
                    // headingModifier is chained after the padding.
                    val headingModifier = androidx.compose.foundation.layout.a_2
                        .e(EmptyModifier, 0.0f, 0.0f, 0.0f, Spacing.bottomPadding, 7)
                        .then(contentParameters.headingModifier)
                    // The caller's fields are copied into a new ContentParameters, with only the
                    // modifier and the heading modifier replaced by the combined ones built above.
                    uk.gov.ui.components.content.a_2.a(
                        ContentParameters(
                            contentParameters.resource,
                            contentParameters.color,
                            contentParameters.headingSize,
                            contentParameters.textAlign,
                            modifier,
                            contentParameters.internalColumnModifier,
                            contentParameters.maxLines,
                            headingModifier,
                            contentParameters.textModifier
                        ),
                        actions
                    )
                }
            }
        }
    }
}
