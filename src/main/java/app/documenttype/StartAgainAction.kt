/*
 * Wraps a document type in a navigation action whose text form shows only that type.
 */
package app.documenttype

import app.navigation.NavigationAction
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

data class StartAgainAction(val documentType: DocumentType) : NavigationAction(8) {

    override fun toString(): String = "StartAgain(documentType=$documentType)"
}
