/*
 * Drives the calendar drop-down field under Robolectric: typed text, dates set by the caller, days
 * picked from its calendar and the read-only mode. Each test shows the field through show, which
 * fixes the US locale first, then finds the text field by its set-text action.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarDropDownTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Shared with the field, so the test can read what typing set and write a date as a caller
     * would.
     */
    private val date = mutableStateOf<Date?>(null)
    private val clicked = mutableListOf<Date>()

    private fun show(readOnly: Boolean = false) {
        Locale.setDefault(Locale.US)
        compose.setContent {
            CalendarDropDown(label = "Birthday", date = date, readOnly = readOnly) { clicked += it }
        }
    }

    private fun field() = compose.onNode(hasSetTextAction())

    @Test
    fun typedTextSetsTheDateOnlyWhenItParses() {
        show()
        field().performTextInput("1")
        field().assert(hasText("1"))
        // Together with the first input this makes 10/02/2024, which reads day first and parses to
        // 10 February.
        field().performTextInput("0/02/2024")
        assertEquals(GregorianCalendar(2024, Calendar.FEBRUARY, 10).time, date.value)
        // Text that doesn't parse leaves the last good date in place and stays in the field.
        field().performTextReplacement("tomorrow")
        assertEquals(GregorianCalendar(2024, Calendar.FEBRUARY, 10).time, date.value)
        field().assert(hasText("tomorrow"))
        // A date set by the caller replaces the text.
        date.value = GregorianCalendar(2024, Calendar.MARCH, 1).time
        field().assert(hasText("01/03/2024"))
    }

    @Test
    fun pickedDayFillsTheFieldAndIsReported() {
        show()
        field().performTextReplacement("10/02/2024")
        // The calendar icon carries the label as its content description.
        compose.onNodeWithContentDescription("Birthday").performClick()
        compose.onNodeWithText("February").assertExists()
        // The picker opened on the typed date's month, so 15 is 15 February.
        compose.onNodeWithText("15").performClick()
        assertEquals(listOf(GregorianCalendar(2024, Calendar.FEBRUARY, 15).time), clicked)
        field().assert(hasText("15/02/2024"))
    }

    @Test
    fun readOnlyShowsNoCalendarIcon() {
        show(readOnly = true)
        compose.onNodeWithContentDescription("Birthday").assertDoesNotExist()
    }

    @Test
    fun iconOpensThePickerOnAnEmptyField() {
        show()
        compose.onNodeWithContentDescription("Birthday").performClick()
        // With no date the picker still opens.
        compose.onNodeWithText("Selected Date").assertExists()
    }
}
