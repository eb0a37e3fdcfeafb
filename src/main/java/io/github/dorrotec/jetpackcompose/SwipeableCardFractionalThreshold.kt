package io.github.dorrotec.jetpackcompose

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig
import kotlin.jvm.functions.Function2

@OptIn(ExperimentalMaterialApi::class)
private object SwipeableCardFractionalThreshold : Function2<Int, Int, ThresholdConfig> {
    /**
     * Both anchor arguments are ignored, so every threshold is 30% of the distance between
     * anchors.
     */
    override fun invoke(p1: Int, p2: Int) = FractionalThreshold(0.3f)
}
