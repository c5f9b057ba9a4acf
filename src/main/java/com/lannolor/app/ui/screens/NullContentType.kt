package com.lannolor.app.ui.screens

// Default content type for list items: none.
internal object NullContentType : (Any) -> Nothing? {
    /**
     * Every item gets null, so items are never split by content type.
     */
    override fun invoke(contentTypeItem: Any): Nothing? = null
}
