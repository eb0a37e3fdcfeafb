/*
 * Function object that closes a drop-down by writing false into its shared expanded state.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.runtime.MutableState

internal class CloseDropDownAction(
    private val expandedDropDownState: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        expandedDropDownState.value = false
    }
}
