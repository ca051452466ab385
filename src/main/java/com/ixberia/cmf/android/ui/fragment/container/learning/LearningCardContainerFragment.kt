/*
 * Shows one learning card (question text and media, answer options, explanation and an optional
 * per-question countdown) and moves the user to the next card or back to the parent container.
 * onCreate builds the container link, the repository and a ViewModel keyed by card id and counter.
 * onCreateView binds the layout and installs the timer and back handling. onResume attaches the
 * LiveData observers and then calls viewModel.onStart, and onPause removes them again. Every
 * navigation first asks the ViewModel for a target link and then calls navigate inside
 * MainScope().launch, and exam mode moves on to the next card without waiting for the user.
 */
package com.ixberia.cmf.android.ui.fragment.container.learning

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Space
import androidx.activity.addCallback
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentLearningCardContainerBinding
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.component.ResourceView
import com.ixberia.cmf.android.ui.component.toPx
import com.ixberia.cmf.android.ui.recycler.adapter.LearningCardAnswerAdapter
import com.ixberia.cmf.android.ui.viewModel.LearningCardContainerViewModel
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.learning.AnswerOption
import com.ixberia.cmf.mp.model.enums.learning.LearningGroupType
import com.ixberia.cmf.mp.model.enums.system.HttpMethod
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.rest.ResultCode
import io.ktor.http.ContentType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * Exam behaviour is chosen by comparing the learningType argument string with
 * LearningGroupType.EXAM.name, so any other value, including an unknown one, gets the ordinary
 * learning flow.
 */
class LearningCardContainerFragment:CmFragment() {

    /**
     * Read from the fragment's arguments, so the keys written by newInstance must match the names
     * that LearningCardContainerFragmentArgs expects.
     */
    val args: LearningCardContainerFragmentArgs by navArgs()

    companion object {
        private val TAG = LearningCardContainerFragment::class.simpleName!!

        // Builds the argument bundle directly; learningType is stored via toString(), and exam
        // mode only applies if that string equals EXAM.name.
        @JvmStatic
        fun newInstance(containerId: String, containerUrl:String, containerTitle:String?,
                        learningType:LearningGroupType, timeLimitPerQuestion:Long = 0, counter: Long = 0) =
            LearningCardContainerFragment().apply {
                arguments = Bundle().apply {
                    putString("containerId", containerId)
                    putString("containerUrl", containerUrl)
                    putString("containerTitle", containerTitle)
                    putString("learningType", learningType.toString())
                    // Seconds per question, where 0 (the default) or any negative value means no
                    // timer is shown. counter only feeds the ViewModel key built in onCreate.
                    putLong("timeLimitPerQuestion", timeLimitPerQuestion)
                    putLong("counter", counter)
                }
            }
    }

    /**
     * Set in onCreate and passed to every navigate call in this fragment.
     */
    private lateinit var containerRepository: ContainerRepositoryImpl

    /**
     * Shows the control layout with a slide-up animation when the adapter's selection becomes
     * non-empty, and hides it with a slide-down when the selection empties. It is registered on
     * adapter.selectedItems in onResume.
     */
    private val onSelectedItemsChanged = object :
        ObservableList.OnListChangedCallback<ObservableList<AnswerOption>>() {
        override fun onChanged(sender: ObservableList<AnswerOption>?) {
        }

        override fun onItemRangeChanged(
            sender: ObservableList<AnswerOption>?,
            positionStart: Int,
            itemCount: Int
        ) {
        }

        override fun onItemRangeInserted(
            sender: ObservableList<AnswerOption>?,
            positionStart: Int,
            itemCount: Int
        ) {
            // The GONE check makes only the first insertion animate, so selecting a second answer
            // does not replay the slide-up.
            if (!sender.isNullOrEmpty() && binding.learningCardContainerControlLayout.visibility == View.GONE) {
                binding.learningCardContainerControlLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.bottom_up
                    )
                )
                binding.learningCardContainerControlLayout.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeMoved(
            sender: ObservableList<AnswerOption>?,
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int
        ) {
        }

        override fun onItemRangeRemoved(
            sender: ObservableList<AnswerOption>?,
            positionStart: Int,
            itemCount: Int
        ) {
            // A null sender makes the comparison false, so nothing happens. Removing one of two
            // selected answers leaves the bar visible; only removing the last one hides it.
            if (sender?.isEmpty() == true && binding.learningCardContainerControlLayout.visibility == View.VISIBLE) {
                binding.learningCardContainerControlLayout.startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.bottom_down
                    )
                )
                binding.learningCardContainerControlLayout.visibility = View.GONE
            }
        }
    }

    lateinit var containerLink: ContainerLink
    lateinit var viewModel: LearningCardContainerViewModel
    lateinit var binding: FragmentLearningCardContainerBinding
    /**
     * Stays null when no time limit is given, so every later start and cancel call is skipped.
     */
    private var countdown: CountDownTimer? = null

    lateinit var adapter: LearningCardAnswerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }

        // Shared with the ViewModel below and built from the navigation arguments, with a GET
        // request to args.containerUrl.
        containerLink = ContainerLink(
            TAG,
            args.containerId,
            null,
            HttpRequestInfo(args.containerUrl, HttpMethod.GET, null, null, ContentType.Any)
        )

        // Both non-null assertions throw if no token or no database is available, so the fragment
        // must not be created before they exist.
        containerRepository = ContainerRepositoryImpl(
            getString(R.string.base_url),
            CurrentUserProviderImpl().getToken()!!,
            DatabaseFactoryAndroid.getDatabase()!!
        )

        Log.d(TAG, "The id of the learningCard is: ${args.containerId}")

        // The key combines id and counter, so for example id "a" with counter 1 and with counter 2
        // gets two separate ViewModel instances in this fragment's store.
        viewModel = ViewModelProvider(this).get(
            "${args.containerId}:${args.counter}",
            LearningCardContainerViewModel::class.java)

        // Assigned before onResume calls viewModel.onStart.
        viewModel.containerLink = containerLink
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_learning_card_container,
            container,
            false
        )

        // If the ViewModel returns no parent link, the click does nothing. Otherwise navigate runs
        // in a coroutine on the main dispatcher.
        binding.learningCardContainerToolbar.setNavigationOnClickListener {
            viewModel.refreshTabAndReturnParentContainerLink { parentLink ->
                parentLink?.let { target ->
                    MainScope().launch {
                        navigate(containerRepository, target)
                    }
                }
            }
        }

        // In exam mode the back key opens a non-cancelable dialog. The negative button keeps the
        // user on the card, and the positive button leaves the exam. The callback is tied to
        // viewLifecycleOwner, so it goes away with the view.
        if (args.learningType == LearningGroupType.EXAM.name) {
            activity?.onBackPressedDispatcher?.addCallback(
                viewLifecycleOwner
            ) {
                MaterialAlertDialogBuilder(
                    requireContext(),
                    R.style.CmfAndroidTheme_Dialog_AlertDialog
                ).setCancelable(false)
                    .setTitle(getString(R.string.learn_exam_leave_dialog_title))
                    .setMessage(getString(R.string.learn_exam_leave_dialog_message))
                    .setNegativeButton(getString(R.string.learn_exam_leave_dialog_netive_button)) { dialog, _ ->
                        dialog.cancel()
                    }.setPositiveButton(getString(R.string.learn_exam_leave_dialog_positve_button)) { dialog, _ ->
                        dialog.dismiss()
                        // Removes this back callback so later back presses are no longer
                        // intercepted by the dialog.
                        remove()
                        viewModel.refreshTabAndReturnParentContainerLink { parentLink ->
                            parentLink?.let { target ->
                                MainScope().launch {
                                    navigate(containerRepository, target)
                                }
                            }
                        }
                        // Requested right after the parent lookup, and runs whether or not a
                        // parent link comes back.
                        viewModel.deleteCurrentContainer()
                    }.show()
            }
        } else {
            // Outside exam mode, back always goes straight to the parent container, with no
            // confirmation.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner
            ) {
                viewModel.refreshTabAndReturnParentContainerLink { parentLink ->
                    parentLink?.let { target ->
                        MainScope().launch {
                            navigate(containerRepository, target)
                        }
                    }
                }
            }
        }

        // time limit is given in seconds, the timer works in milliseconds
        val timeLimitPerQuestion = args.timeLimitPerQuestion * 1000
        // Example: a limit of 30 gives 30000 ms, so the bar's max is 30000. Each 1000 ms tick sets
        // progress to the remaining milliseconds, so the bar drains from full toward zero. The
        // timer is only created here and starts once a container arrives.
        if (timeLimitPerQuestion > 0) {
            binding.learningCardContainerTimePerQuestionLayout.visibility = View.VISIBLE
            binding.learningCardContainerTimePerQuestionProgressBar.max =
                timeLimitPerQuestion.toInt()
            countdown = object : CountDownTimer(timeLimitPerQuestion, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    binding.learningCardContainerTimePerQuestionProgressBar.progress =
                        millisUntilFinished.toInt()
                }

                // Only empties the bar; it neither submits answers nor navigates.
                override fun onFinish() {
                    binding.learningCardContainerTimePerQuestionProgressBar.progress = 0
                }
            }
        } else {
            // Hides the time bar when there is no positive limit.
            binding.learningCardContainerTimePerQuestionLayout.visibility = View.GONE
        }

        // Selection starts enabled and is disabled once answers are sent by the check button.
        adapter = LearningCardAnswerAdapter(viewLifecycleOwner)
        adapter.disableSelection.value = false
        binding.learningCardContainerAnswerRecyclerView.adapter = adapter
        binding.learningCardContainerAnswerRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Re-registered on every resume.
        adapter.selectedItems.addOnListChangedCallback(onSelectedItemsChanged)
        // Paired with stopPlayback in onStop.
        binding.learningCardContainerQuestionResourceView.initializePlayer()
        (requireActivity() as MainActivity).hideBottomNav()

        // A null value is ignored. Each non-null emission hides the activity's loading overlay and
        // starts the countdown from the full limit. Because a newly attached observer receives the
        // current value, a pause and resume restarts the timer from full.
        viewModel.container.observe(viewLifecycleOwner) {
            it?.let { container ->
                (activity as MainActivity?)?.hideLoadingOverlay()

                countdown?.start()

                binding.learningCardContainerToolbar.title = container.title
                binding.learningCardContainerQuestionTextView.text = HtmlCompat.fromHtml(
                    container.questionText,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                // When explanationText is null, the previous explanation text stays in the view.
                container.explanationText?.let { explanationText ->
                    binding.learningCardContainerExplanationTextView.text =
                        HtmlCompat.fromHtml(
                            explanationText,
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                }

                // Clearing first stops re-emissions from stacking duplicate resource views. Each
                // explanation resource gets a full-width ResourceView 250.toPx high, followed by a
                // 16.toPx spacer.
                binding.learningCardContainerExplanationResourceLayout.removeAllViewsInLayout()
                container.explanationResources.forEach { resource ->
                    val resourceView = ResourceView(requireContext(), null)
                    resourceView.setResource(
                        resource, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            250.toPx
                        )
                    )
                    resourceView.initializePlayer()
                    binding.learningCardContainerExplanationResourceLayout.addView(resourceView)

                    val space = Space(context)
                    space.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        16.toPx
                    )
                    binding.learningCardContainerExplanationResourceLayout.addView(space)
                }
                // The resource is only replaced when the view does not already hold it, so a
                // re-emission of the same card keeps the running player. A null resource hides the
                // whole question resource layout.
                container.questionResource?.let { resource ->
                    binding.learningCardContainerQuestionResourceLayout.visibility = View.VISIBLE
                    if (!binding.learningCardContainerQuestionResourceView.hasResource(resource)) {
                        binding.learningCardContainerQuestionResourceView.setResource(resource)
                        binding.learningCardContainerQuestionResourceView.initializePlayer()
                    }
                } ?: run {
                    binding.learningCardContainerQuestionResourceLayout.visibility = View.GONE
                }

                // The selection mode is set before the list is submitted, so the new options are
                // bound with the current mode.
                adapter.isMultiSelectMode.value = container.isMultiSelect
                adapter.submitList(container.answerOptions)
            }
        }

        // Any non-null result stops the countdown. It also removes the nextContainerAction
        // observers so the automatic exam navigation below cannot fire while a result dialog is
        // open. refreshChildren is passed to the parent container on the way back.
        viewModel.resultCode.observe(viewLifecycleOwner) {
            Log.d(TAG, "ResultCode in fragment $it")
            it?.let { resultCode ->
                countdown?.cancel()
                viewModel.nextContainerAction.removeObservers(viewLifecycleOwner)

                val initParams = Bundle().apply {
                    putBoolean("refreshChildren", true)
                }

                when (resultCode) {
                    // The dialog cannot be dismissed without its button, which returns to the
                    // parent with the learning card group fragment id as the target.
                    ResultCode.RESULT_CARD_GROUP_COMPLETED -> {
                        MaterialAlertDialogBuilder(
                            requireContext(),
                            R.style.CmfAndroidTheme_Dialog_AlertDialog
                        ).setCancelable(false)
                            .setTitle(getString(R.string.learn_group_finished_dialog_title))
                            .setMessage(getString(R.string.learn_group_finished_dialog_message))
                            .setNeutralButton(getString(R.string.learn_group_finished_dialog_button)) { dialog, _ ->
                                dialog.cancel()
                                viewModel.refreshTabAndReturnParentContainerLink {
                                    it?.let { target ->
                                        MainScope().launch {
                                            navigate(
                                                containerRepository,
                                                target,
                                                initParams,
                                                true,
                                                true,
                                                R.id.learningCardGroupContainerFragment,
                                                true
                                            )
                                        }
                                    }
                                }
                            }.show()
                    }

                    // Same flow as the passed case but with failure texts. The dialog is cancelled
                    // after the parent lookup is requested, and the target is the exam group
                    // fragment.
                    ResultCode.RESULT_EXAM_GROUP_FAILED -> {
                        MaterialAlertDialogBuilder(
                            requireContext(),
                            R.style.CmfAndroidTheme_Dialog_AlertDialog
                        ).setCancelable(false)
                            .setTitle(getString(R.string.learn_group_finished_failed_dialog_title))
                            .setMessage(getString(R.string.learn_group_finished_failed_dialog_message))
                            .setNeutralButton(getString(R.string.learn_group_finished_dialog_button)) { dialog, _ ->
                                viewModel.refreshTabAndReturnParentContainerLink {
                                    it?.let { target ->
                                        MainScope().launch {
                                            navigate(
                                                containerRepository,
                                                target,
                                                initParams,
                                                true,
                                                true,
                                                R.id.examGroupContainerFragment,
                                                true
                                            )
                                        }
                                    }
                                }
                                dialog.cancel()
                            }.show()
                    }

                    // Uses the same texts as a completed card group, but returns to the exam group
                    // fragment.
                    ResultCode.RESULT_EXAM_GROUP_PASSED -> {
                        MaterialAlertDialogBuilder(
                            requireContext(),
                            R.style.CmfAndroidTheme_Dialog_AlertDialog
                        ).setCancelable(false)
                            .setTitle(getString(R.string.learn_group_finished_dialog_title))
                            .setMessage(getString(R.string.learn_group_finished_dialog_message))
                            .setNeutralButton(getString(R.string.learn_group_finished_dialog_button)) { dialog, _ ->
                                dialog.cancel()
                                viewModel.refreshTabAndReturnParentContainerLink {
                                    it?.let { target ->
                                        MainScope().launch {
                                            navigate(
                                                containerRepository,
                                                target,
                                                initParams,
                                                true,
                                                true,
                                                R.id.examGroupContainerFragment,
                                                true
                                            )
                                        }
                                    }
                                }
                            }.show()
                    }

                    // Only after the user confirms is nextContainerAction observed again, which
                    // was removed above. Its value then leads to the next card, keeping
                    // learningType and the time limit. A null action or link does nothing.
                    ResultCode.ERROR_TIME_LIMIT_EXCEEDED -> {
                        MaterialAlertDialogBuilder(
                            requireContext(),
                            R.style.CmfAndroidTheme_Dialog_AlertDialog
                        ).setCancelable(false)
                            .setTitle(getString(R.string.learning_exam_times_up_title))
                            .setMessage(getString(R.string.learning_exam_times_up_title_message))
                            .setPositiveButton(getString(R.string.learning_exam_times_up_title_button)) { dialog, _ ->
                                dialog.dismiss()

                                viewModel.nextContainerAction.observe(viewLifecycleOwner) {
                                    MainScope().launch {
                                        // Shadows the outer initParams, so refreshChildren is not
                                        // sent to the next card.
                                        val initParams = Bundle().apply {
                                            putString("learningType", args.learningType)
                                            putLong(
                                                "timeLimitPerQuestion",
                                                args.timeLimitPerQuestion
                                            )
                                        }

                                        it?.containerLink?.let {
                                            navigate(
                                                containerRepository,
                                                it,
                                                initParams
                                            )
                                        }
                                    }
                                }
                            }.show()
                    }
                    else -> {
                        // Any other result code shows no dialog and replaces the check button's
                        // click listener, which overrides whatever listener the sentAnswersAction
                        // or nextContainerAction observers had set.
                        binding.learningCardContainerCheckButton.setOnClickListener {
                            when (resultCode) {
                                ResultCode.RESULT_CARD_GROUP_COMPLETED -> {
                                    MaterialAlertDialogBuilder(
                                        requireContext(),
                                        R.style.CmfAndroidTheme_Dialog_AlertDialog
                                    ).setCancelable(false)
                                        .setTitle(getString(R.string.learn_group_finished_dialog_title))
                                        .setMessage(getString(R.string.learn_group_finished_dialog_message))
                                        .setNeutralButton(getString(R.string.learn_group_finished_dialog_button)) { dialog, _ ->
                                            dialog.cancel()
                                            viewModel.refreshTabAndReturnParentContainerLink {
                                                it?.let { target ->
                                                    MainScope().launch {
                                                        // Named arguments here; initParams is the outer
                                                        // bundle with refreshChildren set to true.
                                                        navigate(
                                                            containerRepository,
                                                            target,
                                                            initParams,
                                                            isStepWithPopUp = true,
                                                            neededContainerFragmentId = R.id.learningCardGroupContainerFragment,
                                                            printBackstack = true
                                                        )
                                                    }
                                                }
                                            }
                                        }.show()
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // A null action leaves the button's current listener in place. Selection is disabled
        // before sending, so answers cannot change while the request runs. The ids go in the
        // selection list's order.
        viewModel.sentAnswersAction.observe(viewLifecycleOwner) {
            it?.let { sendAnswerAction ->
                binding.learningCardContainerCheckButton.setOnClickListener {
                    adapter.disableSelection.value = true
                    viewModel.sendLearningCardAnswers(sendAnswerAction,
                        adapter.selectedItems.map { it.id })
                }
            }
        }

        // In exam mode the next card opens as soon as the action arrives, with false as the fourth
        // argument. The current container is deleted after navigate returns, because both run in
        // the same coroutine. Outside exam mode the check button becomes the way to continue, with
        // true instead.
        viewModel.nextContainerAction.observe(viewLifecycleOwner) {
            it?.let { learningCardAction ->
                if (args.learningType == LearningGroupType.EXAM.name) {
                    MainScope().launch {
                        // Passing learningType and the time limit on gives the next card the same
                        // mode and timer.
                        val initParams = Bundle().apply {
                            putString("learningType", args.learningType)
                            putLong("timeLimitPerQuestion", args.timeLimitPerQuestion)
                        }

                        navigate(
                            containerRepository,
                            learningCardAction.containerLink,
                            initParams,
                            false
                        )
                        viewModel.deleteCurrentContainer()
                    }
                } else {
                    binding.learningCardContainerCheckButton.setOnClickListener {
                        MainScope().launch {
                            val initParams = Bundle().apply {
                                putString("learningType", args.learningType)
                                putLong("timeLimitPerQuestion", args.timeLimitPerQuestion)
                            }

                            navigate(containerRepository, learningCardAction.containerLink, initParams, true)
                        }
                    }
                }
            }
        }

        // In exam mode the explanation stays hidden and the button keeps the save text, even when
        // showExplanation is true. showSolution is only ever set to true here and never reset.
        viewModel.showExplanation.observe(viewLifecycleOwner) {
            if (it && args.learningType != LearningGroupType.EXAM.name) {
                adapter.showSolution.value = true
                binding.learningCardContainerExplanationLayout.visibility = View.VISIBLE
                binding.learningCardContainerCheckButton.text =
                    getString(R.string.learning_card_container_fragment_continue_button_text)
            } else {
                binding.learningCardContainerExplanationLayout.visibility = View.GONE
                binding.learningCardContainerCheckButton.text =
                    getString(R.string.learning_card_container_fragment_save_button_text)
            }
        }

        // Toggles this fragment's own overlay, which is separate from the activity overlay hidden
        // in the container observer.
        viewModel.showLoading.observe(viewLifecycleOwner) {
            if (it) {
                binding.learningCardContainerLoadingOverlay.visibility = View.VISIBLE
            } else {
                binding.learningCardContainerLoadingOverlay.visibility = View.GONE
            }
        }

        // Called last, after every observer is attached.
        viewModel.onStart()
    }

    /**
     * Stops the timer. Removing all six observers keeps each LiveData at one observer once
     * onResume attaches them again.
     */
    override fun onPause() {
        super.onPause()
        countdown?.cancel()
        // onResume observes these again, so each keeps one observer.
        listOf(viewModel.container, viewModel.resultCode, viewModel.sentAnswersAction, viewModel.nextContainerAction,
            viewModel.showExplanation, viewModel.showLoading).forEach { it.removeObservers(viewLifecycleOwner) }
    }

    /**
     * Stops question playback and shows the bottom navigation that onResume hid.
     */
    override fun onStop() {
        super.onStop()
        binding.learningCardContainerQuestionResourceView.stopPlayback()
        (requireActivity() as MainActivity).showBottomNav()
        viewModel.onStop()
        // Clears every ViewModel held in this fragment's store, including the one keyed by id and
        // counter in onCreate.
        viewModelStore.clear()
    }
}
