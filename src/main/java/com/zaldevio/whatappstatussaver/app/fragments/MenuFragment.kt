/*
 * Shows the home menu as a set of cards. Four cards forward a menu id to the host activity, and
 * two start other activities aimed at the app's store page. Each listing card calls
 * MenuCallBackListener.menuClick with its MENU_ constant. The rate card opens the store page with
 * ACTION_VIEW, and the share card sends the same address as plain text with ACTION_SEND.
 */
package com.zaldevio.whatappstatussaver.app.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.interface_.MenuCallBackListener
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE_SAVED
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO_SAVED

/**
 * A simple [Fragment] subclass.
 */
class MenuFragment : Fragment() {
    /**
     * Set only in onAttach, and only when the host implements MenuCallBackListener. Every
     * listing-card click reads it, so the host must implement the interface.
     */
    private lateinit var menuCallBackListener: MenuCallBackListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MenuCallBackListener) {
            menuCallBackListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each card id is looked up in fragment_menu, and each card below gets one fixed action.
        val cvDownloadImages = view.findViewById<CardView>(R.id.cv_downlod_images)
        val cvDownloadVideos = view.findViewById<CardView>(R.id.cv_download_videos)
        val cvSavedImages = view.findViewById<CardView>(R.id.cv_saved_images)
        val cvSavedVideos = view.findViewById<CardView>(R.id.cv_saved_videos)
        val cvShare = view.findViewById<CardView>(R.id.cv_share)
        val cvRateUs = view.findViewById<CardView>(R.id.cv_rate_us)

        // The four listing cards differ only in the constant they pass. The host decides what each
        // id shows, for example which ListFragment to open.
        cvDownloadImages.setOnClickListener {
            menuCallBackListener.menuClick(MENU_IMAGE)

        }
        cvDownloadVideos.setOnClickListener {
            menuCallBackListener.menuClick(MENU_VIDEO)
        }
        cvSavedImages.setOnClickListener {
            menuCallBackListener.menuClick(MENU_IMAGE_SAVED)
        }
        cvSavedVideos.setOnClickListener {
            menuCallBackListener.menuClick(MENU_VIDEO_SAVED)
        }
        cvRateUs.setOnClickListener {
            // Opens the app's store listing in whatever app handles that address for ACTION_VIEW.
            val marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.zaldevio.whatappstatussaver.app")
            val cardIntent = Intent(Intent.ACTION_VIEW,marketUri)
            startActivity(cardIntent)
        }
        cvShare.setOnClickListener {
          val link = "https://play.google.com/store/apps/details?id=com.zaldevio.whatappstatussaver.app"
            // The intent is started directly, with no chooser wrapped around it, so the system's
            // usual resolution decides which app receives it.
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                // Only this text is sent, with the store address appended, and no subject or
                // stream extra is set.
                putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: $link")
                type = "text/plain"
            }
            startActivity(sendIntent)
        }

    }


}
