package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * An OrbitalMenu item on [orbit] (1 is the innermost), at [satellitePosition] of the core.
 * [satelliteKey] labels its animation.
 */
data class Satellite(
    val orbit: Int,
    val satellitePosition: SatellitePosition,
    val satelliteKey: String,
    val content: @Composable BoxScope.() -> Unit
)
