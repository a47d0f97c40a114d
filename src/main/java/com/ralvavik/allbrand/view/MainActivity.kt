/*
 * Hosts the app's five main screens in a ViewPager driven by a bottom navigation bar and a side
 * drawer, and runs a recurring full-screen interstitial ad loop. Taps from either menu arrive at
 * the single onNavigationItemSelected, which maps them to a MainScreen, scrolls the pager and sets
 * the toolbar title. Page swipes feed back into the bottom bar through a page-change listener.
 * Drawer links open a page in HomeFragment, launch a browser or store intent, or switch screens.
 * Ad loads come from several timers that share the main looper and the isApplicationAlive flag,
 * which onStart and onResume set and onPause clears, so no ad is shown while the activity is in
 * the background.
 */
package com.ralvavik.allbrand.view

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.adapter.MainPagerAdapter
import com.ralvavik.allbrand.utility.MainScreen
import com.ralvavik.allbrand.utility.MainScreen.ACCOUNT
import com.ralvavik.allbrand.utility.MainScreen.CART
import com.ralvavik.allbrand.utility.MainScreen.HOME
import com.ralvavik.allbrand.utility.MainScreen.MORE
import com.ralvavik.allbrand.utility.MainScreen.SALE
import com.ralvavik.allbrand.utility.getMainScreenForMenuItem
import com.ralvavik.allbrand.view.fragment.HomeFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener,
    NavigationView.OnNavigationItemSelectedListener {

    val TAG = "---HomeActivity"
    private lateinit var mInterstitial: InterstitialAd
    private lateinit var mContext: Context
    private lateinit var mainPagerAdapter: MainPagerAdapter
    // Set to true by showWebContent whenever a drawer link opens a page in the home screen;
    // nothing in this class resets it.
    var isNavigationUrl = false

    // Created on the main thread, so its Runnables run there; it carries the first ad load from
    // initAdsView and the loop from onResume, and onDestroy clears every message on it.
    private val mHandler: Handler = Handler()
    // 60 * 1000 = 60000 ms between loads in the onResume loop, independent of admob_interval_time.
    private val mLoopDelay: Long = 60 * 1000
    private lateinit var mRunnable: Runnable
    // Foreground flag checked by the delayed ad callbacks before they load or show an ad; true
    // from onStart and onResume until onPause.
    private var isApplicationAlive = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, which looks up view_pager, bottom_navigation and the toolbar
        // from this layout.
        setContentView(R.layout.activity_main)
        mContext = this
        initView()
        initAdsView()
    }

    private fun initView() {
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager)
        // Pager position equals the index in this list, so HOME is page 0 and MORE is page 4;
        // showWebContent relies on HOME being page 0 when it casts item 0.
        mainPagerAdapter.items = arrayListOf(HOME, SALE, ACCOUNT, CART, MORE)

        val toolbar = initToolbar()
        initDrawer(toolbar)
        initNavigationView()
        // The !! calls hold because initToolbar has already installed the toolbar as the support
        // action bar; the menu icon is set after the drawer toggle has synced its own indicator.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu)

        val selectedScreen = HOME
        // The adapter is attached only further down, and HOME has index 0, which matches the
        // pager's default current item, so no page change happens at startup.
        scrollToScreen(selectedScreen)
        selectBottomNavigationViewMenuItem(selectedScreen.menuItemId)
        supportActionBar?.setTitle(selectedScreen.titleStringId)
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(this)

        view_pager.adapter = mainPagerAdapter
        // Keeps the bottom bar and title in step when the user swipes; for example, swiping to
        // position 3 picks CART and selects its menu item.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val selectedScreen = mainPagerAdapter.items.get(position)
                selectBottomNavigationViewMenuItem(selectedScreen.menuItemId)
                supportActionBar?.setTitle(selectedScreen.titleStringId)
            }
        })
    }

    private fun initAdsView() {
        /* Initialization of google mobile ads */
        MobileAds.initialize(this) {}
        // Test device list; holds only an empty id
        val testDeviceIds = listOf("")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        // admob_interval_time is read as whole seconds, so "30" gives a 30000 ms delay. A value
        // that is not an integer makes toInt throw. The load is skipped if the activity has left
        // the foreground by then, and onDestroy removes it.
        mHandler.postDelayed({
            if (isApplicationAlive) initInterstitialAdMob(getString(R.string.admob_interstitial_key))
        }, getString(R.string.admob_interval_time).toInt() * 1000L)
    }

    private fun scrollToScreen(mainScreen: MainScreen) {
        val screenPosition = mainPagerAdapter.items.indexOf(mainScreen)
        if (screenPosition != view_pager.currentItem) {
            view_pager.currentItem = screenPosition
        }
    }

    @SuppressLint("RestrictedApi")
    private fun selectBottomNavigationViewMenuItem(menuItemId: Int) {
        // Setting selectedItemId fires the selection listener, which would call
        // onNavigationItemSelected and scroll the pager again from inside a page change, so the
        // listener is detached first and reattached right after.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(null)
        bottom_navigation.selectedItemId = menuItemId
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnNavigationItemSelectedListener(this)
    }

    /**
     * Initialize google interstitial ad mob
     */
    fun initInterstitialAdMob(interstitialAdID: String) {
        // Each call starts a new asynchronous load; a failed load only logs and schedules nothing
        // further.
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(mContext, interstitialAdID, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.e(TAG, "Admob Interstitial error code: ${adError.code}")
                Log.e(TAG, "Admob Interstitial error message: ${adError.message}")
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The loaded ad replaces any earlier one held in mInterstitial; in the background
                // it is kept but not shown.
                mInterstitial = interstitialAd
                // The ad is shown as soon as it loads, if the activity is still in the foreground.
                // The dismissal callback below then schedules the next load after the same interval.
                if (isApplicationAlive) mInterstitial.show(this@MainActivity)
                mInterstitial.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (isApplicationAlive){
                                initInterstitialAdMob(interstitialAdID)
                            }
                        }, getString(R.string.admob_interval_time).toInt() * 1000L)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                        // adError is declared nullable, so both log lines are skipped when it is
                        // null; no reload is scheduled after a failure to show.
                        if (adError != null) {
                            Log.e(TAG, "Admob Interstitial FailedToShow error code: ${adError.code}")
                            Log.e(TAG, "Admob Interstitial FailedToShow error message: ${adError.message}")
                        }
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(TAG, "Interstitial Ad was shown.")
                    }
                }
            }
        })
    }

    private fun showWebContent(url: String) {
        isNavigationUrl = true
        val mainScreen = getMainScreenForMenuItem(R.id.navigation_home)
        if (mainScreen != null) {
            scrollToScreen(mainScreen)

            supportActionBar?.setTitle("Home")
            // The as-cast throws ClassCastException if getItem(0) returns anything other than a
            // HomeFragment.
            val homeFragment: HomeFragment = mainPagerAdapter.getItem(0) as HomeFragment
            homeFragment.onNavigationUrlLoad(url)
        }
    }

    private fun initToolbar(): Toolbar {
        val toolbar = findViewById<Toolbar>(R.id.toolbarr2)
        setSupportActionBar(toolbar)
        return toolbar
    }

    private fun initDrawer(toolbar: Toolbar) {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        // As a drawer listener, the toggle animates the toolbar's menu icon with the drawer slide;
        // syncState below matches the icon to the current open or closed state.
        drawerLayout.addDrawerListener(toggle)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }
        })
        toggle.syncState()
    }

    private fun initNavigationView() {
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
    }

    // Serves both the drawer and the bottom bar, since both register this activity. Drawer items
    // with their own ids are matched first, and any other id, including bottom bar items, goes to
    // the else branch.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.nav_about_us -> {
                showWebContent(resources.getString(R.string.url_about_us))
            }

            item.itemId == R.id.nav_contact_us -> {
                showWebContent(resources.getString(R.string.url_contact_us))
            }

            item.itemId == R.id.nav_privacy_policy -> {
                showWebContent(resources.getString(R.string.url_terms_conditions))
            }

            item.itemId == R.id.nav_more_apps -> {
                val mainScreen = getMainScreenForMenuItem(R.id.navigation_more)
                if (mainScreen != null) {
                    scrollToScreen(mainScreen)
                    supportActionBar?.setTitle("More")
                }
            }

            item.itemId == R.id.nav_home -> {
                val mainScreen = getMainScreenForMenuItem(R.id.navigation_home)
                if (mainScreen != null) {
                    scrollToScreen(mainScreen)
                    supportActionBar?.setTitle("Home")
                }
            }

            item.itemId == R.id.nav_facebook -> {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(resources.getString(R.string.url_facebook))
                startActivity(browserIntent)
            }

            item.itemId == R.id.nav_instagram -> {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(resources.getString(R.string.url_instagram))
                startActivity(browserIntent)
            }

            item.itemId == R.id.nav_rate_us -> {
                rateTheApp(mContext)
            }

            else -> {
                // Handle navigation view item clicks here.
                val mainScreen = getMainScreenForMenuItem(item.itemId)
                // A matched screen returns early and skips the drawer close; an id with no
                // MainScreen falls through, closes the drawer and still returns true.
                if (mainScreen != null) {
                    scrollToScreen(mainScreen)
                    supportActionBar?.setTitle(mainScreen.titleStringId)
                    return true
                }
            }
        }

        // Every branch except a matched else case ends here.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    fun rateTheApp(mContext: Context) {
        // The market scheme targets an installed store app; NO_HISTORY keeps it out of the back
        // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
        val rateAppIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.packageName))
        rateAppIntent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            mContext.startActivity(rateAppIntent)
        } catch (e: ActivityNotFoundException) {
            mContext.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.packageName)
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        isApplicationAlive = true
    }

    override fun onResume() {
        super.onResume()
        isApplicationAlive = true

        // Built anew on each resume; it loads an ad and then reposts itself, so loads repeat every
        // 60000 ms until onPause removes it. This loop runs alongside the reload scheduled after
        // each dismissed ad.
        mRunnable = Runnable {
            initInterstitialAdMob(getString(R.string.admob_interstitial_key))
            mHandler.postDelayed(mRunnable, mLoopDelay)
        }
        mHandler.postDelayed(mRunnable, mLoopDelay)
    }

    override fun onPause() {
        super.onPause()
        // removeCallbacks needs the same Runnable instance, which is why mRunnable is kept in a
        // field; it is always set here because onResume runs before onPause.
        mHandler.removeCallbacks(mRunnable)
        isApplicationAlive = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending Runnable on mHandler, including the first load from initAdsView if
        // it has not yet run.
        mHandler.removeCallbacksAndMessages(null)
    }


    override fun onBackPressed() {
        // Only the positive button calls the superclass handler, which finishes the activity; the
        // negative button just dismisses the dialog.
        AlertDialog.Builder(mContext)
            .setTitle("Exit?")
            .setMessage("Do you really want to exit?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes,
                DialogInterface.OnClickListener { dialog, whichButton -> super@MainActivity.onBackPressed() })
            .setNegativeButton(android.R.string.no, null).show()
    }
}
