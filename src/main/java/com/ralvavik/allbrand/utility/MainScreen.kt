package com.ralvavik.allbrand.utility

import com.ralvavik.allbrand.R

/** The main screens: each one's bottom bar item, title and the URL of the page that it shows. */
enum class MainScreen(val menuItemId: Int, val titleStringId: Int, val urlStringId: Int) {
    HOME(R.id.navigation_home, R.string.title_home, R.string.url_home),
    SALE(R.id.navigation_sale, R.string.title_sale, R.string.url_sale),
    ACCOUNT(R.id.navigation_account, R.string.title_account, R.string.url_account),
    CART(R.id.navigation_cart, R.string.title_cart, R.string.url_cart),
    MORE(R.id.navigation_more, R.string.title_more, R.string.url_more_apps)
}

/** The screen of a bottom bar item, or null for any other menu item. */
fun getMainScreenForMenuItem(menuItemId: Int): MainScreen? =
    MainScreen.values().firstOrNull { it.menuItemId == menuItemId }
