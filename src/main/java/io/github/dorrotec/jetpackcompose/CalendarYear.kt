/*
 * Wraps the year number that the calendar's year flow emits.
 */
package io.github.dorrotec.jetpackcompose

internal data class CalendarYear(val year: Int)
