package analytics7

data class LinkParameters(
    val domain: String,
    val overrides: ButtonParameters?
) : AnalyticsParameter {
    /**
     * The domain is lowercased before the 100-character cut; button entries come last and replace
     * a repeated key.
     */
    override fun toMap(): Map<String, String> = mutableMapOf(
        "external" to false.toString().lowercase(),
        "link_domain" to domain.lowercase().take(100)
    ).also {
        it.putAll(overrides?.toMap() ?: emptyMap())
    }

    // The link is never external; that fixed value is part of the hash and the text form.
    override fun hashCode(): Int =
        (domain.hashCode() * 31 + false.hashCode()) * 31 + (overrides?.hashCode() ?: 0)

    override fun toString(): String =
        "LinkParameters(domain=$domain, external=false, overrides=$overrides)"
}
