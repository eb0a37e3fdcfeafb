/*
 * Kinds of value a grid column shows: text, whole number, decimal, date.
 */
package io.github.dorrotec.jetpackcompose

enum class DataType {
    String,
    Long,
    Decimal,
    Date
}
