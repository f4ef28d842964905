// Stand-in for Google's mobile ads SDK, which no registry here serves: an ad request with nothing in it.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }
}
