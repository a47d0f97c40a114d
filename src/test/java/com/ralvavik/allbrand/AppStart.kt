/*
 * Starts MainActivity under Robolectric and prints the action bar title, the pager's current page
 * and the resource name of the selected bottom item. It then draws the whole window into a bitmap
 * and writes it out as a PNG. NATIVE graphics mode makes that draw produce real pixels.
 */
package com.ralvavik.allbrand

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ralvavik.allbrand.view.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: Robolectric hosts the app. Run it with `mvn test -Dtest=AppStart`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // setup() takes the activity through create, start, resume and visible, so the window is
        // laid out and has a size.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Title: ${activity.supportActionBar?.title}")
        println("Page: ${activity.view_pager.currentItem}")
        println("Bottom item: ${activity.resources.getResourceEntryName(activity.bottom_navigation.selectedItemId)}")
        val decorView = activity.window.decorView
        // createBitmap throws if the window's width or height is zero.
        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(bitmap))
        // The path is relative to the working directory, and outputStream throws if the target
        // folder is missing.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }
}
