/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.lannolor.app.ui.screens

internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(keyIndex: Int): Any = key(items[keyIndex])
}
