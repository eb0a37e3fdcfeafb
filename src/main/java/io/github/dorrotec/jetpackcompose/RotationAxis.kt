/*
 * Names the two axes, X and Y, for a rotation.
 */
package io.github.dorrotec.jetpackcompose

enum class RotationAxis {
    AxisX,
    AxisY
}
