/*
 * Binds engineers to item_person rows showing name, position and avatar, and forwards row taps
 * with the position and the bound item to one optional listener.
 */
package com.garnodex.hfdsj.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.bean.EngineerBean

class EngineersAdapter : RecyclerView.Adapter<EngineersAdapter.Holder>() {
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: EngineerBean.DataDean.SwitchDean.EngineerDean)
    }

    private var items: List<EngineerBean.DataDean.SwitchDean.EngineerDean> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged, or the
     * RecyclerView keeps showing the old rows.
     */
    fun setList(list: List<EngineerBean.DataDean.SwitchDean.EngineerDean>) {
        items = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.item_avatar)
        val name: TextView = view.findViewById(R.id.item_name)
        val position: TextView = view.findViewById(R.id.item_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_person, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.position.text = item.position
        // Glide.with(view) ties the request to the view's host; the placeholder shows until the
        // avatar loads.
        Glide.with(holder.avatar).load(item.avatar).placeholder(R.drawable.hd_default_avatar).into(holder.avatar)
        // adapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1) while an
        // update is pending; item is the one bound here.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition, item) }
    }
}
