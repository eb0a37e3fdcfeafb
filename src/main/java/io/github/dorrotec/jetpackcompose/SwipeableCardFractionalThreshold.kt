/*
 * Supplies swipe thresholds that ignore both anchors, so every transition needs a drag past 30% of
 * the distance between anchors.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

@OptIn(ExperimentalMaterialApi::class)
private object SwipeableCardFractionalThreshold : (Int, Int) -> ThresholdConfig {
    override fun invoke(from: Int, to: Int) = FractionalThreshold(0.3f)
}
