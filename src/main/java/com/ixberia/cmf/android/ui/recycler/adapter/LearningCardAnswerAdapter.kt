/*
 * Shows answer options as radio buttons or, in multi-select mode, as check boxes, and records the
 * choice in selectedItems. A tap goes through select, which updates the list and then rebinds
 * every row. Any change to the three flags also rebinds every row, through observers tied to the
 * given lifecycle owner. Binding reads the flags and the selection again each time.
 */
package com.ixberia.cmf.android.ui.recycler.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixberia.cmf.mp.model.content.learning.AnswerOption

/** A card's answer options: one selectable, or several in multi-select mode; showSolution marks right and wrong. */
class LearningCardAnswerAdapter(lifecycleOwner: LifecycleOwner) :
    ListAdapter<AnswerOption, LearningCardAnswerAdapter.ViewHolder>(Diff) {
    val disableSelection = MutableLiveData(false)
    val isMultiSelectMode = MutableLiveData(false)
    val showSolution = MutableLiveData(false)
    val selectedItems: ObservableList<AnswerOption> = ObservableArrayList()

    init {
        listOf(disableSelection, isMultiSelectMode, showSolution).forEach {
            it.observe(lifecycleOwner) { notifyItemRangeChanged(0, itemCount) }
        }
    }

    class ViewHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    /**
     * Switching multi-select mode changes the view type, so the rebind that follows creates rows
     * with the other kind of button.
     */
    override fun getItemViewType(position: Int) = if (isMultiSelectMode.value == true) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(if (viewType == 1) CheckBox(parent.context) else RadioButton(parent.context))
        // bindingAdapterPosition is read at tap time, so the option used is the one the row shows
        // now, not the one it showed when it was created.
        holder.button.setOnClickListener { select(getItem(holder.bindingAdapterPosition)) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = getItem(position)
        val selected = option in selectedItems
        holder.button.text = option.text
        // This overrides the check state the button toggles on itself when tapped, so what is
        // shown always follows selectedItems.
        holder.button.isChecked = selected
        holder.button.isEnabled = disableSelection.value != true
        holder.button.setTextColor(
            when {
                showSolution.value != true -> Color.BLACK
                // While the solution is shown, correct options get RIGHT whether chosen or not,
                // chosen wrong ones get WRONG, and the rest stay black.
                option.correct -> RIGHT
                selected -> WRONG
                else -> Color.BLACK
            }
        )
    }

    private fun select(option: AnswerOption) {
        val multi = isMultiSelectMode.value == true
        when {
            // Single mode: with [A], tapping B gives [B], and tapping A again keeps [A]. Multi
            // mode: with [A], tapping B gives [A, B], then tapping A gives [B].
            option in selectedItems -> if (multi) selectedItems.remove(option)
            multi || selectedItems.isEmpty() -> selectedItems.add(option)
            else -> selectedItems[0] = option
        }
        notifyItemRangeChanged(0, itemCount)
    }

    private object Diff : DiffUtil.ItemCallback<AnswerOption>() {
        override fun areItemsTheSame(oldItem: AnswerOption, newItem: AnswerOption) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AnswerOption, newItem: AnswerOption) = oldItem == newItem
    }

    companion object {
        val RIGHT = Color.rgb(0x2E, 0x7D, 0x32)
        val WRONG = Color.rgb(0xC6, 0x28, 0x28)
    }
}
