/*
 * Function object that flips a shared drop-down expanded flag on each call; when built read-only,
 * calls leave the flag unchanged.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.runtime.MutableState

internal class ToggleDropDownAction(private val readOnly: Boolean,
                                    private val expandedDropDownState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        if (!readOnly)
            expandedDropDownState.value = !expandedDropDownState.value
    }
}
