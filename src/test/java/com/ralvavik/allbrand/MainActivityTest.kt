/*
 * Drives MainActivity under Robolectric through the bottom bar, page swipes, the drawer, outside
 * links, interstitial timing and the exit dialog. Main-looper time moves only when a test idles
 * it, so the ad timings are stepped in whole seconds. Each test reads the activity through the
 * controller, and the helpers check titles, pages and loaded URLs.
 */
package com.ralvavik.allbrand

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import com.ralvavik.allbrand.view.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new test class instance for each test, so every test starts from its own
     * freshly set-up activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * This is read through the controller each time because recreate() swaps in a new activity,
     * and a captured reference would still point to the old one.
     */
    private val activity get() = controller.get()
    private val looper = shadowOf(Looper.getMainLooper())

    private fun title() = activity.supportActionBar!!.title
    private fun url(id: Int) = activity.getString(id)
    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this finds
     * a page's fragment. The !! fails the test if that page was never made, and lastLoadedUrl is
     * the last URL passed to loadUrl.
     */
    private fun pageUrl(position: Int) = shadowOf(activity.supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.view_pager}:$position")!!.view as WebView).lastLoadedUrl

    /**
     * Counts MainActivity's log lines with this message, and each show adds one.
     */
    private fun shown() = ShadowLog.getLogsForTag(activity.TAG).count { it.msg == "Interstitial Ad was shown." }

    // Robolectric draws nothing, so the drawer's slide is stepped to its end here.
    private fun settleDrawer() {
        looper.idleFor(Duration.ofSeconds(1))
        activity.drawer_layout.computeScroll()
        looper.idle()
    }

    private fun chooseInDrawer(itemId: Int) {
        activity.drawer_layout.openDrawer(GravityCompat.START)
        settleDrawer()
        // performIdentifierAction runs the item's handler as a tap would, with no flags.
        activity.nav_view.menu.performIdentifierAction(itemId, 0)
        settleDrawer()
        // The handler has to close the drawer, or this assertion fails.
        assertFalse(activity.drawer_layout.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun startsOnHome() {
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertEquals("Home", title())
        assertEquals(0, activity.view_pager.currentItem)
        assertEquals(R.id.navigation_home, activity.bottom_navigation.selectedItemId)
    }

    @Test
    fun bottomBarMovesToEachScreen() {
        val screens = listOf(R.id.navigation_sale to "Sale", R.id.navigation_account to "Account",
            R.id.navigation_cart to "Cart", R.id.navigation_more to "More", R.id.navigation_home to "Home")
        // For example, the first pair joins position 1 with the sale item and "Sale". Home comes
        // last, so the move back to page 0 from page 4 is checked too.
        for ((position, screen) in listOf(1, 2, 3, 4, 0).zip(screens)) {
            activity.bottom_navigation.findViewById<View>(screen.first).performClick()
            assertEquals(position, activity.view_pager.currentItem)
            assertEquals(screen.second, title())
        }
    }

    @Test
    fun swipeSelectsBottomItemAndTitle() {
        // Setting currentItem directly, as a swipe does when it ends, must update the bottom bar
        // and the title through the pager's page-change path.
        activity.view_pager.currentItem = 3
        assertEquals(R.id.navigation_cart, activity.bottom_navigation.selectedItemId)
        assertEquals("Cart", title())
    }

    /**
     * The toolbar's first ImageButton child is clicked as the drawer toggle, and first() throws if
     * the toolbar has no such child.
     */
    @Test
    fun drawerOpensAndMovesToMoreAndHome() {
        (0 until activity.toolbarr2.childCount).map { activity.toolbarr2.getChildAt(it) }
            .first { it is ImageButton }.performClick()
        settleDrawer()
        assertTrue(activity.drawer_layout.isDrawerOpen(GravityCompat.START))
        chooseInDrawer(R.id.nav_more_apps)
        assertEquals(4, activity.view_pager.currentItem)
        assertEquals("More", title())
        chooseInDrawer(R.id.nav_home)
        assertEquals(0, activity.view_pager.currentItem)
        assertEquals("Home", title())
    }

    @Test
    fun drawerWebPagesLoadOnHome() {
        val pages = mapOf(R.id.nav_about_us to R.string.url_about_us, R.id.nav_contact_us to R.string.url_contact_us,
            R.id.nav_privacy_policy to R.string.url_terms_conditions)
        for ((itemId, urlId) in pages) {
            // Each round starts from More so that the move to page 0 is really made.
            activity.view_pager.currentItem = 4
            chooseInDrawer(itemId)
            assertEquals(0, activity.view_pager.currentItem)
            assertEquals("Home", title())
            assertEquals(url(urlId), pageUrl(0))
        }
        // After a recreate, Home is the page that the fragment manager restored.
        controller.recreate()
        chooseInDrawer(R.id.nav_about_us)
        assertEquals(url(R.string.url_about_us), pageUrl(0))
    }

    @Test
    fun eachPageLoadsItsUrl() {
        val urls = listOf(R.string.url_home, R.string.url_sale, R.string.url_account, R.string.url_cart, R.string.url_more_apps)
        // Selecting a page makes the pager create it, so pageUrl can find its fragment.
        urls.forEachIndexed { position, urlId ->
            activity.view_pager.currentItem = position
            assertEquals(url(urlId), pageUrl(position))
        }
    }

    @Test
    fun interstitialsFollowIntervalWhileAlive() {
        // At 29 seconds no ad has been shown yet, and the 30th second brings the first.
        looper.idleFor(Duration.ofSeconds(29))
        assertEquals(0, shown())
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, shown())
        // At one minute: the reload one interval after the dismissal, and the minute loop's load.
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(3, shown())
        // Once the activity is paused, five more minutes must add no shows.
        controller.pause()
        looper.idleFor(Duration.ofMinutes(5))
        assertEquals(3, shown())
    }

    @Test
    fun firstInterstitialOnlyForTheActivityInFront() {
        // The new activity is recreated, then paused and stopped, so it sits in the background
        // through the first 30 seconds.
        controller.recreate().pause().stop()
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(0, shown())
    }

    @Test
    fun facebookAndInstagramOpenTheirPages() {
        for ((itemId, urlId) in mapOf(R.id.nav_facebook to R.string.url_facebook, R.id.nav_instagram to R.string.url_instagram)) {
            chooseInDrawer(itemId)
            // nextStartedActivity removes the intent it returns, so each round reads only the
            // intent that its own item started.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url(urlId), intent.dataString)
        }
    }

    @Test
    fun rateUsOpensStoreAppElseStorePage() {
        chooseInDrawer(R.id.nav_rate_us)
        val market = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=com.ralvavik.allbrand", market.dataString)
        // The store app's intent must open as a new document.
        assertTrue(market.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT != 0)

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ralvavik.allbrand"))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(web, browser)
        // With checkActivities on, startActivity throws for any intent that nothing resolves. Only
        // the web URL has a resolver here, so the market intent fails and the web page is expected
        // next.
        shadowOf(activity.application).checkActivities(true)
        chooseInDrawer(R.id.nav_rate_us)
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun backAsksBeforeExit() {
        // Back shows an AlertDialog, and its negative button must close the dialog without
        // finishing the activity.
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The button's click posts the dialog's dismissal, so the looper has to run before
        // isShowing is checked.
        looper.idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }
}
