/*
 * Records a form answer as analytics parameters under the fixed LINK_QUESTION screen name. Because
 * response is an array, equals, hashCode and toString are written by hand so they compare and
 * print its contents rather than its identity.
 */
package analytics7

// The screen name is always "LINK_QUESTION" and there are never any overrides.
class FormResponseParameters(
    val text: String,
    val response: Array<String>
) : AnalyticsParameter {
    /**
     * Responses are joined with commas and then cut to 100 characters, so ["a","b"] becomes "a,b".
     */
    override fun toMap(): Map<String, String> = mutableMapOf(
        "response" to response.joinToString(",").take(100),
        "text" to text.lowercase(),
        "screen_name" to "LINK_QUESTION"
    ).also {
        it.putAll(emptyMap())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormResponseParameters) return false
        return response.contentEquals(other.response) && text == other.text
    }

    override fun hashCode(): Int {
        var result = "LINK_QUESTION".hashCode()
        result = 31 * result + response.contentHashCode()
        result = 31 * result + text.hashCode()
        return 31 * result
    }

    override fun toString(): String =
        "FormResponseParameters(name=LINK_QUESTION, response=${response.contentToString()}, text=$text, overrides=null)"
}
