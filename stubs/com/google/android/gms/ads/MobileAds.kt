// A plain stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves:
// only the members that MainActivity calls. It shows no ads; like the SDK, it answers on the main looper.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) {
        Handler(Looper.getMainLooper()).post(onInitializationComplete)
    }

    // With no real ads there are no test devices to mark: the configuration is taken and unused.
    fun setRequestConfiguration(configuration: RequestConfiguration) {}
}

class RequestConfiguration {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>) = this
        fun build() = RequestConfiguration()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError?) {}
    open fun onAdShowedFullScreenContent() {}
}
