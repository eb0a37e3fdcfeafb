/*
 * Draws a drop-down's item list as a composable ColumnScope extension: a fixed-height, padded,
 * vertically scrolling column with one clickable row per item, each drawn by the item composable.
 * A click stores the item as the selected value, closes the drop-down, then passes the item to the
 * selection callback.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class DropDownItemsContent(
    private val height: Dp,
    private val items: List<Any>,
    private val onSelectedItem: (Any) -> Unit,
    private val spinnerValueState: MutableState<Any?>,
    private val expandedDropDownState: MutableState<Boolean>,
    private val itemComposable: @Composable (item: Any) -> Unit
): @Composable ColumnScope.() -> Unit {
    /**
     * The given ColumnScope is not used; a new Column is nested inside the caller's.
     */
    @Composable
    override fun invoke(scope: ColumnScope) =
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .padding(8.dp)
                .verticalScroll(rememberScrollState())
        ) {
            for (item in items) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Both states change before the callback, so it runs with the new
                        // selection set and the drop-down closed.
                        spinnerValueState.value = item
                        expandedDropDownState.value = false
                        onSelectedItem(item)
                    }) {
                    itemComposable(item)
                }
            }
        }
}
