/*
 * Throws unless the first character of the string is a digit.
 */
package app.support

fun validateFirstCharDigit(value: String) {
    require(value.toCharArray()[0].isDigit()) { "First character must be a digit" }
}
