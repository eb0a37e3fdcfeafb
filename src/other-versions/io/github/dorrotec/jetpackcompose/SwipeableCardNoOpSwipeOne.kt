/*
 * Swipe handler that accepts any SwipeAction and ignores it, changing no state.
 */
package io.github.dorrotec.jetpackcompose

private object SwipeableCardNoOpSwipeOne : (SwipeAction) -> Unit {
    override fun invoke(swipeAction: SwipeAction) {}
}
