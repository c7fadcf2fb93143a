/*
 * Supplies the fixed taxonomy and organisation fields shared by the analytics8 events, plus a
 * document type and a third taxonomy level chosen per event. As a data class, its equality and
 * hashing cover only the two constructor values; the four constants and the language are outside
 * them.
 */
package analytics8

import analytics7.AnalyticsParameter
import analytics.taxonomy.TaxonomyLevel2
import analytics.taxonomy.TaxonomyLevel3
import analytics.taxonomy.SavedDocType
import analytics.taxonomy.PrimaryPublishingOrganisation
import analytics.taxonomy.Organisation
import analytics.taxonomy.TaxonomyLevel1

import java.util.Locale

data class GarriVelParams(
    private val savedDocType: SavedDocType,
    private val taxonomyLevel3: TaxonomyLevel3,
) : AnalyticsParameter {
    private val primaryPublishingOrganisation = PrimaryPublishingOrganisation.GDS_DI
    private val organisation = Organisation.OT1056
    private val taxonomyLevel1 = TaxonomyLevel1.ONE_LOGIN
    private val taxonomyLevel2 = TaxonomyLevel2.DOCUMENT_CHECKING_APP

    override fun toMap() =
        mapOf(
            "saved_doc_type" to savedDocType.value,
            "primary_publishing_organisation" to primaryPublishingOrganisation.value,
            "organisation" to organisation.value,
            "taxonomy_level1" to taxonomyLevel1.value,
            "taxonomy_level2" to taxonomyLevel2.value,
            "taxonomy_level3" to taxonomyLevel3.value,
            "language" to Locale.getDefault().language,
        )
}
