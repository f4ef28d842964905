/*
 * Callback that asks for a detail view of a file path and type.
 */
package com.zaldevio.whatappstatussaver.app.interface_

interface ActiveDetailListener {

    fun activeDetailFragment(filePath: String, fileType: String)

}
