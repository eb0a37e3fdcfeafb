/*
 * Turns a card's swipe actions into a map from horizontal pixel offset to anchor index, which
 * callers observe through anchorMap. getAnchorMap sorts the actions by dockLeft, sizes each side
 * as button width times that side's action count, and publishes the result; until it runs,
 * observers see only the 0f-to-0 resting anchor.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class SwipeableCardViewModel : ViewModel() {

    private val _anchorMap : MutableLiveData<Map<Float, Int>> by lazy {
        MutableLiveData(mapOf(0f to 0))
    }
    val anchorMap: LiveData<Map<Float, Int>> get() = _anchorMap

    // 0: only initial anchor
    // 1: left anchor
    // 2: left and right anchors
    // 3: right anchor

    private fun actionStateValue(swipeActions: Array<SwipeAction>): Int{
        // Stays 0 for an empty array, since both any checks are then false.
        var returnValue = 0
        val leftAction = swipeActions.any { swipeAction -> swipeAction.dockLeft }
        val rightAction = swipeActions.any { swipeAction -> !swipeAction.dockLeft }

        if(leftAction && !rightAction){
            returnValue = 1
        }
        else if(!leftAction && rightAction){
            returnValue = 3
        }
        else if(leftAction && rightAction){
            returnValue = 2
        }

        return returnValue
    }

    fun getAnchorMap(density: Density, buttonWidth: Dp, swipeActions: Array<SwipeAction>){
        val state = actionStateValue(swipeActions)
        val left = swipeActions.count { it.dockLeft }
        // Example: density 2, buttonWidth 48.dp and two left-docked actions give (96.dp).toPx() =
        // 192f.
        val leftPx = with(density) { (buttonWidth * left).toPx() }
        val right = swipeActions.count { !it.dockLeft }
        val rightPx = with(density) { (buttonWidth * right).toPx() }


        // Anchor 1 always sits at the positive offset leftPx and anchor 2 at the negative offset
        // -rightPx.
        val map = when(state) {
            1 -> { // left anchor
                mapOf(
                    0f to 0,
                    leftPx to 1
                )
            }
            2 -> { // left and right anchors
                mapOf(
                    0f to 0,
                    leftPx to 1,
                    -rightPx to 2
                )
            }
            3 -> { // right anchor
                mapOf(
                    0f to 0,
                    -rightPx to 2
                )
            }
            else -> { // only initial anchor
                mapOf(
                    0f to 0
                )
            }
        }
        // postValue delivers on the main thread later, so of several posts made before then,
        // observers receive only the last.
        _anchorMap.postValue(map)
    }
}
