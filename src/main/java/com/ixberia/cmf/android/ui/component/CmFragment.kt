/*
 * Routes the app from a container link to the screen for that container's type.
 * CmFragment.navigate moves to the main thread and hands the work to the NavController extension.
 * The extension makes sure the container is stored, syncing it on the IO dispatcher if needed, and
 * loads it. For chat containers it also syncs the chat rooms. It then maps the type to a nav
 * destination, and either returns to an existing back-stack entry for the same id or navigates
 * with arguments. argumentsContainerLink later reads those arguments back, so the keys
 * containerId, containerUrl and containerTitle must match on both sides.
 */
package com.ixberia.cmf.android.ui.component

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.ixberia.cmf.android.R
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ChatRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Base of the app's screens: opens container links. */
open class CmFragment : Fragment() {

    /** The link to the container this screen was opened with, from the arguments that navigate gives it. */
    protected fun argumentsContainerLink() = requireArguments().let {
        // The title may be null, but containerId and containerUrl are required. A screen opened
        // without either throws a NullPointerException here.
        ContainerLink(it.getString("containerTitle"), it.getString("containerId")!!, requestInfo = HttpRequestInfo(it.getString("containerUrl")!!))
    }

    /**
     * Opens [containerLink] on the screen of its container's type, from any thread. [addToBackStack] false
     * replaces the current screen; [isStepWithPopUp] first pops back to [neededContainerFragmentId] (inclusive).
     */
    suspend fun navigate(
        containerRepository: ContainerRepositoryImpl,
        containerLink: ContainerLink,
        initParams: Bundle? = null,
        addToBackStack: Boolean = true,
        isStepWithPopUp: Boolean = false,
        neededContainerFragmentId: Int? = null,
        printBackstack: Boolean = false
    ) = withContext(Dispatchers.Main) {
        // findNavController and requireContext are called only after the switch to the main
        // thread. requireContext throws if the fragment is no longer attached.
        findNavController().navigateToContainer(
            requireContext(), containerRepository, containerLink, initParams, addToBackStack, isStepWithPopUp,
            neededContainerFragmentId, printBackstack
        )
    }
}

private const val TAG = "CmFragment"

/** An init parameter: the container is opened as a bottom-navigation tab. */
internal const val AS_TAB = "asTab"

/** The screen of each container type that has one. */
private fun destinationOf(type: ContainerType): Int? = when (type) {
    // Menu and calendar containers share one screen. Any type not listed yields null, which
    // navigateToContainer reports with a toast, and no navigation happens.
    ContainerType.DTOBlockContainer -> R.id.blockContainerFragment
    ContainerType.DTOMenuContainer, ContainerType.DTOCalendarContainer -> R.id.menuContainerFragment
    ContainerType.DTODashboardContainerGroupsAndNews -> R.id.dashboardContainerFragment
    ContainerType.DTOChatContainer -> R.id.chatContainerFragment
    ContainerType.DTOLearningCardContainer -> R.id.learningCardContainerFragment
    ContainerType.DTOLearningCardGroupContainer -> R.id.learningCardGroupContainerFragment
    ContainerType.DTOExamGroupContainer -> R.id.examGroupContainerFragment
    ContainerType.DTOUserOverviewContainer -> R.id.userOverviewContainerFragment
    else -> null
}

/**
 * CmFragment.navigate's work, also used by MainActivity. Syncs the container first if it isn't stored. Unless
 * [isStepWithPopUp], a container already on the back stack is not stacked again: its entry comes back on top.
 */
internal suspend fun NavController.navigateToContainer(
    context: Context,
    containerRepository: ContainerRepositoryImpl,
    containerLink: ContainerLink,
    initParams: Bundle? = null,
    addToBackStack: Boolean = true,
    isStepWithPopUp: Boolean = false,
    neededContainerFragmentId: Int? = null,
    printBackstack: Boolean = false
) = withContext(Dispatchers.Main) {
    // The back-stack match below compares this id with each entry's containerId argument.
    val containerId = containerLink.referenceContainerId
    // The existence check, the sync and the load all run on IO. The container is always loaded
    // from storage, even after a sync, so it can still be null if the sync stored nothing; that
    // case ends in the toast below.
    val container = withContext(Dispatchers.IO) {
        val persistence = containerRepository.containerPersistenceService
        if (!persistence.checkContainerExistenceById(containerId)) containerRepository.syncContainerByLink(containerLink)
        persistence.loadContainer(containerId)
    }
    if (container is ChatContainer) withContext(Dispatchers.IO) { // its rooms are fresh as it opens
        // The !! throws when no token is present. The repository is built per call from base_url
        // and the container repository's database, and its sync completes before any navigation
        // happens.
        ChatRepositoryImpl(context.getString(R.string.base_url), CurrentUserProviderImpl().getToken()!!, containerRepository.database).sync()
    }
    // A null container and a type with no screen both give a null destination.
    val destination = container?.let { destinationOf(it.type) }
    if (destination == null) {
        Toast.makeText(context, R.string.container_not_shown, Toast.LENGTH_SHORT).show()
        // Returns without touching the back stack.
        return@withContext
    }
    // initParams are merged after the standard keys, so a caller can override containerId,
    // containerUrl or containerTitle.
    val args = Bundle().apply {
        putString("containerId", containerId)
        putString("containerUrl", containerLink.requestInfo?.url)
        putString("containerTitle", container.title)
        // The chat screen reads its toolbar title from actionbarTitle (see
        // ChatContainerFragmentArgs).
        if (destination == R.id.chatContainerFragment) putString("actionbarTitle", container.title)
        initParams?.let { putAll(it) }
        // getBoolean is false when AS_TAB is absent. With AS_TAB set, the chat entry carries no
        // containerId, so the back-stack match below never finds it, and
        // ChatContainerFragmentArgs.containerId is null.
        if (destination == R.id.chatContainerFragment && getBoolean(AS_TAB)) remove("containerId") // a chat tab is the root chat overview
    }
    // a container already on the back stack is returned to, dropping what stands above it
    val onStack = backStack.lastOrNull { it.arguments?.getString("containerId") == containerId }
    // lastOrNull picks the topmost entry for this id. Example: with stack A, B, C (C on top), a
    // link to A pops C and then B, and A stays current with its original arguments. The new args
    // and initParams are then discarded.
    if (onStack != null && !isStepWithPopUp) {
        // If the matched entry is already current, the loop pops nothing.
        while (currentBackStackEntry != onStack) popBackStack()
        return@withContext
    }
    // Example: with addToBackStack false while screen X is current, popUpTo is X inclusive, so the
    // new screen replaces X. With isStepWithPopUp true but no neededContainerFragmentId, the
    // choice falls through to the addToBackStack rule.
    val popUpTo = when {
        isStepWithPopUp && neededContainerFragmentId != null -> neededContainerFragmentId
        !addToBackStack -> currentDestination?.id
        else -> null
    }
    // Without popUpTo, the navigation simply pushes the destination with args.
    navigate(destination, args, popUpTo?.let { NavOptions.Builder().setPopUpTo(it, true).build() })
    // Logs the display names of all entries, bottom to top, joined with commas.
    if (printBackstack) Log.d(TAG, "Back stack: " + backStack.joinToString { it.destination.displayName })
}
