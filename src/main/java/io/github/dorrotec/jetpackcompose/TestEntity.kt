package io.github.dorrotec.jetpackcompose

import java.util.Date

/**
 * Immutable value holder whose four columns drive its generated equality, hashing and copy.
 */
data class TestEntity(
    val column1: String,
    val column2: Long,
    val column3: Float,
    val column4: Date
)
