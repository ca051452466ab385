/*
 * Builds a vertical layout in code with a title, a message and a hidden start button, then fills
 * them from the group container stored under the containerId argument. The container is loaded on
 * the IO dispatcher inside the view lifecycle scope. If it isn't a LearningCardGroupBaseContainer,
 * or has no start action, the screen keeps what it already shows. Pressing start navigates to the
 * action's container link with init parameters that tell the next screen whether this is an exam,
 * and give its per-question time limit.
 */
package com.ixberia.cmf.android.ui.fragment.container.learning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.component.toPx
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.LearningCardGroupBaseContainer
import com.ixberia.cmf.mp.model.content.container.impl.ExamGroupContainer
import com.ixberia.cmf.mp.model.enums.learning.LearningGroupType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A learning-card group or an exam: its title, message and the start action that opens its first card. */
class LearningCardGroupContainerFragment : CmFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The argument title shows at once; the loaded group's title replaces it.
        val title = TextView(requireContext()).apply { text = arguments?.getString("containerTitle") }
        val message = TextView(requireContext())
        // Stays hidden until a start action is found, so a group without one shows no button.
        val start = Button(requireContext()).apply { visibility = View.GONE }
        val repository = ContainerRepositoryImpl(
            getString(R.string.base_url),
            CurrentUserProviderImpl().getToken()!!,
            DatabaseFactoryAndroid.getDatabase()!!
        )
        viewLifecycleOwner.lifecycleScope.launch {
            val group = withContext(Dispatchers.IO) {
                repository.containerPersistenceService.loadContainer(requireArguments().getString("containerId")!!)
            } as? LearningCardGroupBaseContainer ?: return@launch
            title.text = group.title
            message.text = group.message
            val action = group.startLearningCardGroupAction ?: return@launch
            start.text = action.name
            start.visibility = View.VISIBLE
            start.setOnClickListener {
                val exam = group as? ExamGroupContainer
                val initParams = Bundle().apply {
                    // Example: an ExamGroupContainer with timeLimitPerQuestion 30 sends EXAM and
                    // 30, and any other group sends LEARNING and 0. The key names are the ones
                    // LearningCardContainerFragmentArgs.fromBundle reads.
                    putString("learningType", (if (exam != null) LearningGroupType.EXAM else LearningGroupType.LEARNING).name)
                    putLong("timeLimitPerQuestion", exam?.timeLimitPerQuestion ?: 0)
                }
                lifecycleScope.launch { navigate(repository, action.containerLink, initParams) }
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.toPx, 16.toPx, 16.toPx, 16.toPx)
            listOf(title, message, start).forEach { addView(it) }
        }
    }
}
