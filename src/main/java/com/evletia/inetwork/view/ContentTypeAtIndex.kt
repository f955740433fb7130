/*
 * Maps each list position to the content type of its item.
 */
package com.evletia.inetwork.view

class ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any?  {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
