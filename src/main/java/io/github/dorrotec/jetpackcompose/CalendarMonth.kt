package io.github.dorrotec.jetpackcompose

import androidx.compose.runtime.mutableStateOf
import java.util.Calendar

internal data class CalendarMonth(
    val name: String,
    val month: Month,
    val year: Int
) {

    /**
     * Lazy, so a name shorter than three characters throws only on first access; takes the
     * first three characters.
     */
    val shortName: String by lazy { name.substring(0, 3) }

    val startDayOfWeek = mutableStateOf(DayOfWeek.Monday)

    val lastDayOfMonth = mutableStateOf(0)

    val days: List<CalendarDay>

    init {

        // Months in Calendar are zero-based, hence monthNumber - 1. This must run before days is
        // built, because the leading padding reads startDayOfWeek.
        Calendar.getInstance()
            .also { calendar ->
                calendar.set(year, month.monthNumber -1, 1)
                startDayOfWeek.value = DayOfWeek.fromNumber(calendar.get(Calendar.DAY_OF_WEEK))
            }

        days = Calendar.getInstance()
            // Obtain last day of month
            .also { calendar ->
                calendar.set(year, month.monthNumber - 1, 1)
                // Rolling to the first of the next month and back one day gives the month length,
                // e.g. February 2024 goes to March 1, then February 29. December rolls into
                // January of the next year and back to December 31.
                calendar.add(Calendar.MONTH, 1)
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                lastDayOfMonth.value = calendar.get(Calendar.DAY_OF_MONTH)
            }
            // Move to the last day of month to obtain its day of week
            .also { calendar ->
                calendar.set(year, month.monthNumber - 1, lastDayOfMonth.value)
            }
            .let { calendar ->
                val lastDayOfWeek = DayOfWeek.fromNumber(calendar.get(Calendar.DAY_OF_WEEK))

                val listOfDays = mutableListOf<CalendarDay>()
                // first day is not Monday? add previous days of before month
                listOfDays
                    .apply {
                        // Adds startDayOfWeek.number - 1 placeholders, and none when that number
                        // is 1.
                        addAll((1..startDayOfWeek.value.number - 1).map {
                            CalendarDay(
                                value = 0,
                                month = Month.None,
                                year = 0,
                                status = DaySelectedStatus.NonClickable
                            )
                        })
                        // days of current month
                        addAll((1..calendar.get(Calendar.DAY_OF_MONTH)).map {
                            CalendarDay(
                                value = it,
                                month = month,
                                year = year,
                                status = DaySelectedStatus.NonSelected
                            )
                        })
                        // last day is not the end of the week? add following days of next month
                        addAll(((lastDayOfWeek.number + 1)..7).map {
                            CalendarDay(
                                value = 0,
                                month = Month.None,
                                year = 0,
                                status = DaySelectedStatus.NonClickable
                            )
                        })
                    }

                // The copy keeps days read-only after init.
                listOfDays.toList()
            }
    }

    val weeks: List<List<CalendarDay>> by lazy {
        days.chunked(7).map { days ->
            if (days.count() != 7){
                // the padded copy is discarded, the original chunk is kept
                days.also { dayList ->
                    dayList.toMutableList().addAll((1..(7 - days.count())).map {
                        CalendarDay(
                            value = 0,
                            month = Month.None,
                            year = 0,
                            status = DaySelectedStatus.NonClickable
                        )
                    })
                }
            }else{
                days
            }
        }
    }

    /**
     * Get the specified day object for the month
     * @param day Value of day to obtain
     * @note:  If the day value does not exist, a NoSuchElementException is thrown
     */
    fun getDay(day: Int): CalendarDay = days.first { it.value == day }
    /**
     * Get the previous specified display object for the month
     * @param day Value of day to obtain
     * @note:  If it's the first day  , null will be returned
     */
    fun getPreviousDay(day: Int): CalendarDay? =
        if (day <= 1) null else days.filter { it.value < day }.maxByOrNull { it.value }
    /**
     * Get the next day of specified display object for the month
     * @param day Value of day to obtain
     * @note:  If it's the last day , null will be returned
     */
    fun getNextDay(day: Int): CalendarDay? =
        if (day >= lastDayOfMonth.value) null else days.filter { it.value > day }.minByOrNull { it.value }
    /**
     * Orders by year, then month, and ignores name, so 0 here does not imply data-class equality.
     */
    operator fun compareTo(other: CalendarMonth): Int =
        if (year == other.year) month.monthNumber.compareTo(other.month.monthNumber) else year.compareTo(other.year)
}
