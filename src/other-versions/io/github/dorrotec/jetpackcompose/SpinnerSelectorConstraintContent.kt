/*
 * Renders the closed field of a spinner inside a ConstraintLayout. A trailing icon pinned to the
 * parent's end flips the shared expanded flag when clicked. A column filling the remaining width
 * shows either the label or the selected item. The expanded flag and the selected value are
 * MutableStates owned by the caller, so reading them here recomposes this content when they
 * change. Each call resets the scope, rebuilds both refs, and calls the callback if the helpers
 * hash moved.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDropDown
import androidx.compose.material.icons.rounded.ArrowDropUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

private class SpinnerSelectorConstraintContent(
  private val scope: ConstraintLayoutScope,
  private val onHelpersChanged: () -> Unit,
  private val expandedTrailingIcon: ImageVector?,
  private val collapsedTrailingIcon: ImageVector?,
  private val readOnly: Boolean,
  private val expandedDropDown: MutableState<Boolean>,
  private val trailingIconTint: Color,
  private val label: @Composable () -> Unit,
  private val itemComposable: @Composable (Any?) -> Unit,
  private val spinnerValue: MutableState<Any?>
) {
  @Composable
  operator fun invoke() {
    // Captured before the reset so the check after building can compare this pass against the
    // previous one.
    val helperLastHashCode = scope.helpersHashCode
    // Clears the scope's state from the previous pass before the refs are created again.
    scope.reset()
    with(scope) {
      val (spinnerItem, spinnerIcon) = createRefs()
      // A caller-supplied icon takes priority, and a null one falls back to the Material up or
      // down arrow.
      val iconVector = if (expandedDropDown.value) {
        expandedTrailingIcon ?: Icons.Rounded.ArrowDropUp
      } else {
        collapsedTrailingIcon ?: Icons.Rounded.ArrowDropDown
      }

      Icon(
        modifier = Modifier
          .size(32.dp)
          .constrainAs(spinnerIcon) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
          }
          .focusable(false)
          .clickable(
            onClick = remember(readOnly, expandedDropDown) {
              {
                // In read-only mode the icon still receives clicks but never toggles the dropdown.
                // Keying the remember on readOnly rebuilds this lambda when that flag flips.
                if (!readOnly)
                  expandedDropDown.value = !expandedDropDown.value
              }
            }
          ),
        imageVector = iconVector,
        contentDescription = null,
        tint = trailingIconTint,
      )

      Column(
        modifier = Modifier
          .constrainAs(spinnerItem, remember<ConstrainScope.() -> Unit>(spinnerIcon) {
            {
              top.linkTo(parent.top)
              bottom.linkTo(parent.bottom)
              start.linkTo(parent.start)
              // Ending the column at the icon's start keeps the item or label from running under
              // the icon.
              end.linkTo(spinnerIcon.start)
            }
          })
          .fillMaxWidth(0.93f)
          .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
      ) {
        // A null selection shows the label instead. The non-null branch reads the state a second
        // time, after the null check has already been done.
        if (spinnerValue.value == null)
          label()
        else
          itemComposable(spinnerValue.value!!)
      }
    }

    // Notify the layout when constraint helpers changed during this pass
    if (scope.helpersHashCode != helperLastHashCode) {
      onHelpersChanged()
    }
  }
}
