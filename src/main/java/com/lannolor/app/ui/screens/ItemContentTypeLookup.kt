/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list.
 */
package com.lannolor.app.ui.screens

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(contentTypeIndex: Int): Any? = contentType(items[contentTypeIndex])
}
