/*
 * Orders weekdays Monday first while keeping each day's java.util.Calendar constant, so the
 * calendar can map Calendar's Sunday-first numbering to its own columns.
 */
package io.github.dorrotec.jetpackcompose

import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The days of a week as the calendar shows them, Monday first; [number] is the place in that week.
 */
internal enum class DayOfWeek(val number: Int, private val calendarDay: Int) {
    Monday(1, Calendar.MONDAY),
    Tuesday(2, Calendar.TUESDAY),
    Wednesday(3, Calendar.WEDNESDAY),
    Thursday(4, Calendar.THURSDAY),
    Friday(5, Calendar.FRIDAY),
    Saturday(6, Calendar.SATURDAY),
    Sunday(7, Calendar.SUNDAY);

    /**
     * The default locale's name of the day.
     */
    val dayName: String get() = DateFormatSymbols.getInstance().weekdays[calendarDay]

    /**
     * fromNumber searches by the Calendar constant, not by number: 1 gives Sunday, whose place is
     * 7, and a value outside 1 to 7 throws NoSuchElementException.
     */
    companion object {
        /**
         * The day for java.util.Calendar's DAY_OF_WEEK (Sunday = 1 ... Saturday = 7).
         */
        fun fromNumber(value: Int): DayOfWeek = values().first { it.calendarDay == value }
    }
}
