/*
 * Renders a DataGrid and compares left edges in the root to check column order, which cells sit
 * under which header, that hidden columns vanish, and that header taps are reported.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataGridTest {
    @get:Rule
    val compose = createComposeRule()

    private fun left(text: String): Dp = compose.onNodeWithText(text).getUnclippedBoundsInRoot().left

    @Test
    fun showsVisibleColumnsInOrderWithEachRowsValuesAndReportsHeaderTaps() {
        // visibleIndex, not list order, sets position: Count (0), Day (1), then Name (2); Ratio
        // also has 1 but is hidden.
        val name = GridColumn(2, "Name", DataType.String, "column1", 110.dp, 32.dp)
        val count = GridColumn(0, "Count", DataType.Long, "column2", 110.dp, 32.dp)
        val hidden = GridColumn(1, "Ratio", DataType.Decimal, "column3", 110.dp, 32.dp, visible = false)
        val day = GridColumn(1, "Day", DataType.Date, "column4", 110.dp, 32.dp)
        val clicked = mutableListOf<GridColumn>()
        compose.setContent {
            DataGrid(
                modifier = Modifier,
                columns = listOf(name, count, hidden, day),
                items = listOf(TestEntity("Alpha", 7, 1.5f, Date(0)), TestEntity("Beta", 42, 2.5f, Date(0))),
                onColumnClick = { clicked += it }
            )
        }

        assertTrue(left("Count") < left("Day") && left("Day") < left("Name"))
        // Cells share their header's left edge, which ties each row's value to its column.
        assertEquals(left("Name"), left("Alpha"))
        assertEquals(left("Name"), left("Beta"))
        assertEquals(left("Count"), left("7"))
        assertEquals(left("Count"), left("42"))
        // A hidden column drops both its header and its cells.
        listOf("Ratio", "1.5", "2.5").forEach { compose.onNodeWithText(it).assertDoesNotExist() }

        compose.onNodeWithText("Name").performClick()
        // The tap reports the whole column object.
        assertEquals(listOf(name), clicked)
    }

    @Test
    fun previewShowsItsTestEntities() {
        compose.setContent { DataGridPreview() }
        // The preview is checked by the same order and alignment rules as a hand-built grid.
        assertTrue(left("Header 2") < left("Header 4") && left("Header 4") < left("Header 3"))
        assertEquals(left("Header 1"), left("Data 2"))
        assertEquals(left("Header 2"), left("1000"))
    }
}
