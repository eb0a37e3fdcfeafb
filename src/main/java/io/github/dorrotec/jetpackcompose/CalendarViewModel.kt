/*
 * Holds the picked date and the month on show as state flows. Picking a date moves the shown month
 * to it, while the year and month setters move only the shown month and leave the date alone. The
 * year flow is derived from the month flow.
 */
package io.github.dorrotec.jetpackcompose

import io.github.dorrotec.jetpackcompose.utilities.today
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext

/**
 * The selected date of a calendar and the month it shows. Its flows are state flows set directly,
 * so no coroutine is started in [coroutineContext].
 */
internal class CalendarViewModel(coroutineContext: CoroutineContext) {

    private val _currentDate = MutableStateFlow(Calendar.getInstance().today())
    val currentDate: StateFlow<Date> = _currentDate.asStateFlow()

    private val _currentMonth = MutableStateFlow(monthOf(_currentDate.value))
    val currentMonth: StateFlow<CalendarMonth> = _currentMonth.asStateFlow()

    /**
     * Emits a year value each time the shown month changes, even when only the month part moved.
     */
    val currentYear: Flow<CalendarYear> = _currentMonth.map { CalendarYear(it.year) }

    /**
     * Selects [date] and shows its month and year.
     */
    fun setDate(date: Date) {
        _currentDate.value = date
        _currentMonth.value = monthOf(date)
    }

    fun setYear(year: Int) {
        _currentMonth.value = monthOf(_currentMonth.value.month, year)
    }

    fun setMonth(month: Month) {
        _currentMonth.value = monthOf(month, _currentMonth.value.year)
    }

    private fun monthOf(date: Date): CalendarMonth {
        val calendar = Calendar.getInstance().apply { time = date }
        // Calendar months count from 0, so a February date gives 1 and maps to Month 2.
        return monthOf(Month.fromNumber(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR))
    }

    private fun monthOf(month: Month, year: Int) = CalendarMonth(month.toString(), month, year)
}
