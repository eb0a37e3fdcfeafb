package io.github.dorrotec.jetpackcompose

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Animates the card back to its resting anchor (0) on the main thread.
@OptIn(ExperimentalMaterialApi::class)
private suspend fun CoroutineScope.resetSwipeableCardAlternate(swipeableState: SwipeableState<Int>){
    // The animation runs in a child job of the receiver scope, so this returns before the card
    // settles.
    launch {
        withContext(Dispatchers.Main){
            swipeableState.animateTo(0)
        }
    }
}
