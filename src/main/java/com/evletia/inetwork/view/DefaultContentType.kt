/*
 * Gives every item a null content type, whatever its value.
 */
package com.evletia.inetwork.view

object DefaultContentType: (Any?) -> Nothing?  {
    override fun invoke(item: Any?): Nothing? = null
}
