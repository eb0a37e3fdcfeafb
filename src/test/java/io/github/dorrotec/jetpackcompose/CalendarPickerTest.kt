/*
 * Shows a picker on 10 February 2024 in the US locale before each test and checks the month and
 * year it shows, the days it lists, which day is marked and the dates it reports. Header colour is
 * held in state so a test can force a recomposition.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarPickerTest {
    @get:Rule
    val compose = createComposeRule()

    private val clicked = mutableListOf<Date>()
    private val headerTextColor = mutableStateOf(Color.Black)

    @Before
    fun showFebruary2024() {
        Locale.setDefault(Locale.US)
        compose.setContent {
            CalendarPicker(
                date = GregorianCalendar(2024, Calendar.FEBRUARY, 10).time,
                headerTextColor = headerTextColor.value
            ) { clicked += it }
        }
    }

    private fun assertShows(month: String, year: String) {
        compose.onNodeWithText(month).assertExists()
        compose.onNodeWithText(year).assertExists()
    }

    /**
     * Year and month steppers share the Previous and Next descriptions; index 0 is the year pair
     * and index 1 the month pair.
     */
    private fun monthButton(description: String) = compose.onAllNodesWithContentDescription(description)[1]

    /**
     * A selected day is marked by its state description.
     */
    private fun selected(day: String) = compose.onNodeWithText(day)
        .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Seleccionado"))

    @Test
    fun showsTheMonthOfTheDateWithThatDaySelected() {
        assertShows("February", "2024")
        (1..29).forEach { compose.onNodeWithText("$it").assertExists() }
        compose.onNodeWithText("30").assertDoesNotExist()
        selected("10")
    }

    @Test
    fun monthButtonsStepAndWrapAcrossYears() {
        monthButton("Previous").performClick()
        assertShows("January", "2024")
        // Stepping back from January wraps to December of the year before.
        monthButton("Previous").performClick()
        assertShows("December", "2023")
        monthButton("Next").performClick()
        assertShows("January", "2024")
        // Recomposing the picker with the same date keeps the month shown.
        headerTextColor.value = Color.Blue
        // waitForIdle lets that recomposition run before the month is checked again.
        compose.waitForIdle()
        assertShows("January", "2024")
    }

    @Test
    fun yearButtonsChangeOnlyTheYear() {
        compose.onAllNodesWithContentDescription("Next")[0].performClick()
        assertShows("February", "2025")
        compose.onAllNodesWithContentDescription("Previous")[0].performClick()
        compose.onAllNodesWithContentDescription("Previous")[0].performClick()
        assertShows("February", "2023")
    }

    @Test
    fun tappingADayReportsItsDateAndSelectsIt() {
        compose.onNodeWithText("15").performClick()
        // The reported date is the start of the day, equal to a midnight GregorianCalendar.
        assertEquals(listOf(GregorianCalendar(2024, Calendar.FEBRUARY, 15).time), clicked)
        selected("15")
        // Picking 15 clears the mark from 10.
        compose.onNodeWithText("10")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "No Seleccionado"))
    }

    @Test
    fun todayButtonShowsTodaysMonth() {
        compose.onNodeWithContentDescription("Go to Today").performClick()
        val today = Calendar.getInstance()
        // Expected values come from the clock at test time, with Calendar's zero-based month
        // shifted by one for Month.fromNumber.
        assertShows(Month.fromNumber(today.get(Calendar.MONTH) + 1).toString(), "${today.get(Calendar.YEAR)}")
    }
}
