package io.github.dorrotec.jetpackcompose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * A DataGrid column: its header and the cells read from each row's property named [fieldName].
 */
data class GridColumn(
    val visibleIndex: Int,
    val title: String,
    val dataType: DataType,
    val fieldName: String,
    val width: Dp,
    val height: Dp,
    val visible: Boolean = true,
    val backgroundColor: Color = Color.LightGray,
    val textColor: Color = Color.Black,
    val textSize: TextUnit = TextUnit.Unspecified,
    val fontWeight: FontWeight? = null,
    val textAlign: TextAlign? = null
)
