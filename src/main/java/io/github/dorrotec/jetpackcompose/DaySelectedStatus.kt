/*
 * Whether a day cell can be tapped or is picked, and the background colour that follows from it.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.ui.graphics.Color

internal enum class DaySelectedStatus {
    NonClickable,
    NonSelected,
    Selected;

    fun isMarked(): Boolean = this == Selected

    /**
     * The given colour for a marked day, transparent otherwise.
     */
    fun color(selectedColor: Color): Color = if (isMarked()) selectedColor else Color.Transparent
}
