package com.ixberia.cmf.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDirections
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavType
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixberia.cmf.android.databinding.FragmentChatContainerBinding
import com.ixberia.cmf.android.databinding.FragmentCompositeResourceBlockBinding
import com.ixberia.cmf.android.databinding.FragmentInlineActionBlockBinding
import com.ixberia.cmf.android.databinding.FragmentLeafResourceBlockBinding
import com.ixberia.cmf.android.databinding.FragmentLearningCardContainerBinding
import com.ixberia.cmf.android.databinding.FragmentTextBlockBinding
import com.ixberia.cmf.android.databinding.RecyclerUserItemBinding
import com.ixberia.cmf.android.ui.fragment.container.chat.ChatContainerFragmentDirections
import com.ixberia.cmf.android.ui.fragment.container.learning.LearningCardContainerFragmentArgs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesAndBindingsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    private inline fun <reified T : ViewDataBinding> inflate(layout: Int, vararg views: (T) -> View): T {
        val binding = DataBindingUtil.inflate<T>(inflater, layout, null, false)
        assertTrue(binding is T)
        // every bound view was found, inside this binding's layout
        views.forEach { assertSame(binding.root, generateSequence(it(binding)) { v -> v.parent as? View }.last()) }
        return binding
    }

    @Test
    fun layoutsInflateToTheirBindings() {
        val chat = inflate<FragmentChatContainerBinding>(R.layout.fragment_chat_container,
            { it.chatContainerSwipeToRefreshLayout }, { it.chatContainerToolbar }, { it.chatRecyclerView },
            { it.chatEmptinessView })
        // ChatContainerFragment only casts the layout manager the XML sets
        assertTrue(chat.chatRecyclerView.layoutManager is LinearLayoutManager)
        inflate<FragmentCompositeResourceBlockBinding>(R.layout.fragment_composite_resource_block,
            { it.compositeBlockViewPager }, { it.compositeBlockTabLayout })
        inflate<FragmentTextBlockBinding>(R.layout.fragment_text_block,
            { it.texBlockTitleView }, { it.textBlockTextView })
        inflate<FragmentLeafResourceBlockBinding>(R.layout.fragment_leaf_resource_block,
            { it.leafResourceBlockResourceView }, { it.leafResourceTitleView }, { it.leafResourceDescriptionView })
        inflate<FragmentLearningCardContainerBinding>(R.layout.fragment_learning_card_container,
            { it.learningCardContainerQuestionResourceView }, { it.learningCardContainerAnswerRecyclerView },
            { it.learningCardContainerCheckButton }, { it.learningCardContainerTimePerQuestionProgressBar })

        // view bindings throw when a view is missing
        FragmentInlineActionBlockBinding.inflate(inflater, null, false)
        RecyclerUserItemBinding.inflate(inflater)
    }

    @Test
    fun fileProviderSharesAppFiles() {
        val authority = context.getString(R.string.file_share_authority)
        val file = File(context.cacheDir, "shared.txt").apply { writeText("x") }
        val uri = FileProvider.getUriForFile(context, authority, file)
        assertEquals("content", uri.scheme)
        assertEquals(authority, uri.authority)
    }

    @Test
    fun safeArgsMatchTheNavGraph() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).get()
        val provider = NavigatorProvider().apply {
            addNavigator(NavGraphNavigator(this))
            addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, 0))
        }
        val graph = NavInflater(activity, provider).inflate(R.navigation.nav_graph)

        // each action's bundle carries exactly its destination's arguments, with their types
        fun assertFits(directions: NavDirections) {
            val action = graph.findNode(R.id.chatContainerFragment)!!.getAction(directions.actionId)!!
            val arguments = graph.findNode(action.destinationId)!!.arguments
            assertEquals(arguments.keys, directions.arguments.keySet())
            arguments.forEach { (name, argument) -> argument.type[directions.arguments, name] }
        }
        assertFits(ChatContainerFragmentDirections.actionChatContainerFragmentToChatRoomFragment(7L, true, "Room"))
        assertFits(ChatContainerFragmentDirections.actionChatContainerFragmentToChatStartRoomFragment("chat"))

        // the graph's defaults are the ones the Args class reads
        val bundle = Bundle().apply { putString("containerId", "c"); putString("containerUrl", "u") }
        graph.findNode(R.id.learningCardContainerFragment)!!.arguments.forEach { (name, argument) ->
            @Suppress("UNCHECKED_CAST")
            if (argument.isDefaultValuePresent)
                (argument.type as NavType<Any?>).put(bundle, name, argument.defaultValue)
        }
        assertEquals(LearningCardContainerFragmentArgs("c", "u"),
            LearningCardContainerFragmentArgs.fromBundle(bundle))
    }
}
