package app.support

/**
 * The numeric parts of a dotted version name: "1.20.0" gives [1, 20, 0].
 */
fun parseVersion(version: String): List<Int> = version.split(".").map { it.trim().toInt() }
