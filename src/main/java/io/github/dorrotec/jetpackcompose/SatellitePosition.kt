/*
 * The eight compass points around the core where an orbital menu item may sit.
 */
package io.github.dorrotec.jetpackcompose

enum class SatellitePosition {
    NORTH,
    EAST,
    WEST,
    SOUTH,
    NORTH_EAST,
    SOUTH_EAST,
    SOUTH_WEST,
    NORTH_WEST
}
