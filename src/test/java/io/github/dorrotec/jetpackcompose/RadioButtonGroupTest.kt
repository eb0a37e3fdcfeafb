/*
 * Checks that the radio group draws one selectable item per value except the excluded ones, marks
 * the given value, and reports taps.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadioButtonGroupTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * A small enum gives the group a fixed set of values.
     */
    private enum class Fruit { Apple, Banana, Cherry }

    @Test
    fun showsOneItemPerValueLessExcludedAndReportsTaps() {
        val checked = mutableListOf<Fruit>()
        compose.setContent {
            RadioButtonGroup(
                radioButtonLabel = { Text(it.name) },
                radioButtonValues = Fruit.values(),
                selectedValue = Fruit.Banana,
                excludedValues = arrayOf(Fruit.Cherry),
                onCheckedChanged = { checked += it }
            )
        }
        // Excluded values get no item at all.
        compose.onNodeWithText("Cherry").assertDoesNotExist()
        val buttons = compose.onAllNodes(isSelectable())
        // Apple and Banana remain, in the order of the values array, with Banana the one selected.
        buttons.assertCountEquals(2)
        buttons[0].assertIsNotSelected()
        buttons[1].assertIsSelected()

        compose.onNodeWithText("Apple").performClick()
        // The label and the button each report Apple once, even though Apple was tapped already.
        buttons[0].performClick()
        assertEquals(listOf(Fruit.Apple, Fruit.Apple), checked)
    }
}
