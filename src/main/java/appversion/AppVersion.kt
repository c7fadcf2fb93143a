/*
 * Holds a name and version string as a value type whose equality, hash and text all depend on both
 * fields.
 */
package appversion

class AppVersion(
    val name: String,
    val version: String
) {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is AppVersion -> false
        name != other.name -> false
        version != other.version -> false
        else -> true
    }

    override fun hashCode() = 31 * name.hashCode() + version.hashCode()

    override fun toString() = "Dependency(name=$name, version=Version(value=$version))"
}
