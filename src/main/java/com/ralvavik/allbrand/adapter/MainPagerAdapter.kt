package com.ralvavik.allbrand.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralvavik.allbrand.utility.MainScreen
import com.ralvavik.allbrand.view.fragment.WebPageFragment

/** One page a screen, in the order of items. */
class MainPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    var items: List<MainScreen> = emptyList()

    // Each screen's page is made once and kept as the pager places it, restored ones too, so a caller of
    // getItem reaches the page that the pager shows.
    private val pages = HashMap<MainScreen, Fragment>()

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment =
        pages.getOrPut(items[position]) { WebPageFragment.newInstance(items[position]) }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[items[position]] = it as Fragment }
}
