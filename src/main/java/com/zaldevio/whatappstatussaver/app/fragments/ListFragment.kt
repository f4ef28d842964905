/*
 * Lists status or saved media files from external storage in a two-column grid and passes a tapped
 * file to the host activity. The menu id passed to newInstance picks a folder under the external
 * storage root and a file extension in onViewCreated. fileLoader then keeps the folder's direct
 * children whose names end in that extension, and the result feeds an ImagesAdapter. A tap first
 * makes sure the Sketch folder exists, then calls the host's ActiveDetailListener with the file's
 * path and the extension.
 */
package com.zaldevio.whatappstatussaver.app.fragments

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.adapters.ImagesAdapter
import com.zaldevio.whatappstatussaver.app.interface_.ActiveDetailListener
import com.zaldevio.whatappstatussaver.app.interface_.ItemClickListener
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE_SAVED
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_VIDEO_SAVED
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.VIDEO_TYPE

import java.io.File

/**
 * Bundle key for the menu id. newInstance writes it and onCreate reads it, even though the name
 * says file type.
 */
private const val ARG_FILE_TYPE = "file_type"


class ListFragment : Fragment() {
    private var selectedMenu: Int? = null
    private var activeDetailListener: ActiveDetailListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedMenu = it.getInt(ARG_FILE_TYPE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement ActiveDetailListener is not kept, and taps then lead
        // nowhere.
        if (context is ActiveDetailListener) {
            activeDetailListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sdCardFilePath = Environment.getExternalStorageDirectory().absolutePath
        var folderPath = ""
        var fileType = ""
        // Each menu id sets a folder relative to external storage and an extension. For example,
        // MENU_VIDEO_SAVED selects Sketch and .mp4.
        when (selectedMenu) {
            MENU_IMAGE -> {
                folderPath = "WhatsApp/Media/.Statuses"
                fileType = ".jpg"
            }
            MENU_VIDEO -> {
                folderPath = "WhatsApp/Media/.Statuses"
                fileType = ".mp4"
            }
            MENU_IMAGE_SAVED -> {
                folderPath = "Sketch"
                fileType = ".jpg"
            }
            MENU_VIDEO_SAVED -> {
                folderPath = "Sketch"
                fileType = ".mp4"
            }
            else -> {
                folderPath = "WhatsApp/Media/.Statuses"
            }
        }
        // With a storage root of /sdcard and MENU_IMAGE, this gives
        // /sdcard/WhatsApp/Media/.Statuses.
        val filePath = sdCardFilePath + File.separator + folderPath
        // The folder is scanned once per view creation. Files added later appear only when the
        // view is recreated.
        val fileList: ArrayList<File> = fileLoader(File(filePath), fileType)
        val gridLayoutManager = GridLayoutManager(activity, 2) // number of grid columns
        val rvLoadData = view.findViewById<RecyclerView>(R.id.rv_load_data)
        // The adapter always gets VIDEO_TYPE. With no activity there is no adapter, and the list
        // stays empty.
        val imagesAdapter = activity?.let { ImagesAdapter(fileList, VIDEO_TYPE, it) }
        rvLoadData.layoutManager = gridLayoutManager
        rvLoadData.adapter = imagesAdapter
        imagesAdapter?.setItemClickListener(object : ItemClickListener {
            override fun onClick(srcFile: String) {
                val sdCardFilePath =
                    Environment.getExternalStorageDirectory().absolutePath + File.separator + "Sketch"

                val file = File(sdCardFilePath)
                // Done on every tap, so the Sketch folder exists before the detail screen can save
                // into it. mkdir creates only the last path level.
                if (!file.exists()) {
                    file.mkdir()
                }
                // The extension is passed on here, not the menu id, so the host gets the same
                // fileType string chosen above.
                activeDetailListener?.activeDetailFragment(
                    File(srcFile).absolutePath,
                    fileType
                )
            }
        })


    }

    /**
     * Scans only the direct children of root, keeping the order listFiles returns and every entry
     * whose name ends with fileType, directories included.
     */
    private fun fileLoader(root: File, fileType: String): ArrayList<File> {
        val fileList: ArrayList<File> = ArrayList()
        if (root.exists()) {
            // listFiles returns null when root is not a readable directory. That case, like a
            // missing root, returns the empty list.
            val fileNames = root.listFiles() ?: return fileList
            if (fileNames.isNotEmpty()) {
                for (file in fileNames) {
                    if (file.name.endsWith(fileType)) {
                        fileList.add(file)
                    }

                }
            }
        }
        return fileList

    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ListFragment.
         */
        @JvmStatic
        fun newInstance(fileType: Int) =
            ListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_FILE_TYPE, fileType)
                }
            }
    }
}
