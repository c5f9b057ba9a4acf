/*
 * Maps a list index to the key that the lambda gives for that item.
 */
package com.lannolor.app.ui.screens

class DashboardItemsKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
