// Stand-in for Google's mobile ads SDK, which no registry here serves: a banner that never gets an
// ad, as on a network with none to serve. Each load is answered with a failure once it has run.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) {
        // Always fails on the next loop pass; the SDK would fetch an ad.
        post { adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL) }
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}
