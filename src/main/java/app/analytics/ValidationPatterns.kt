/*
 * Holds precompiled regexes for lowercase alphanumeric slugs of up to 40 or 100 characters,
 * lowercase-underscore keys and uppercase-underscore constant names of up to 40.
 */
package app.analytics

import java.util.regex.Pattern

object ValidationPatterns
{
    val slugPattern: Pattern = Pattern.compile("^[a-z\\d]{1,40}$")
    val longSlugPattern: Pattern = Pattern.compile("^[a-z\\d]{1,100}$")
    val keyPattern: Pattern = Pattern.compile("^[a-z_]{1,40}$")

    init
    {
        // Compiled but not kept
        Pattern.compile("^[a-z_]{1,100}$")
    }

    val constantNamePattern: Pattern = Pattern.compile("^[A-Z_]{1,40}$")
}
