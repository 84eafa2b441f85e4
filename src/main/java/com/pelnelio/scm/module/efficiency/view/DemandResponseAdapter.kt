/*
 * Shows a list of demand-response items in a RecyclerView, using one of two row layouts per item
 * type. getItemViewType returns the item's type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder casts the holder back using the same type test and fills it.
 * PRODUCT_SUB_VIEW rows show a title, subtitle, icon and an underlined read-more link that passes
 * the item to the click listener. SUPPORTED_PRODUCT_VIEW rows show three product names with
 * images.
 */
package com.pelnelio.scm.module.efficiency.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.makeUnderLine
import com.pelnelio.scm.module.efficiency.model.DemandResponseDataSetPrelogin

class DemandResponseAdapter(      context: Context,    requestTrackingDataList: ArrayList<DemandResponseDataSetPrelogin>,
  clickListener: ItemClickListener
) : Adapter<ViewHolder>() {
    private var mInflater:LayoutInflater=LayoutInflater.from(context)
    private var demandResponseList: ArrayList<DemandResponseDataSetPrelogin> = requestTrackingDataList
    /**
     * Nullable, but the read-more handler dereferences it with !!, so setting it to null makes a
     * read-more tap throw.
     */
    var itemClickListener: ItemClickListener? = clickListener

    interface ItemClickListener {
        fun itemClick(data: DemandResponseDataSetPrelogin)
    }
    class  DemandResponseViewHolderType1 (itemView: View) : ViewHolder(itemView){
        var ivDemandIcon:ImageView = itemView.findViewById(R.id.iv_demandicon)
        var tvDemandHeding:TextView= itemView.findViewById(R.id.tv_demand_heding)
        var tvDemandSubheding:TextView= itemView.findViewById(R.id.tv_demand_subheding)
        var tvReadMore:TextView= itemView.findViewById(R.id.tvReadMore)
        var llTopLayout:LinearLayout = itemView.findViewById(R.id.ll_top_layout)

        /**
         * The link is underlined once here when the holder is created, and again through
         * makeUnderLine on every bind.
         */
        init {
            Utility.makeTextUnderLine(tvReadMore)
        }
    }
    class  DemandResponseViewHolderType2 (itemView: View) : ViewHolder(itemView){
        var tvImgLevel:TextView = itemView.findViewById(R.id.tv_img_level)
        var tvImgLevel2:TextView= itemView.findViewById(R.id.tv_img_level2)
        var tvImgLevel3:TextView= itemView.findViewById(R.id.tv_img_level3)
        var imageProduct1:ImageView = itemView.findViewById(R.id.image_product1)
        var imageProduct2:ImageView= itemView.findViewById(R.id.image_product2)
        var imageProduct3:ImageView= itemView.findViewById(R.id.image_product3)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data:DemandResponseDataSetPrelogin = demandResponseList[position]
        // These tests must match onCreateViewHolder: an item of any other type gets a Type2 holder
        // but has nothing bound here.
        if(data.type == DemandResponseDataSetPrelogin.PRODUCT_SUB_VIEW){
            val viewHolder:DemandResponseViewHolderType1 = (holder as DemandResponseViewHolderType1)
            viewHolder.tvDemandHeding.text = data.title
            viewHolder.tvDemandSubheding.text= data.subtitle
            viewHolder.ivDemandIcon.setImageResource(data.url)
            viewHolder.tvReadMore.makeUnderLine()
            // Set anew on each bind so the lambda captures the item now at this position, not the
            // one the recycled holder showed before.
            viewHolder.tvReadMore.setOnClickListener {
                itemClickListener!!.itemClick(data)
            }
        }else if(data.type == DemandResponseDataSetPrelogin.SUPPORTED_PRODUCT_VIEW){
            val viewHolder:DemandResponseViewHolderType2 = holder as DemandResponseViewHolderType2

            // SUPPORTED_PRODUCT_VIEW items need a non-null supportedproductsdataset, or each !!
            // throws NullPointerException.
            viewHolder.tvImgLevel.text = data.supportedproductsdataset!!.googleNest
            viewHolder.tvImgLevel2.text = data.supportedproductsdataset!!.ecobee
            viewHolder.tvImgLevel3.text = data.supportedproductsdataset!!.honeywellLyric

            viewHolder.imageProduct1.setImageResource(data.supportedproductsdataset!!.googleNesturl)
            viewHolder.imageProduct2.setImageResource(data.supportedproductsdataset!!.ecobeeurl)
            viewHolder.imageProduct3.setImageResource(data.supportedproductsdataset!!.honeywellLyricurl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any viewType other than PRODUCT_SUB_VIEW gets the supported-product layout; attachToRoot
        // is false because RecyclerView attaches rows itself.
        if(viewType == DemandResponseDataSetPrelogin.PRODUCT_SUB_VIEW){
            val view:View = mInflater.inflate(R.layout.adapter_demand_response,parent,false)
            return DemandResponseViewHolderType1(view)
        }else {
            val view:View = mInflater.inflate(R.layout.adapter_demand_response_supported_product,parent, false)
            return DemandResponseViewHolderType2(view)
        }
    }

    override fun getItemCount(): Int {
        return demandResponseList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Using the item's type as view type means RecyclerView reuses a holder only for items of
        // the same type, which keeps the casts in onBindViewHolder valid.
        return demandResponseList[position]!!.type
    }


}
