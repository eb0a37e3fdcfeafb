/*
 * Renders a horizontally scrollable table: a header row of buttons, then a lazily composed list of
 * data rows beneath it. Both the header row and every data row keep only visible columns and order
 * them by visibleIndex, so each cell lines up under its header. Cell text is read by reflection,
 * matching each column's fieldName to a member of the row object. A header click hands its column
 * back to the caller through onColumnClick.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Calendar
import kotlin.reflect.KProperty

@Composable
private fun HeaderCell(column: GridColumn, onClick: ((GridColumn) -> Unit)) {
    // The button takes the column's width and height, the same size DataRow gives each cell, which
    // keeps headers and cells the same width.
    Button(
        onClick = { onClick.invoke(column) },
        modifier = Modifier
            .size(column.width, column.height)
            .padding(0.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = column.backgroundColor)
    ) {
        Text(
            text = column.title,
            modifier = Modifier
                .fillMaxSize()
                .padding(0.dp),
            fontSize = column.textSize,
            fontWeight = column.fontWeight,
            textAlign = column.textAlign
        )
    }
}

@Composable
fun <T: Any> DataRow(row: T, columns: List<GridColumn>) {
    // The class is taken from the runtime object, so members of a subclass can be matched as well
    // as those of T.
    val classType = row::class
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This filter and order must stay the same as the header row's in DataGrid, or cells shift
        // under the wrong headers.
        columns.filter { it.visible }.sortedBy { it.visibleIndex }.forEach { column ->
            // Cell value is read by reflection from the row property named by the column
            val columnField = classType
                .members
                .firstOrNull{ it.name == column.fieldName } as? KProperty<*>
            // With no member named fieldName, or one that is not a property, the cell is drawn
            // empty, so every later cell stays under its header.
            val cellValue = columnField?.let { field -> field.getter.call(row).toString() }.orEmpty()
            // A property that holds null shows the text "null", because Kotlin's toString on a
            // nullable value returns that word.
            Text(
                text = cellValue,
                modifier = Modifier
                    .size(column.width, column.height),
                color = column.textColor,
                fontSize = column.textSize
            )
        }
    }
}

@Composable
fun <T: Any> DataGrid(modifier: Modifier, columns: List<GridColumn>, items: List<T>, onColumnClick: ((GridColumn) -> Unit)) {
    // The scroll sits on the outer Column, so the header row and the rows below move sideways
    // together.
    Column(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            columns
                .filter { it.visible }
                .sortedBy { it.visibleIndex }
                .forEach { column ->
                    HeaderCell(column, onColumnClick)
                }
        }
        // Only rows on screen are composed. Every composed row filters and sorts the columns again
        // and does its own reflection lookup for each cell.
        LazyColumn(modifier = Modifier.fillMaxHeight()) {
            items(items) { item ->
                DataRow(item, columns)
            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun DataGridPreview() {
    // The sample rows use the current time for their date values, so the preview shows different
    // values each time it is rendered.
    DataGrid(
        modifier = Modifier.fillMaxSize(),
        columns = listOf(
            GridColumn(0, "Header 1", DataType.String, "column1", 110.dp, 32.dp),
            GridColumn(1, "Header 2", DataType.Long, "column2", 110.dp, 32.dp),
            GridColumn(3, "Header 3", DataType.Decimal, "column3", 110.dp, 32.dp),
            GridColumn(2, "Header 4", DataType.Date, "column4", 110.dp, 32.dp),
        ),
        items = listOf(
            TestEntity("Data 1", 1000, 2.5f, Calendar.getInstance().time),
            TestEntity("Data 2", 100, 4.5f, Calendar.getInstance().time),
        ),
        onColumnClick = {}
    )
}
