/*
 * Shows a main screen as a WebView page. newInstance picks HomeFragment for HOME and a plain page
 * for every other screen, and stores the screen's URL string id in the arguments. onCreateView
 * reads that id back and loads the URL unless loadsOwnPage says no. Fragment arguments are kept
 * when the fragment manager recreates a fragment, so a restored page loads the same URL.
 */
package com.ralvavik.allbrand.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.ralvavik.allbrand.utility.MainScreen

/** A screen's page: a WebView that loads the screen's URL when its view is made. */
open class WebPageFragment : Fragment() {

    /**
     * Lint warns when JavaScript is enabled, and this annotation silences that warning for this
     * method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // Links open in this WebView, not in a browser.
        webView.webViewClient = WebViewClient()
        if (loadsOwnPage()) {
            // requireArguments throws if the fragment was made without newInstance, because only
            // newInstance sets URL_STRING_ID.
            webView.loadUrl(getString(requireArguments().getInt(URL_STRING_ID)))
        }
        return webView
    }

    /**
     * HomeFragment overrides this to return false while its view is made for a drawer URL.
     */
    protected open fun loadsOwnPage() = true

    companion object {
        private const val URL_STRING_ID = "url_string_id"

        fun newInstance(screen: MainScreen): Fragment =
            (if (screen == MainScreen.HOME) HomeFragment() else WebPageFragment()).apply {
                // For example, SALE gives a WebPageFragment whose arguments hold
                // R.string.url_sale.
                arguments = Bundle().apply { putInt(URL_STRING_ID, screen.urlStringId) }
            }
    }
}
