/*
 * Constraint block that spans the parent's full height and runs horizontally from the parent's
 * start edge to the start edge of the given reference.
 */
package io.github.dorrotec.jetpackcompose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SpinnerIconConstraints(private val spinnerIcon: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(spinnerIcon.start)
        }
    }
}
