/*
 * Integer codes for media types and menu entries; every value is distinct, so one when can tell
 * them apart.
 */
package com.zaldevio.whatappstatussaver.app.utlis

class AppConstants {

    companion object {
        const val IMAGE_TYPE = 1
        const val VIDEO_TYPE = 2

        const val MENU_IMAGE = 3
        const val MENU_VIDEO = 4
        const val MENU_IMAGE_SAVED = 5
        const val MENU_VIDEO_SAVED = 6

        const val MENU_SHARE = 7
        const val MENU_RATE_US = 8
    }

}
