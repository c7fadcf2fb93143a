/*
 * Holds a field type, its allowed character ranges and a position span; for example, start 8 and
 * length 6 give 8..13.
 */
package app.valvono

class MrzField(
    val fieldType: Int,
    beforeMrzPositionIndex: Int,
    positionLength: Int,
    val characterRange: List<IntRange>
){
    val positions: IntRange = beforeMrzPositionIndex until beforeMrzPositionIndex + positionLength
}
