/*
 * Callback that receives an integer code for the chosen menu item.
 */
package com.zaldevio.whatappstatussaver.app.interface_

interface MenuCallBackListener {

    fun menuClick(menuItem: Int)

}
