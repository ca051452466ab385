/*
 * Exercises learning card groups and exams through MainActivity. A helper opens a container by
 * calling the current CmFragment's navigate from a main-thread coroutine. Others tap a group's
 * start button, pick answers on a card and read back the answer ids posted to the backend. Each
 * step waits on the card fragment's arguments and its answer list, then checks explanations,
 * answer colours, result dialogs and the navigation back stack. A new ContainerRepositoryImpl is
 * built on every access from the base URL, the current user's token and the Android database.
 */
package com.ixberia.cmf.android

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.fragment.container.learning.LearningCardContainerFragment
import com.ixberia.cmf.android.ui.recycler.adapter.LearningCardAnswerAdapter
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardContainer
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LearningCardTest {
    /**
     * A new repository is built on each access. A null token or database throws at !!.
     */
    private val repository get() = ContainerRepositoryImpl(RuntimeEnvironment.getApplication().getString(R.string.base_url),
        CurrentUserProviderImpl().getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
    private val MainActivity.screen
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    private val MainActivity.card get() = screen as LearningCardContainerFragment
    /**
     * Lists the destination ids of the whole back stack, graph first.
     */
    private val MainActivity.backStack get() = navController.backStack.map { it.destination.id }

    private fun MainActivity.open(id: String, initParams: Bundle? = null) {
        // navigate suspends, so it runs in a MainScope coroutine, and the wait below lets the main
        // looper carry it to the end.
        val job = MainScope().launch {
            (screen as CmFragment).navigate(repository, ContainerLink(null, id, requestInfo = HttpRequestInfo("/content/$id")), initParams)
        }
        // The wait ends once the job has completed, normally or not.
        idleUntil { job.isCompleted }
    }

    /** Opens the group [id] and taps its start button. */
    private fun MainActivity.start(id: String, texts: List<String>) {
        open(id)
        // The start button, the root's third child, is tapped only once all the group's texts are
        // shown.
        idleUntil { visibleTexts(screen.requireView()) == texts }
        (screen.requireView() as ViewGroup).getChildAt(2).performClick()
    }

    /** Waits for card [id] with its answers shown. */
    private fun MainActivity.waitFor(id: String): List<View> {
        // as? is used because the screen may still be another fragment while the card loads. Both
        // the card's id and at least one answer row must be present.
        idleUntil { (screen as? LearningCardContainerFragment)?.args?.containerId == id && card.binding.learningCardContainerAnswerRecyclerView.childCount > 0 }
        val list = card.binding.learningCardContainerAnswerRecyclerView
        // Answer rows come in display order, and the chosen indices refer to that order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Chooses the answers at [chosen] on card [id] and checks them; returns the ids sent. */
    private fun MainActivity.answer(id: String, vararg chosen: Int): Any {
        val answers = waitFor(id)
        chosen.forEach { answers[it].performClick() }
        // Picking an answer shows the control layout that holds the check button.
        assertEquals(View.VISIBLE, card.binding.learningCardContainerControlLayout.visibility)
        card.binding.learningCardContainerCheckButton.performClick()
        // Posting runs asynchronously. single then fails if one check sent more than one body for
        // this card.
        idleUntil { backend.posted("content/$id/answers").isNotEmpty() }
        return backend.posted("content/$id/answers").single().toString()
    }

    /** Waits for the dialog titled [title], then taps its [button]. */
    private fun MainActivity.confirm(title: String, button: Int) {
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's first visible text is its title.
        assertEquals(title, visibleTexts(dialog.window!!.decorView).first())
        dialog.getButton(button).performClick()
        idleUntil { !dialog.isShowing }
    }

    /**
     * Walks a two-card group: Up from a card, card 1's explanation and colours, card 2's
     * multi-select answers, and the closing dialog.
     */
    @Test
    fun aCardSendsTheChosenAnswersExplainsThemAndContinuesUntilTheGroupIsDone() = withApp { activity ->
        activity.start("course", listOf("Basics", "Learn the basics", "Start"))
        activity.waitFor("card1")
        // The expected texts are the card title, the question, then the answers in order.
        assertEquals(listOf("Card 1", "Which colour has the sky?", "Blue", "Green"),
            visibleTexts(activity.card.requireView()))
        // the toolbar's Up leads back to the group's own entry
        val toolbar = activity.card.binding.learningCardContainerToolbar
        (0 until toolbar.childCount).map(toolbar::getChildAt).single { it is ImageButton }.performClick()
        // Up pops the card and leaves the group on top of the block screen.
        idleUntil { activity.backStack == listOf(R.id.nav_graph, R.id.blockContainerFragment, R.id.learningCardGroupContainerFragment) }
        activity.start("course", listOf("Basics", "Learn the basics", "Start"))
        // Both answers are tapped but only the second is sent: card 1 is single-select, so the
        // later choice replaces the first.
        assertEquals("""{"answerIds":["card1-a2"]}""", activity.answer("card1", 0, 1))
        val binding = activity.card.binding
        idleUntil { binding.learningCardContainerExplanationLayout.visibility == View.VISIBLE }
        assertEquals("The answer is Blue.", binding.learningCardContainerExplanationTextView.text.toString())
        // After checking, the same button reads Continue and moves on to the next card.
        assertEquals("Continue", binding.learningCardContainerCheckButton.text.toString())
        val answers = activity.waitFor("card1").map { it as android.widget.CompoundButton }
        // Blue, the right answer, is coloured RIGHT, and the chosen Green is coloured WRONG.
        assertEquals(listOf(LearningCardAnswerAdapter.RIGHT, LearningCardAnswerAdapter.WRONG), answers.map { it.currentTextColor })
        // The answers are locked once checked.
        assertTrue(answers.none { it.isEnabled })
        binding.learningCardContainerCheckButton.performClick()

        // card 2 takes several answers (kept through the cache) and completes the group
        assertEquals("""{"answerIds":["card2-a1","card2-a2"]}""", activity.answer("card2", 0, 1))
        // The flag is read from the stored container, not from the screen.
        assertTrue((repository.containerPersistenceService.loadContainer("card2") as LearningCardContainer).isMultiSelect)
        activity.confirm("Well done!", DialogInterface.BUTTON_NEUTRAL)
        // The neutral button closes the dialog and leads back to the group.
        idleUntil { activity.navController.currentDestination?.id == R.id.learningCardGroupContainerFragment }
        assertEquals(listOf(R.id.nav_graph, R.id.blockContainerFragment, R.id.learningCardGroupContainerFragment), activity.backStack)
    }

    /**
     * Checks an exam: a timer bar for each question, Back asking before it leaves, no explanation,
     * and the next card shown without a Continue.
     */
    @Test
    fun anExamHidesExplanationsMovesOnByItselfAsksBeforeLeavingAndTimesEachQuestion() = withApp { activity ->
        activity.start("exam", listOf("Exam", "Start exam"))
        activity.waitFor("exam-card1")
        val first = activity.card
        val bar = first.binding.learningCardContainerTimePerQuestionProgressBar
        // 30_000 is the 30-second limit checked below, in milliseconds.
        assertEquals(30_000, bar.max)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The bar counts down: after 5 of 30 seconds it should be near 25_000, and the range
        // allows for drift.
        assertTrue(bar.progress in 20_000..25_000)

        // Back during an exam opens a confirmation instead of leaving.
        activity.onBackPressedDispatcher.onBackPressed()
        // The negative button keeps the exam open, so the card can still be answered.
        activity.confirm("Leave the exam?", DialogInterface.BUTTON_NEGATIVE)
        activity.answer("exam-card1", 0)
        activity.waitFor("exam-card2")
        // first is question 1's card fragment, and its explanation stayed hidden after answering.
        assertEquals(View.GONE, first.binding.learningCardContainerExplanationLayout.visibility)
        assertEquals("EXAM", activity.card.args.learningType)
        assertEquals(30L, activity.card.args.timeLimitPerQuestion)
        // The second card replaced the first, so only one card is ever on the stack.
        assertEquals(listOf(R.id.nav_graph, R.id.blockContainerFragment, R.id.examGroupContainerFragment,
            R.id.learningCardContainerFragment), activity.backStack)

        activity.answer("exam-card2", 0)
        activity.confirm("Well done!", DialogInterface.BUTTON_NEUTRAL)
        // After the result dialog the stack ends at the exam group.
        idleUntil { activity.backStack == listOf(R.id.nav_graph, R.id.blockContainerFragment, R.id.examGroupContainerFragment) }
    }

    @Test
    fun aFailedExamAndTimesUpShowTheirDialogsAndLeadBackToTheExam() = withApp { activity ->
        val exam = Bundle().apply { putString("learningType", "EXAM") }
        // the last card answered wrongly, the first one not at all
        activity.open("exam")
        // Passing learningType EXAM makes the card part of the exam opened just before.
        activity.open("exam-card2", exam)
        activity.waitFor("exam-card2")
        appController.pause().resume() // away and back: still one result dialog
        activity.answer("exam-card2", 1)
        activity.confirm("Exam not passed", DialogInterface.BUTTON_NEUTRAL)
        // No second result dialog is left showing after the pause and resume.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        idleUntil { activity.navController.currentDestination?.id == R.id.examGroupContainerFragment }
        // answered after the quiz's time limit of one second
        activity.open("quiz")
        activity.open("quiz-card", exam)
        activity.waitFor("quiz-card")
        // 1.5 seconds of real time pass, beyond the quiz's one-second limit, before the answer is
        // sent.
        Thread.sleep(1500)
        activity.answer("quiz-card", 0)
        // The positive button on the time's-up dialog leads back.
        activity.confirm("Time's up", DialogInterface.BUTTON_POSITIVE)
        // The card is popped, which leaves both the exam's and the quiz's group screens.
        idleUntil { activity.backStack == listOf(R.id.nav_graph, R.id.blockContainerFragment,
            R.id.examGroupContainerFragment, R.id.examGroupContainerFragment) }
    }

    /**
     * With the backend stopped, checking an answer shows the failure toast and keeps the
     * explanation hidden.
     */
    @Test
    fun aRefusedAnswerShowsTheFailureMessageAndNoExplanation() = withApp { activity ->
        activity.open("card1")
        val answers = activity.waitFor("card1")
        backend.stop()
        answers[0].performClick()
        activity.card.binding.learningCardContainerCheckButton.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.action_snackbar_fail) }
        // The failed post leaves the explanation hidden.
        assertEquals(View.GONE, activity.card.binding.learningCardContainerExplanationLayout.visibility)
    }
}
