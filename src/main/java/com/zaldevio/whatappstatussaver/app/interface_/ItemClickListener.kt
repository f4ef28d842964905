/*
 * Callback that receives the path of the clicked source file.
 */
package com.zaldevio.whatappstatussaver.app.interface_

interface ItemClickListener {
    fun onClick(srcFile: String)
}
