/*
 * Shows three sections (groups, pinned news and other news), each a titled list fed by its own
 * MenuItemAdapter, for the container link passed in the arguments. onCreate hands the link to the
 * view model before any view exists; onCreateView then wires the adapters, the count titles and
 * the observers. The three counts are observable fields on the view model, and one shared callback
 * rewrites all three section titles whenever any of them changes. The callback is added for each
 * view and removed in onDestroyView. Taps on items and on each section's "more" view navigate
 * through the view model's container repository.
 */
package com.ixberia.cmf.android.ui.fragment.container.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.Observable
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentDashboardContainerBinding
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.fragment.container.menu.MenuItemAdapter
import com.ixberia.cmf.android.ui.viewModel.DashboardContainerGroupsAndNewsViewModel
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.coroutines.launch

/** A dashboard: groups, pinned and other news with their counts; items and "more" open their containers. */
class DashboardContainerFragment : CmFragment() {
    private val viewModel: DashboardContainerGroupsAndNewsViewModel by viewModels()
    private lateinit var binding: FragmentDashboardContainerBinding
    /**
     * A getter, so each call reads the three fields from the view model again; it is used only to
     * add and remove the shared callback.
     */
    private val counts get() = listOf(viewModel.groupSize, viewModel.pinnedNewsSize, viewModel.otherNewsSize)
    private val countsChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = showCounts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setContainerLink(argumentsContainerLink())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardContainerBinding.inflate(inflater, container, false)
        // Sections, adapters, item lists and more-links all follow the same order (groups, pinned,
        // other), and the zip calls pair them by position; reordering one list without the others
        // puts items under the wrong title.
        val sections = listOf(binding.dashboardGroups, binding.dashboardPinnedNews, binding.dashboardOtherNews)
        val adapters = sections.map { section ->
            MenuItemAdapter { _, item -> open((item as MenuItemImpl).containerLink) }.also { section.sectionItems.adapter = it }
        }
        counts.forEach { it.addOnPropertyChangedCallback(countsChanged) }
        // Fills the titles once right away, because the callback fires only on later changes.
        showCounts()
        viewModel.container.observe(viewLifecycleOwner) { dashboard ->
            dashboard ?: return@observe
            listOf(dashboard.groups, dashboard.pinnedNews, dashboard.otherNews).zip(adapters) { items, adapter -> adapter.items = items }
            listOf(dashboard.moreGroupsLink, dashboard.morePinnedNews, dashboard.moreOtherNews).zip(sections) { link, section ->
                section.sectionMore.isVisible = link != null
                section.sectionMore.setOnClickListener { open(link) }
            }
        }
        viewModel.showLoadingIndicator.observe(viewLifecycleOwner) { binding.dashboardLoading.isVisible = it }
        return binding.root
    }

    private fun showCounts() {
        binding.dashboardGroups.sectionTitle.text = getString(R.string.dashboard_groups, viewModel.groupSize.get())
        binding.dashboardPinnedNews.sectionTitle.text = getString(R.string.dashboard_pinned_news, viewModel.pinnedNewsSize.get())
        binding.dashboardOtherNews.sectionTitle.text = getString(R.string.dashboard_other_news, viewModel.otherNewsSize.get())
    }

    private fun open(link: ContainerLink?) {
        // Ignores a null link; navigate suspends, so it runs in the fragment's lifecycle scope.
        link?.let { lifecycleScope.launch { navigate(viewModel.containerRepository, it) } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each onCreateView adds the callback again, so removing it here keeps one registration
        // per view and stops showCounts from writing to a discarded binding.
        counts.forEach { it.removeOnPropertyChangedCallback(countsChanged) }
    }
}
