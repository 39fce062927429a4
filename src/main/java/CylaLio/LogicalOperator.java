/*
 * The two logical operators, And and Or, as enum constants.
 */
package CylaLio;

public enum LogicalOperator {
    And, Or
}
