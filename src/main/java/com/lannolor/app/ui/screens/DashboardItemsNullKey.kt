package com.lannolor.app.ui.screens

/**
 * Always returns null, for any item, including null.
 */
object DashboardItemsNullKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
