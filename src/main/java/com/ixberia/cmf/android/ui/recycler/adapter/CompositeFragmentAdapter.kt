/*
 * ViewPager2 asks createFragment for each page by position; the pages and their order are exactly
 * those of the given list.
 */
package com.ixberia.cmf.android.ui.recycler.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a composite resource block. */
class CompositeFragmentAdapter(fragment: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
