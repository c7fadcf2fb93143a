/*
 * Describes a screen view as an analytics event, merging three shortened, lowercased screen fields
 * with the shared parameter map.
 */
package analytics8

class ScreenEvent(
    private val name: String,
    private val id: String,
    private val params: GarriVelParams,
) : AnalyticsEvent {
    override fun getType(): String = "screen_view"

    override fun toMap() =
        mapOf(
            "screen_id" to id.take(100).lowercase(),
            "screen_class" to id.take(100).lowercase(),
            "screen_name" to name.take(100).lowercase(),
        ) + params.toMap()

    /**
     * Compares the raw name and id, not the truncated values placed in the map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScreenEvent) return false
        if (name != other.name) return false
        if (id != other.id) return false
        if (params != other.params) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }

    override fun toString(): String = "Screen(name=$name, id=$id, params=$params)"
}
