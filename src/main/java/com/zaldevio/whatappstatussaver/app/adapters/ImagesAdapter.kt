/*
 * Shows a list of files as a grid of thumbnails, with Glide loading each file's absolute path as a
 * bitmap into the row's ImageView. onCreateViewHolder inflates rv_image_item, and the holder looks
 * up iv_thumbnail once. onBindViewHolder loads the image and wires a tap that hands the file's
 * absolute path to the listener given through setItemClickListener.
 */
package com.zaldevio.whatappstatussaver.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldevio.whatappstatussaver.app.R
import com.zaldevio.whatappstatussaver.app.interface_.ItemClickListener
import com.zaldevio.whatappstatussaver.app.utlis.AppConstants.Companion.IMAGE_TYPE

import java.io.File

/**
 * Rows are built from fileList in the order given; FILE_TYPE is only compared against IMAGE_TYPE while
 * binding.
 */
class ImagesAdapter(private val fileList: ArrayList<File>, var FILE_TYPE: Int, private val context: Context,)
    :RecyclerView.Adapter<ImagesAdapter.CustomViewHolder>(){
    /**
     * Must be set through setItemClickListener before any thumbnail is tapped. Binding never reads
     * it; only the click handler does.
     */
    private lateinit var itemClickListener: ItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_image_item, parent, false))
    }
    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        if ( FILE_TYPE == IMAGE_TYPE){
            Glide.with(context).load(fileList.get(position).absolutePath).asBitmap().into(holder.ivThumbnail)

        }else{
            Glide.with(context).load(fileList.get(position).absolutePath).asBitmap().into(holder.ivThumbnail)
        }

        // The click handler keeps the position it was bound with, so taps are resolved against
        // fileList at that index.
        holder.ivThumbnail.setOnClickListener {
            itemClickListener.onClick(fileList[position].absolutePath)


        }

    }
    override fun getItemCount(): Int {
        // One row per entry in fileList, the same list object the adapter was built with.
        return fileList.size
    }

    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Found once per holder, so rebinding a recycled holder reuses this view.
         */
        var ivThumbnail : ImageView = itemView.findViewById(R.id.iv_thumbnail)

    }

     /**
      * Replaces any earlier listener. Handlers already set on bound rows read the field when
      * tapped, so they use the new listener too.
      */
     fun setItemClickListener(itemClickListener: ItemClickListener){
         this.itemClickListener = itemClickListener
    }
}
