package io.github.dorrotec.jetpackcompose

import kotlin.jvm.functions.Function1

/**
 * Swipe callback that ignores every action, for places needing a listener.
 */
private object SwipeableCardNoOpSwipeTwo : Function1<SwipeAction, Unit> {
    override fun invoke(swipeAction: SwipeAction) {}
}
