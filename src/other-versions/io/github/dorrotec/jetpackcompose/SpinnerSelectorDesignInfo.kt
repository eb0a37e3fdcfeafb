/*
 * Semantics block that sets the given ConstraintLayout Measurer as the node's designInfoProvider;
 * it writes no other semantics property.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class SpinnerSelectorDesignInfo(private val measurer: Measurer): (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
