/*
 * The base map is filled first and the overrides are merged last with putAll, so a null overrides
 * adds nothing, while an overrides map holding screen_name, say, replaces the title. Keys that are
 * not repeated are simply added beside the three screen keys.
 */
package analytics7

/**
 * The parameters of a screen view: the screen's class, its id and its title, lowercased and cut
 * to 100 characters like the other screen events. Override entries come last and replace a
 * repeated key.
 */
data class NamedEventParameter(
    val screenClass: String,
    val screenId: String,
    val title: String,
    val overrides: AnalyticsParameter? = null,
) : AnalyticsParameter {

    override fun toMap(): Map<String, String> = mutableMapOf(
        "screen_class" to screenClass.take(100).lowercase(),
        "screen_id" to screenId.take(100).lowercase(),
        "screen_name" to title.take(100).lowercase(),
    ).also { it.putAll(overrides?.toMap() ?: emptyMap()) }
}
