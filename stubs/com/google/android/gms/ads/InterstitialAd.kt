// Stand-in for Google's mobile ads SDK, which no registry here serves: a full-screen ad that is
// never loaded, so show() is never reached.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null

    fun setAdUnitId(adUnitId: String) {}

    fun isLoading() = false

    fun isLoaded() = false

    /**
     * Loads nothing, unlike the SDK, so no listener callback ever fires.
     */
    fun loadAd(request: AdRequest) {}

    fun show() {}
}
