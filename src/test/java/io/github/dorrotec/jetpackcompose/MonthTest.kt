/*
 * Checks Month's number lookup and locale-dependent names, and how CalendarMonth pads a month into
 * Monday-first weeks; the default locale is restored after each test.
 */
package io.github.dorrotec.jetpackcompose

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.Locale

class MonthTest {
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun fromNumberTakesZeroToTwelveAndThrowsOutside() {
        assertEquals(Month.None, Month.fromNumber(0))
        (0..12).forEach { assertEquals(it, Month.fromNumber(it).monthNumber) }
        // Month numbers run from 0 for None through 12, and 13 throws.
        assertThrows(NoSuchElementException::class.java) { Month.fromNumber(13) }
    }

    @Test
    fun toStringIsTheDefaultLocalesCapitalisedName() {
        Locale.setDefault(Locale("es", "ES"))
        // Names follow the default locale with a capital first letter.
        assertEquals("Enero", Month.January.toString())
        Locale.setDefault(Locale.US)
        assertEquals("October", Month.Obtober.toString())
        assertEquals("---", Month.None.toString())
    }

    @Test
    fun monthIsPaddedToWholeWeeksStartingOnMonday() {
        // September 2024 starts on a Sunday and ends on a Monday.
        val september = CalendarMonth("September", Month.September, 2024)
        assertEquals(30, september.lastDayOfMonth.value)
        assertEquals("Sep", september.shortName)
        assertEquals(DayOfWeek.Sunday, september.startDayOfWeek.value)
        // Monday to Saturday before 1 September become six placeholders of value 0.
        assertEquals(List(6) { 0 } + 1, september.weeks.first().map { it.value })
        // After Monday 30, the six remaining days are placeholders too.
        assertEquals(listOf(30) + List(6) { 0 }, september.weeks.last().map { it.value })
        // Leap-year February ends on 29.
        assertEquals(29, CalendarMonth("February", Month.February, 2024).lastDayOfMonth.value)
    }
}
