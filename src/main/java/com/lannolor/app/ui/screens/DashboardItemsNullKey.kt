/*
 * Item lambda that ignores its argument and returns null for every item.
 */
package com.lannolor.app.ui.screens

object DashboardItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
