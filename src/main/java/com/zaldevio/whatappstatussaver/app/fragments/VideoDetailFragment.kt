/*
 * Plays one video file in a VideoView with playback controls and can copy that file to another
 * folder. newInstance stores the path and menu code in the arguments, and onCreate reads them
 * back. onViewCreated then sets the URI, starts playback and shows or hides the save control by
 * menu code. Tapping save runs SaveFileSync on a worker thread, which calls copyFile and reports
 * the result in a toast. onStop stops playback.
 */
package com.zaldevio.whatappstatussaver.app.fragments

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO_SAVED
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

/**
 * newInstance writes these Bundle keys and onCreate reads them, so both must use the same strings.
 */
private const val ARG_FILE_NAME = "file_name"
private const val ARG_PARENT_FRAGMENT = "parent_fragment"

class VideoDetailFragment : Fragment() {

    /**
     * This value is both the playback URI and the copy source.
     */
    private var filePath: String? = null
    private var parentMenu: Int? = null
    /**
     * Assigned in onViewCreated; onStop and initializePlayer read it, so they must not run before
     * the view exists.
     */
    private lateinit var mVideoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            filePath = it.getString(ARG_FILE_NAME)
            // getInt returns 0 when the key is absent, so parentMenu is never null here. A 0
            // matches neither menu constant, so the save button keeps its layout visibility.
            parentMenu = it.getInt(ARG_PARENT_FRAGMENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_detail, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mVideoView = view.findViewById(R.id.vv)
        initializePlayer()

        // The URI is already set by initializePlayer, so start plays that file, with the
        // controller anchored over the video view.
        val mc = MediaController(activity)
        mc.setAnchorView(mVideoView)
        mVideoView.setMediaController(mc)
        mVideoView.start()

        val cSave = view.findViewById<ConstraintLayout>(R.id.c_save)
        parentMenu?.let {
            when (parentMenu) {
                MENU_VIDEO_SAVED -> {
                    cSave.visibility = View.GONE
                }
                MENU_VIDEO -> cSave.visibility = View.VISIBLE
            }
        }

        cSave.setOnClickListener {
            // The destination swaps "WhatsApp/Media/.Statuses" for "Sketch" and keeps the file
            // name, e.g. "/sdcard/WhatsApp/Media/.Statuses/a.mp4" becomes "/sdcard/Sketch/a.mp4".
            SaveFileSync().execute(
                File(filePath),
                File(filePath?.replace("WhatsApp/Media/.Statuses", "Sketch"))
            )
        }
    }

    // Point the video view at the status file
    private fun initializePlayer() {
        val uri = if (filePath != null) getMedia(filePath!!) else null
        mVideoView.setVideoURI(uri)
    }

    /**
     * Uri.parse wraps the raw path string as it stands, adding no scheme.
     */
    private fun getMedia(mediaName: String): Uri {
        return Uri.parse(mediaName)
    }


    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    // Stop video playback.
    private fun releasePlayer() {
        mVideoView.stopPlayback()
    }

    /**
     * doInBackground runs off the main thread, so the file copy does not block the UI, and
     * onPostExecute runs on the main thread, where the toast can be shown.
     */
    inner class SaveFileSync : AsyncTask<File, Void, String>() {

        /**
         * params[0] is the source and params[1] the destination. The returned string is the toast,
         * and an IOException makes it "Video is not saved".
         */
        override fun doInBackground(vararg params: File): String {
            try {
                copyFile(params[0], params[1])
            } catch (e: IOException) {
                return "Video is not saved"
            }
            return "Video is saved"
        }

        override fun onPostExecute(result: String?) {
            // The fragment may have left its activity while the copy ran.
            activity?.let { Toast.makeText(it, result, Toast.LENGTH_SHORT).show() }
            super.onPostExecute(result)
        }
    }

    /**
     * Creates missing parent folders and an empty destination, then copies every byte through
     * FileChannel.transferFrom from position 0. FileOutputStream truncates an existing file, so a
     * repeat save overwrites it, and an IOException goes to the caller.
     */
    @Throws(IOException::class)
    fun copyFile(sourceFile: File?, destFile: File) {
        if (!destFile.parentFile.exists()) {
            destFile.parentFile.mkdirs()
        }

        if (!destFile.exists()) {
            destFile.createNewFile()
        }

        var source: FileChannel? = null
        var destination: FileChannel? = null

        try {
            source = FileInputStream(sourceFile).getChannel()
            destination = FileOutputStream(destFile).getChannel()
            destination.transferFrom(source, 0, source.size())
        } finally {
            source?.close()
            destination?.close()
        }
    }

    /**
     * The framework rebuilds fragments with the no-argument constructor and restores their
     * arguments, so state passed this way survives recreation.
     */
    companion object {
        @JvmStatic
        fun newInstance(fileName: String, parentMenu: Int) =
            VideoDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILE_NAME, fileName)
                    putInt(ARG_PARENT_FRAGMENT, parentMenu)
                }
            }
    }
}
