/*
 * Runs the app's single screen container, swapping a start menu, four list screens, and image or
 * video detail screens, and shows a banner ad plus an interstitial ad. menuClick opens a list and
 * records which one in backStack. activeDetailFragment opens a detail screen for a chosen file.
 * onBackPressed reads counter and backStack to step back from detail to list, from list to menu,
 * and from menu to exit. onCreate must run before the others, because it initializes
 * fragmentManager, tvTitle and the interstitial that they use.
 */
package com.zaldevio.whatappstatussaver.app.activities

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.fragments.ImageDetailFragment
import com.zaldevio.whatappstatussaver.app.fragments.ListFragment
import com.zaldevio.whatappstatussaver.app.fragments.MenuFragment
import com.zaldevio.whatappstatussaver.app.fragments.VideoDetailFragment
import com.zaldevio.whatappstatussaver.app.interface_.ActiveDetailListener
import com.zaldevio.whatappstatussaver.app.interface_.MenuCallBackListener
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE_SAVED
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO_SAVED

import java.io.File

class MainActivity : AppCompatActivity(), MenuCallBackListener, ActiveDetailListener
{
    private lateinit var fragmentManager: FragmentManager
    // True only during the two seconds after a back press on the menu; a second press in that
    // window exits.
    private var doubleBackToExitPressedOnce = false
    private lateinit var tvTitle: TextView
    // Screen depth read by onBackPressed: 0 for the menu, 1 for a list, 2 for a detail screen.
    private var counter = 0
    // The last menu item opened by menuClick, starting at 0. onBackPressed uses it to return to
    // that list, and the detail fragments receive it.
    private var backStack = 0
    private lateinit var mInterstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        // The toolbar stays hidden on the start menu; list and detail screens make it visible.
        toolbar.visibility = View.GONE
        tvTitle = toolbar.findViewById(R.id.tv_title)
        adview()
        mInterstitialAd = InterstitialAd(applicationContext)
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial))
        try
        {
            // Loads only when no load is already running or finished; any exception is printed and
            // startup continues.
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAd.loadAd(adRequest)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        requestNewInterstitial()
        // Creates the "WhatsAppStatus" folder at the external storage root, with any missing
        // parents. SplashActivity starts this activity only after storage permissions are granted.
        val f: File = Environment.getExternalStorageDirectory()
        val file = File(f.absolutePath + File.separator + "WhatsAppStatus")
        if (!file.exists()) {
            file.mkdirs()
        }
        fragmentManager = supportFragmentManager
        // Uses add rather than replace because the container is empty on first creation.
        fragmentManager.beginTransaction().add(R.id.fl_container, MenuFragment(), "MenuFragment").commit()
    }

    // Also called from onAdClosed, so a fresh ad is loading after each one is dismissed.
    private fun requestNewInterstitial()
    {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }

    // Sets counter to 1 and backStack to the chosen item, so back from a detail screen reopens
    // this list.
    override fun menuClick(menuItem: Int)
    {
        var fragment: Fragment? = null
        when (menuItem) {
            MENU_IMAGE ->
            {
                fragment = ListFragment.newInstance(MENU_IMAGE)
                backStack = MENU_IMAGE
                tvTitle.text = "Status Images"
                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                counter = 1
            }
            MENU_VIDEO ->
                {
                // The interstitial is shown only if one is already loaded; otherwise the list
                // opens with no ad. Each call installs a new listener that requests another ad
                // once this one closes.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show()
                }
                mInterstitialAd.adListener = object : AdListener()
                {
                    override fun onAdClosed() {
                        requestNewInterstitial()
                    }
                }

                fragment = ListFragment.newInstance(MENU_VIDEO)
                backStack = MENU_VIDEO
                tvTitle.text = "Status Videos"
                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                counter = 1
            }
            MENU_IMAGE_SAVED -> {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show()
                }
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        requestNewInterstitial()
                    }
                }

                fragment = ListFragment.newInstance(MENU_IMAGE_SAVED)
                backStack = MENU_IMAGE_SAVED
                tvTitle.text = "Saved Images"
                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                counter = 1
            }
            MENU_VIDEO_SAVED -> {
                fragment = ListFragment.newInstance(MENU_VIDEO_SAVED)
                backStack = MENU_VIDEO_SAVED
                tvTitle.text = "Saved Videos"
                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                counter = 1
            }
            else -> {
                // Any other item shows the MENU_IMAGE list with the toolbar hidden, but leaves backStack and
                // counter unchanged.
                fragment = ListFragment.newInstance(MENU_IMAGE)
                findViewById<View>(R.id.toolbar).visibility = View.GONE
            }
        }
        // Replaces whatever the container holds, so a list shown from a detail screen discards
        // that detail screen.
        fragment?.also {
            fragmentManager.beginTransaction().replace(R.id.fl_container, it).commit()
        }

    }

    // Only ".jpg" and ".mp4" open a screen; any other fileType changes nothing and leaves counter
    // as it was.
    override fun activeDetailFragment(filePath:String, fileType:String)
    {
        var filePath = filePath
        var fragment: Fragment? = null
        when (fileType)
        {
            ".jpg" ->
            {
                tvTitle.text = "Status Image"
                if (backStack == MENU_IMAGE_SAVED) {
                    // For a saved list, the path is rewritten case-sensitively, so
                    // ".../WhatsApp/Media/.Statuses/a.jpg" becomes ".../Sketch/a.jpg"; every
                    // occurrence is replaced.
                    filePath = filePath.replace("WhatsApp/Media/.Statuses", "Sketch", false)
                    tvTitle.text = "Saved Image"
                }
                fragment =  ImageDetailFragment.newInstance(filePath,backStack)

                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                // Depth 2 makes the next back press reopen the list stored in backStack.
                counter = 2
            }
            ".mp4" ->
            {
                tvTitle.text = "Status Video"
                if (backStack == MENU_VIDEO_SAVED)
                {
                    filePath = filePath.replace("WhatsApp/Media/.Statuses", "Sketch", false)
                    tvTitle.text = "Save Video"
                }
                fragment = VideoDetailFragment.newInstance(filePath,backStack)
                findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
                counter = 2
            }
        }
        fragment?.also {
            fragmentManager.beginTransaction().replace(R.id.fl_container, it).commit()
        }

    }


    // Traced example: on a detail screen from the Saved Videos list (counter 2), back calls
    // menuClick, which reopens that list and sets counter to 1. The next back shows the menu and
    // sets counter to 0. Two more presses within 2000 ms then call finishAffinity.
    override fun onBackPressed() {
        if ((counter == 2) && (backStack != 0)) {
            menuClick(backStack)
            return
        }
        if (counter == 0) {
            if (doubleBackToExitPressedOnce) {
                finishAffinity()
            } else {
                doubleBackToExitPressedOnce = true
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT)
                        .show()
                // The Handler uses this thread's looper, the main thread here, and clears the flag
                // after 2000 ms.
                Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
            }
        } else {
            findViewById<View>(R.id.toolbar).visibility = View.GONE
            fragmentManager.beginTransaction().replace(R.id.fl_container, MenuFragment()).commit()
            counter = 0
        }
    }

    // The banner is shown only after an ad loads and is hidden when loading fails.
    fun adview() {
        val mAdView = findViewById<AdView>(R.id.banner)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                mAdView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.visibility = View.GONE
            }
        })
    }


}
