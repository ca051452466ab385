/*
 * Binds menu items to the platform two-line list layout, with title on top and subtitle below.
 * Items that aren't MenuItemImpl show empty rows. Assigning items replaces the whole list and
 * redraws every row.
 */
package com.ixberia.cmf.android.ui.fragment.container.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl

/** Menu items as two-line rows (title, subtitle); a tap reports the row's position and item. */
class MenuItemAdapter(private val onClick: (Int, MenuItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<MenuItem> = emptyList()
        set(value) {
            field = value
            // Redraws all rows without diffing, so each assignment rebinds every visible row.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = (item as? MenuItemImpl)?.title
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = (item as? MenuItemImpl)?.subtitle
        // The listener holds the position and item from this bind, so a tap reports the values
        // from the row's latest bind.
        holder.itemView.setOnClickListener { onClick(position, item) }
    }
}
