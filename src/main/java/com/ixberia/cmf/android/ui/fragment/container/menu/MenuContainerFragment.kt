/*
 * Shows a menu container as a paged list with filter chips, an optional search box and one button
 * per REST action, all driven by MenuContainerFragmentViewModel. The container link goes to the
 * view model in onCreate and is cleared in onDestroy; onStart and onStop are forwarded to it as
 * well. Pages are requested from two places. One is scrolling against either end of the list. The
 * other is loadNextPageIfEndInView, which runs after each new item list and when loading stops,
 * and covers a first page too short to scroll. Item taps record the clicked position in the view
 * model and navigate to the item's container link.
 */
package com.ixberia.cmf.android.ui.fragment.container.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.Chip
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentMenuContainerBinding
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.viewModel.MenuContainerFragmentViewModel
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.ixberia.cmf.mp.model.content.filter.FilterInfo
import com.ixberia.cmf.mp.model.content.filter.FilterValue
import com.ixberia.cmf.rest.ResultCode
import kotlinx.coroutines.launch

/** A menu or calendar container: its items (paged), filters, search and REST actions. */
class MenuContainerFragment : CmFragment(), SwipeRefreshLayout.OnRefreshListener {
    private val viewModel: MenuContainerFragmentViewModel by viewModels()
    /**
     * Lazy, so the base URL and the token are read only on the first navigation, when the fragment
     * is attached.
     */
    private val containerRepository by lazy {
        ContainerRepositoryImpl(getString(R.string.base_url), CurrentUserProviderImpl().getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
    }
    private lateinit var binding: FragmentMenuContainerBinding
    /**
     * Every chip shown, paired with its filter and value; showFilters rebuilds it for each
     * container, and chip clicks read it to work out the selection.
     */
    private var chips = listOf<Triple<Chip, FilterInfo, FilterValue>>()
    /** The items for which the next page was last asked on their own: a failed load isn't asked again for them. */
    private var nextPageAskedFor: List<MenuItem>? = null

    /**
     * Created with the fragment, so it outlives a view; each onCreateView attaches it to the new
     * list.
     */
    private val adapter = MenuItemAdapter { position, item ->
        viewModel.setClickedItem(position.toLong())
        (item as? MenuItemImpl)?.containerLink?.let { lifecycleScope.launch { navigate(containerRepository, it) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setContainerLink(argumentsContainerLink())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMenuContainerBinding.inflate(inflater, container, false)
        binding.menuItems.adapter = adapter
        binding.menuItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // While a load is running no page is requested, so one scroll gesture doesn't
                // queue several loads.
                if (viewModel.showLoadingIndicator.value == true) return
                // A positive dy with no room to scroll down means the bottom is reached; the next
                // line does the same for the top and the previous page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) viewModel.loadNextPage()
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) viewModel.loadPreviousPage()
            }
        })
        binding.menuRefresh.setOnRefreshListener(this)
        binding.menuSearch.setOnEditorActionListener { view, _, _ ->
            val id = viewModel.container.value?.searchFilterInfo?.id ?: ""
            // A blank query becomes null and clears the search; otherwise the trimmed text fills
            // both text fields of a FilterValue under the search filter's id.
            viewModel.searchForQuery(view.text.trim().toString().ifEmpty { null }?.let { FilterValue(id, null, 0, it, it) })
            // Returning true marks the editor action as handled.
            true
        }

        viewModel.items.observe(viewLifecycleOwner) {
            adapter.items = it
            // A new list may not fill the screen, so the end is checked without waiting for a
            // scroll.
            loadNextPageIfEndInView()
        }
        viewModel.isEmpty.observe(viewLifecycleOwner) { binding.menuEmpty.isVisible = it }
        viewModel.showLoadingIndicator.observe(viewLifecycleOwner) {
            binding.menuRefresh.isRefreshing = it
            // When loading ends, a page that still leaves the end in view pulls the next one.
            if (!it) loadNextPageIfEndInView()
        }
        viewModel.showLoadingOverlay.observe(viewLifecycleOwner) {
            (requireActivity() as MainActivity).apply { if (it) showLoadingOverlay() else hideLoadingOverlay() }
        }
        viewModel.resultCode.observe(viewLifecycleOwner) { code ->
            val message = when (code ?: return@observe) {
                ResultCode.RESULT_CARD_GROUP_COMPLETED, ResultCode.RESULT_EXAM_GROUP_PASSED -> R.string.learn_group_finished_dialog_message
                ResultCode.RESULT_EXAM_GROUP_FAILED -> R.string.learn_group_finished_failed_dialog_message
                ResultCode.ERROR_TIME_LIMIT_EXCEEDED -> R.string.learning_exam_times_up_title_message
            }
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }
        viewModel.container.observe(viewLifecycleOwner) { menu ->
            menu ?: return@observe
            binding.menuSearch.isVisible = menu.searchFilterInfo != null
            showFilters(menu)
            // Cleared first so that buttons don't pile up across container emissions; only
            // RestAction entries get a button.
            binding.menuActions.removeAllViews()
            menu.actions?.filterIsInstance<RestAction>()?.forEach { action ->
                binding.menuActions.addView(Button(requireContext()).apply {
                    text = action.name
                    setOnClickListener { viewModel.executeRestAction(action) }
                })
            }
        }
        return binding.root
    }

    /** Once laid out, a list whose end is in view (also one that can't scroll) loads the next page, once for each list of items; an empty one waits. */
    private fun loadNextPageIfEndInView() {
        val list = binding.menuItems
        val load = {
            if (viewModel.showLoadingIndicator.value != true && adapter.itemCount > 0 && !list.canScrollVertically(1) && adapter.items !== nextPageAskedFor) {
                nextPageAskedFor = adapter.items
                viewModel.loadNextPage()
            }
        }
        // canScrollVertically is only accurate after layout, so a pending layout defers the check
        // until that layout is done.
        if (list.isLayoutRequested) list.doOnNextLayout { load() } else load()
    }

    private fun showFilters(menu: MenuContainer<*>) {
        binding.menuFilters.removeAllViews()
        // Checked states come from the view model, so the rebuilt chips keep their selection.
        val selected = viewModel.getSelectedFilterValueIdsAsStringList()
        // Filters are sorted by ordinal, then the values within each filter; example: filter A
        // (ordinal 2) and filter B (ordinal 1) show B's chips first.
        chips = menu.filterInfos.orEmpty().sortedBy { it.ordinal }.flatMap { info ->
            info.filterValues.sortedBy { it.ordinal }.map { value ->
                val chip = Chip(requireContext()).apply {
                    text = value.displayName
                    isCheckable = true
                    isChecked = value.id in selected
                    setOnClickListener { onFilterChipClicked(this, info) }
                }
                binding.menuFilters.addView(chip)
                Triple(chip, info, value)
            }
        }
    }

    /** A single-select filter keeps only the chip just checked; no chip checked resets the filters. */
    private fun onFilterChipClicked(chip: Chip, info: FilterInfo) {
        // Example: in a single-select filter with chips X and Y, checking Y unchecks X.
        if (!info.multiSelect) chips.filter { it.second == info && it.first != chip }.forEach { it.first.isChecked = false }
        val checked = chips.filter { it.first.isChecked }
        // Single-select values go as one flat list, and multi-select values as one list per filter
        // id, in first-seen order. Example: a (single), b and c (multi F1) and d (multi F2) give
        // [a] and [[b, c], [d]].
        viewModel.doFiltering(
            checked.filter { !it.second.multiSelect }.map { it.third },
            checked.filter { it.second.multiSelect }.groupBy({ it.second.id }, { it.third }).values.toList()
        )
    }

    override fun onRefresh() {
        viewModel.setRefresh(true)
        // The spinner is turned off here; the showLoadingIndicator observer turns it back on while
        // the view model loads.
        binding.menuRefresh.isRefreshing = false
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared in onDestroy rather than onDestroyView, so the link stays set while the view is
        // recreated.
        viewModel.setContainerLink(null)
    }
}
