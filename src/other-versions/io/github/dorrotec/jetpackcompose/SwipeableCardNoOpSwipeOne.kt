package io.github.dorrotec.jetpackcompose

import kotlin.jvm.functions.Function1

/**
 * Swipe callback that ignores every action, for places needing a listener.
 */
private object SwipeableCardNoOpSwipeOne : Function1<SwipeAction, Unit> {
    override fun invoke(swipeAction: SwipeAction) {}
}
