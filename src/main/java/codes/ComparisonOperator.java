/*
 * Five comparison operators, ordered from less-than up to greater-than.
 */
package codes;

public enum ComparisonOperator {

    LESS_THAN,
    LESS_THAN_OR_EQUAL_TO,
    EQUAL_TO,
    GREATER_THAN_OR_EQUAL_TO,
    GREATER_THAN

}
