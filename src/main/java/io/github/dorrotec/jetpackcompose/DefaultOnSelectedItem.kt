/*
 * No-op selection callback that accepts any item and does nothing with it.
 */
package io.github.dorrotec.jetpackcompose

internal object DefaultOnSelectedItem : (Any) -> Unit { override fun invoke(item: Any): Unit = Unit }
