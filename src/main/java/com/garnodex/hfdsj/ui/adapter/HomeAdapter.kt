/*
 * Binds FileInfo entries to item_file rows showing name, size, date and a checkbox. The tick lives
 * in each FileInfo's isCheck, so it survives rebinding and is visible through list. Taps toggle it
 * and report the new state; long taps go to a second optional listener.
 */
package com.garnodex.hfdsj.ui.adapter

import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnodex.hfdsj.R
import com.garnodex.hfdsj.bean.FileInfo

/** The files found; a tap ticks a file and hands on its new state. */
class HomeAdapter : RecyclerView.Adapter<HomeAdapter.Holder>() {
    interface OnItemClickListener {
        fun onItemClick(pos: Int, item: FileInfo, data: Boolean)
    }

    interface LongItemClickListener {
        fun onItemLongClick(pos: Int, item: FileInfo)
    }

    private var items: List<FileInfo> = ArrayList()
    /**
     * Read-only view of the current items, the same objects whose isCheck the rows toggle.
     */
    val list: List<FileInfo> get() = items
    private var onItemClickListener: OnItemClickListener? = null
    private var longItemClickListener: LongItemClickListener? = null

    fun setList(list: List<FileInfo>) {
        items = list
        // Unlike EngineersAdapter.setList, this redraws all rows at once.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setLongItemClickListener(listener: LongItemClickListener) {
        longItemClickListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.file_name)
        val info: TextView = view.findViewById(R.id.file_info)
        val check: CheckBox = view.findViewById(R.id.file_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = item.fileName
        // Size comes from Formatter.formatFileSize and the millisecond time is shown as yyyy-MM-dd
        // HH:mm, separated by two spaces.
        holder.info.text = Formatter.formatFileSize(context, item.fileSize) + "  " +
                DateFormat.format("yyyy-MM-dd HH:mm", item.time)
        // Set on every bind because holders are recycled and would otherwise keep the previous
        // file's tick.
        holder.check.isChecked = item.isCheck
        holder.itemView.setOnClickListener {
            item.isCheck = !item.isCheck
            // The checkbox is updated directly without a notify, so only this row changes.
            holder.check.isChecked = item.isCheck
            onItemClickListener?.onItemClick(holder.adapterPosition, item, item.isCheck)
        }
        holder.itemView.setOnLongClickListener {
            longItemClickListener?.onItemLongClick(holder.adapterPosition, item)
            // Returning true consumes the long press, so the click toggle does not also run.
            true
        }
    }
}
