package com.ralvavik.allbrand.view.fragment

import android.webkit.WebView
import com.ralvavik.allbrand.view.MainActivity

/** The Home screen's page, which also shows the pages that the drawer opens. */
class HomeFragment : WebPageFragment() {

    private val mainActivity get() = requireActivity() as MainActivity

    // A view made while MainActivity moves to Home to show a navigation URL skips the home page.
    override fun loadsOwnPage() = !mainActivity.isNavigationUrl

    fun onNavigationUrlLoad(url: String) {
        mainActivity.isNavigationUrl = false
        (requireView() as WebView).loadUrl(url)
    }
}
