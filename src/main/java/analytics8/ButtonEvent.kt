/*
 * Describes a button press as a navigation analytics event whose map joins the shortened,
 * lowercased label with the shared parameter map.
 */
package analytics8

class ButtonEvent(
    private val text: String,
    private val params: GarriVelParams,
) : AnalyticsEvent {
    override fun getType(): String = "navigation"

    override fun toMap() =
        mapOf(
            "text" to text.take(100).lowercase(),
            "type" to "submit form",
        ) + params.toMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonEvent) return false
        if (text != other.text) return false
        if (params != other.params) return false
        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + params.hashCode()
        return result
    }

    override fun toString(): String = "Button(text=$text, params=$params)"
}
