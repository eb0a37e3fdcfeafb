package io.github.dorrotec.jetpackcompose

/**
 * No-op selection callback: accepts any item and ignores it.
 */
internal object DefaultOnSelectedItem : (Any) -> Unit { override fun invoke(p1: Any): Unit = Unit }
