/*
 * Declares an enum with four constants (Idle, Down, Up, Move) naming drawing actions.
 */
package io.github.dorrotec.testdrawcanvas

enum class DrawAction { Idle, Down, Up, Move }
