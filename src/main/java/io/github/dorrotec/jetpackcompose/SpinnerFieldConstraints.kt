/*
 * Constraint block pinning an element to its parent's top, bottom and end edges, leaving its start
 * edge unconstrained.
 */
package io.github.dorrotec.jetpackcompose

import androidx.constraintlayout.compose.ConstrainScope

internal object SpinnerFieldConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        }
    }
}
