// Stand-in for Google's mobile ads SDK, which no registry here serves: the callbacks of an ad load.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}
