/*
 * Opens a chat room's members container through the fragment's container repository.
 */
package com.ixberia.cmf.android.ui.fragment.chat

import com.ixberia.cmf.mp.model.structure.ContainerLink

internal suspend fun ChatRoomFragment.navigateToMembers(membersContainerLink: ContainerLink) =
    navigate(containerRepository, membersContainerLink)
