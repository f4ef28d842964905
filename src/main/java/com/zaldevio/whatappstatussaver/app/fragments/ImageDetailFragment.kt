package com.zaldevio.whatappstatussaver.app.fragments

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.MENU_IMAGE_SAVED

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

private const val ARG_FILE_NAME = "file_name"
private const val ARG_PARENT_FRAGMENT = "parent_fragment"

/**
 * A simple [Fragment] subclass.
 * Use the [ImageDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ImageDetailFragment : Fragment() {
    private var fileName: String? = null
    /**
     * Holds the menu code of the opening list: 3 shows the save button, 5 hides it, and any other
     * value leaves the layout's own visibility.
     */
    private var parentMenu: Int?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fileName = it.getString(ARG_FILE_NAME)
            // getInt yields 0 when the key is absent, so parentMenu is non-null whenever
            // arguments exist.
            parentMenu = it.getInt(ARG_PARENT_FRAGMENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_detait, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivImages = view.findViewById<ImageView>(R.id.iv_images)
        val cSave = view.findViewById<ConstraintLayout>(R.id.c_save)
        parentMenu?.let {
            when(it){
                MENU_IMAGE_SAVED->{
                    cSave.visibility = View.GONE
                }
                MENU_IMAGE->{
                    cSave.visibility = View.VISIBLE
                }

            }
        }

        Glide.with(context).load(fileName).asBitmap().into(ivImages)

     cSave.setOnClickListener {

         val source = File(fileName)
         // The destination swaps the status folder for Sketch, e.g.
         // /sdcard/WhatsApp/Media/.Statuses/a.jpg becomes /sdcard/Sketch/a.jpg.
         val destinationFile = File(fileName?.replace("WhatsApp/Media/.Statuses", "Sketch"))
         // The copy runs off the main thread and the toast follows in onPostExecute.
         SaveFileSync().execute(source, destinationFile)
     }
    }

    /**
     * Creates missing parent folders and an empty target, then writes the whole source into it
     * from offset 0. Both channels are closed in finally, even when the transfer throws.
     */
    @Throws(IOException::class)
    fun copyFile(sourceFile: File?, destFile: File) {
        if (!destFile.parentFile.exists()) destFile.parentFile.mkdirs()
        if (!destFile.exists()) destFile.createNewFile()
        var source: FileChannel? = null
        var destination: FileChannel? = null
        try {
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destFile).channel
            destination.transferFrom(source, 0, source.size())
        } finally {
            source?.close()
            destination?.close()
        }
    }


    /**
     * params[0] is the source and params[1] the destination. A null destination skips the copy,
     * but the toast still shows. The returned string is the toast, and an IOException makes it
     * "Image is not saved".
     */
    inner class SaveFileSync : AsyncTask<File?, Void?, String>() {


        override fun doInBackground(vararg params: File?): String {
            val destinationFile = params[1]
            try {
                destinationFile?.let {
                    copyFile(params[0], it)

                }
            } catch (e: IOException) {
                return "Image is not saved"
            }

            return "Image is saved"
        }

        override fun onPostExecute(result: String?) {
            // The fragment may have left its activity while the copy ran.
            activity?.let { Toast.makeText(it, result, Toast.LENGTH_SHORT).show() }
            super.onPostExecute(result)

        }

    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ImageDetailFragment.
         */
        @JvmStatic
        fun newInstance( fileName: String, parentMenu: Int) =
            ImageDetailFragment().apply {
                // The arguments bundle is kept across recreation and read back in onCreate.
                arguments = Bundle().apply {
                    putString(ARG_FILE_NAME, fileName)
                    putInt(ARG_PARENT_FRAGMENT, parentMenu)
                }
            }


    }


}
