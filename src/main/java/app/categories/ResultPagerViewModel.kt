/*
 * Works out the pager title and the list of result pages once, at construction, reading the shared
 * repository from ServiceLocator. The title depends only on the internal document type: both
 * driving-licence types share one title, the three identity-card types share another, and every
 * other type falls back to a generic document title. Up to two pages are added in a fixed order.
 * The NFC data page comes first, when shouldShowResult accepts the flow, session and NFCResult.
 * The security page follows only when the flow is an NFCFlow whose screen configuration asks for
 * it, so the list may end up empty.
 */
package app.categories

import androidx.annotation.StringRes
import app.dispatch2.shouldShowResult
import app.readid.nfc.NfcDataResultFragment
import app.readid.nfc.NfcSecurityResultFragment
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import com.pelmelin.nfc.R
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult

internal class ResultPagerViewModel : NavigableViewModel() {

    @StringRes
    val titleResId: Int
    val pages: ArrayList<BasePagerFragment.Page>

    init {
        val repo = ServiceLocator.readIDDataRepository
        titleResId = when (repo.internalDocumentType) {
            InternalDocumentType.DRIVING_LICENCE,
            InternalDocumentType.EU_DRIVING_LICENCE -> R.string.title_driving_licence
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2 -> R.string.title_identity_card
            else -> R.string.title_document
        }
        pages = ArrayList<BasePagerFragment.Page>().apply {
            val session = repo.readIDSession
            val flow = repo.flow
            val result = repo.getResult(NFCResult::class.java)
            if (shouldShowResult(flow, session, result)) {
                add(
                    BasePagerFragment.Page(
                        R.string.pager_nfc_data,
                        NfcDataResultFragment::class.java,
                        1
                    )
                )
            }
            if (flow is NFCFlow && flow.nfcResultScreenConfiguration.shouldShowSecurityResult()) {
                add(
                    BasePagerFragment.Page(
                        R.string.pager_nfc_security,
                        NfcSecurityResultFragment::class.java,
                        2
                    )
                )
            }
        }
    }

}
