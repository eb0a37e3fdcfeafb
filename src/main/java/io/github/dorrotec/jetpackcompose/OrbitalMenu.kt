/*
 * Lays out a radial menu: a core composable centred in a Box, with satellites placed around it on
 * concentric orbits that are drawn as circles behind the content. The outer Box's positioning
 * callback records its size. The core's positioning callback then derives the core's size and
 * centre and the radius of every orbit, updates the expanded flag and calls onCorePositioned.
 * Satellites are composed only after the core has a centre. Each one animates its offset over 700
 * ms between the core centre and a compass point on its orbit, and it is removed once it has
 * animated back while hidden.
 */
package io.github.dorrotec.jetpackcompose

import android.content.res.Configuration
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

@Composable
fun OrbitalMenu(
    modifier: Modifier,
    isExpanded: Boolean,
    orbitColor: Color = MaterialTheme.colorScheme.primary,
    orbitWidth: Dp = 2.dp,
    orbitStyle: DrawStyle? = null,
    core: @Composable BoxScope.() -> Unit,
    satellites: List<Satellite>,
    onCorePositioned: () -> Unit,
    onClickCore: () -> Unit,
    onClickSatellite: (satellite: Satellite) -> Unit
) {
    // This is the highest orbit index, not the number of distinct orbits. With orbits 1 and 3 it
    // is 3, so the radius map gets keys 1, 2 and 3.
    val orbitsNumber = satellites.maxOfOrNull { it.orbit } ?: 0
    val configuration = LocalConfiguration.current
    var fullScreenSize by remember { mutableStateOf(Size.Zero) }
    // Starts equal to the outer size and is then reduced by the core size in the core's
    // positioning callback.
    var screenSize by remember { mutableStateOf(Size.Zero) }
    var coreSize by remember { mutableStateOf(0.dp) }
    var isComposableExpanded by remember { mutableStateOf(false) }
    var coreCenterPosition by remember { mutableStateOf(IntOffset.Zero) }
    // Keys are 1..orbitsNumber, rebuilt whenever orbitsNumber changes. With no satellites the
    // range 1..0 is empty and so is the map.
    var orbitRadius by remember(orbitsNumber) { mutableStateOf((1..orbitsNumber).associateWith { 0f })}

    Box(
        modifier = modifier
            .onGloballyPositioned { layoutCoordinates ->
                screenSize = Size(
                    width = layoutCoordinates.size.width.toFloat(),
                    height = layoutCoordinates.size.height.toFloat()
                )
                fullScreenSize = Size(
                    width = layoutCoordinates.size.width.toFloat(),
                    height = layoutCoordinates.size.height.toFloat()
                )
            }
            .drawBehind {
                // drawCircle is centred on the draw area by default. The core is aligned to the
                // centre of the same Box, so the circles share the core's centre.
                if (isExpanded) {
                    // A circle is drawn for every key, including orbit indices that no satellite
                    // uses.
                    orbitRadius.forEach { (_, radius) ->
                        drawCircle(
                            color = orbitColor,
                            radius = radius,
                            style = orbitStyle ?: Stroke(width = orbitWidth.toPx())
                        )
                    }
                }
            }
    ) {
        // With a z-index of 10 against the satellites' 9, the core is drawn above satellites that
        // slide back to its centre.
        Box(
            modifier = Modifier
                .zIndex(10f)
                .onGloballyPositioned { layoutCoordinates ->
                    coreSize = max(
                        a = layoutCoordinates.size.width,
                        b = layoutCoordinates.size.height
                    ).toFloat().dp

                    // The centre is the top-left in the parent plus half the size. A core at (100,
                    // 200) measuring 60x40 gives (130, 220).
                    coreCenterPosition = layoutCoordinates
                        .positionInParent()
                        .let {
                            IntOffset(
                                x = (it.x + layoutCoordinates.size.width * .5f).toInt(),
                                y = (it.y + layoutCoordinates.size.height * .5f).toInt()
                            )
                        }

                    // coreSize was built from a pixel count with .dp, so its value is that pixel
                    // count again. The subtraction therefore works in pixels.
                    screenSize = Size(
                        fullScreenSize.width - coreSize.value,
                        fullScreenSize.height - coreSize.value
                    )

                    // Each radius scales by orbit/orbitsNumber. In portrait with orbitsNumber 2, a
                    // core of 100 and a Box 1080 wide, screenSize.width is 980. Orbit 1 gives (100
                    // + 490) * 0.5 = 295 and orbit 2 gives (50 + 490) * 1 = 540. In landscape the
                    // height is used instead of the width.
                    orbitRadius = orbitRadius.mapValues { (orbit, _) ->
                        val multiplier = orbit / orbitsNumber.toFloat()
                        (
                            (
                                if (orbit == 1) coreSize.value
                                else coreSize.value * .5f
                            ) +
                            (if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) screenSize.height else screenSize.width) * .5f
                        ) * multiplier
                    }

                    // Satellites count as shown only while the menu is expanded and the core
                    // centre is known.
                    isComposableExpanded = isExpanded && coreCenterPosition != IntOffset.Zero

                    onCorePositioned()
                }
                .align(Alignment.Center)
                .clickable(onClick = onClickCore),
            content = core
        )

        // IntOffset.Zero marks a core that has not been positioned yet, so no satellites are
        // composed before then.
        if (coreCenterPosition != IntOffset.Zero) {
            // Each satellite's orbit must be a key from 1 to orbitsNumber for the radius lookup
            // below to find a value.
            satellites.forEach { satelliteItem ->
                SatelliteComposable(
                    modifier = Modifier
                        .size(48.dp)
                        .zIndex(9f),
                    isVisible = isComposableExpanded,
                    satellite = satelliteItem,
                    centerPosition = coreCenterPosition,
                    orbitRadius = orbitRadius[satelliteItem.orbit]!!,
                    onClick = onClickSatellite,
                )
            }
        }
    }
}

@Composable
private fun SatelliteComposable(
    modifier: Modifier,
    isVisible: Boolean,
    satellite: Satellite,
    centerPosition: IntOffset,
    orbitRadius: Float,
    onClick: (satellite: Satellite) -> Unit
) {
    // Starts as true so that the satellite is composed and measured before its first animation.
    var composableVisibility by remember { mutableStateOf(true) }
    var satelliteSize by remember { mutableStateOf(IntSize.Zero) }
    // The initializers of these remembered states run only on first composition. Later values come
    // from the positioning callback and the writes at the end.
    var animatedCenterPosition by remember { mutableStateOf(centerPosition) }
    var composablePosition by remember { mutableStateOf(animatedCenterPosition) }

    // Calculate the position based on the satellite's place on its orbit
    val position = when (satellite.satellitePosition) {
        // Subtracting the radius and half the height puts the satellite's centre on the orbit.
        // Until the first measurement satelliteSize is zero, so the first target is offset by half
        // the satellite's size.
        SatellitePosition.NORTH -> {
            Offset(
                x = centerPosition.x - satelliteSize.width * 0.5f,
                y = centerPosition.y - (orbitRadius + satelliteSize.height * 0.5f)
            )
        }

        SatellitePosition.EAST -> {
            Offset(
                x = centerPosition.x + orbitRadius - satelliteSize.width * 0.5f,
                y = centerPosition.y - satelliteSize.height * 0.5f
            )
        }

        SatellitePosition.WEST -> {
            Offset(
                x = centerPosition.x - (orbitRadius + satelliteSize.width * 0.5f),
                y = centerPosition.y - satelliteSize.height * 0.5f
            )
        }

        // Screen y grows downward, so south adds the radius to y.
        SatellitePosition.SOUTH -> {
            Offset(
                x = centerPosition.x - satelliteSize.width * 0.5f,
                y = centerPosition.y + (orbitRadius - satelliteSize.height * 0.5f)
            )

        }

        // The diagonals are 45 and 135 degrees, in radians, centred as above.
        SatellitePosition.NORTH_EAST -> {
            // cos and sin of π/4 are both about 0.7071. On a radius of 295, the satellite's centre
            // lands about 208.6 px right of and above the core centre.
            Offset(
                x = centerPosition.x + (orbitRadius * cos(PI.toFloat() / 4) - satelliteSize.width * .5f),
                y = centerPosition.y - (orbitRadius * sin(PI.toFloat() / 4) + satelliteSize.height * .5f)
            )
        }

        SatellitePosition.SOUTH_EAST -> {
            Offset(
                x = centerPosition.x + (orbitRadius * cos(PI.toFloat() / 4) - satelliteSize.width * .5f),
                y = centerPosition.y + orbitRadius * sin(PI.toFloat() / 4) - satelliteSize.height * .5f
            )
        }

        // cos(3π/4) is about -0.7071, which moves x left. The positive sin(π/4) term moves y down.
        SatellitePosition.SOUTH_WEST -> {
            Offset(
                x = centerPosition.x + (orbitRadius * cos(PI.toFloat() * 3 / 4) - satelliteSize.width * .5f),
                y = centerPosition.y + orbitRadius * sin(PI.toFloat() / 4) - satelliteSize.height * .5f
            )
        }

        // This combines the leftward x of south-west with the upward y of north-east.
        SatellitePosition.NORTH_WEST -> {
            Offset(
                x = centerPosition.x + (orbitRadius * cos(PI.toFloat() * 3 / 4) - satelliteSize.width * .5f),
                y = centerPosition.y - (orbitRadius * sin(PI.toFloat() / 4) + satelliteSize.height * .5f)
            )
        }
    }

    // Animate the offset
    val animatedOffset by animateIntOffsetAsState(
        targetValue = composablePosition,
        animationSpec = tween(durationMillis = 700, easing = LinearOutSlowInEasing),
        label = satellite.satelliteKey,
        finishedListener = { composableVisibility = isVisible }
    )

    // The animation's finish listener copies isVisible into composableVisibility. A collapsed
    // satellite is therefore removed only after its move back to the centre ends, while an
    // expanding one stays composed.
    if (composableVisibility) {
        Box(
            modifier = modifier
                .offset { animatedOffset }
                .onGloballyPositioned { layoutCoordinates ->
                    // Store the size of the satellite for positioning calculations
                    satelliteSize = layoutCoordinates.size

                    // Offset that places the satellite centred on the core
                    animatedCenterPosition = IntOffset(
                        x = (centerPosition.x - satelliteSize.width * .5f).toInt(),
                        y = (centerPosition.y - satelliteSize.height * .5f).toInt()
                    )

                    // Update the composable position based on visibility
                    composablePosition = if (isVisible) {
                        // Set the position based on the calculated orbit position
                        IntOffset(
                            x = position.x.toInt(),
                            y = position.y.toInt()
                        )
                    } else {
                        // Reset to center when not visible
                        animatedCenterPosition
                    }
                }
                .background(Color.Red)
                .clickable(onClick = { onClick(satellite) })
                ,
            content = satellite.content
        )
    }

    // Move to the orbit when visible, back to the centre otherwise
    if (!isVisible) {
        // This runs during composition, so collapsing retargets the animation to the core centre
        // on the next recomposition. Writing an unchanged value does not schedule another
        // recomposition.
        composablePosition = animatedCenterPosition
    } else {
        // Restoring visibility recomposes the Box so it is measured again before it animates out
        // to its orbit.
        composableVisibility = true
        // This target uses the position computed in this composition, which the positioning
        // callback also writes after each measurement.
        composablePosition = IntOffset(
            x = position.x.toInt(),
            y = position.y.toInt()
        )
    }
}
