/*
 * A calendar cell that yields the Date where its day begins.
 */
package io.github.dorrotec.jetpackcompose

import java.util.Calendar
import java.util.Date

/**
 * One cell of a month: day [value] of [month] in [year], or a placeholder with value 0.
 */
internal data class CalendarDay(
    val value: Int,
    val month: Month,
    val year: Int,
    val status: DaySelectedStatus
) {
    /**
     * The start of this day.
     */
    val date: Date
        get() = Calendar.getInstance().apply {
            // Clearing first drops the current time, so the date falls at midnight.
            clear()
            set(year, month.monthNumber - 1, value)
        }.time
}
