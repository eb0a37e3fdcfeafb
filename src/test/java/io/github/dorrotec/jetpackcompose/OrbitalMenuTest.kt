/*
 * Lays out an orbital menu in a 300 dp box and measures each satellite's offset from the core to
 * check that compass points give directions and higher orbits lie further out. Satellites can be
 * added through state to make a new outer orbit, and expansion is held in state to test
 * collapsing. Tap callbacks are recorded.
 */
package io.github.dorrotec.jetpackcompose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class OrbitalMenuTest {
    @get:Rule
    val compose = createComposeRule()

    private val expanded = mutableStateOf(true)
    /**
     * Counts calls of onCorePositioned; the test only needs it to have run.
     */
    private var corePositioned = 0
    private var coreClicks = 0
    private val satellitesClicked = mutableListOf<Satellite>()
    private val satellites = listOf(
        Satellite(1, SatellitePosition.NORTH, "north") { Text("north") },
        Satellite(2, SatellitePosition.SOUTH, "south") { Text("south") },
        Satellite(2, SatellitePosition.EAST, "east") { Text("east") },
        Satellite(1, SatellitePosition.SOUTH_WEST, "south-west") { Text("south-west") },
    )

    /**
     * Extra satellites appended after the fixed four, set while the menu is shown.
     */
    private val added = mutableStateOf(emptyList<Satellite>())

    private fun show() = compose.setContent {
        OrbitalMenu(
            modifier = Modifier.size(300.dp),
            isExpanded = expanded.value,
            core = { Text("core") },
            satellites = satellites + added.value,
            onCorePositioned = { corePositioned++ },
            onClickCore = { coreClicks++ },
            onClickSatellite = { satellitesClicked += it }
        )
    }

    /** Where the node's centre lies from the core's centre, in dp. */
    private fun fromCore(text: String): Offset {
        val core = compose.onNodeWithText("core").getBoundsInRoot()
        val node = compose.onNodeWithText(text).getBoundsInRoot()
        // Summing both edges and halving gives the centre difference; a node 10 dp above the
        // core's centre yields y = -10, so up is negative.
        return Offset(
            ((node.left + node.right) - (core.left + core.right)).value / 2,
            ((node.top + node.bottom) - (core.top + core.bottom)).value / 2
        )
    }

    @Test
    fun expandedShowsSatellitesAroundTheCoreAndReportsTaps() {
        show()
        assertTrue(corePositioned > 0)
        val north = fromCore("north")
        val south = fromCore("south")
        val east = fromCore("east")
        val southWest = fromCore("south-west")
        // Pixel rounding leaves up to a pixel off the axis.
        assertTrue("$north", north.y < 0 && abs(north.x) <= 1)
        // South sits on orbit 2, so it must lie further from the core than north on orbit 1.
        assertTrue("$south", south.y > -north.y && abs(south.x) <= 1)
        assertTrue("$east", east.x > 0 && abs(east.y) <= 1)
        // A diagonal satellite sits on its orbit at 45 degrees, as far out as north on the same orbit.
        assertTrue("$southWest", southWest.x < 0 && abs(southWest.x + southWest.y) <= 2)
        assertEquals(-north.y, hypot(southWest.x, southWest.y), 2f)

        compose.onNodeWithText("east").performClick()
        // satellites[2] is east, and the callback receives the Satellite tapped.
        assertEquals(listOf(satellites[2]), satellitesClicked)
        compose.onNodeWithText("core").performClick()
        assertEquals(1, coreClicks)
    }

    @Test
    fun aSatelliteOnANewOuterOrbitIsPlacedBeyondTheOthers() {
        show()
        // Orbit 3 is beyond every fixed satellite, so west must be further out than east on orbit
        // 2.
        added.value = listOf(Satellite(3, SatellitePosition.WEST, "west") { Text("west") })
        // waitForIdle lets recomposition place the new satellite before measuring.
        compose.waitForIdle()
        val west = fromCore("west")
        assertTrue("$west", -west.x > fromCore("east").x && abs(west.y) <= 1)
    }

    @Test
    fun collapsedHidesTheSatellitesOnceTheyAreBack() {
        show()
        expanded.value = false
        // Waiting for idle lets the collapse finish before checking that only the core remains.
        compose.waitForIdle()
        compose.onNodeWithText("core").assertExists()
        satellites.forEach { compose.onNodeWithText(it.satelliteKey).assertDoesNotExist() }
    }
}
