/*
 * Lists the users of a container read from the local cache, under a toolbar titled from the
 * containerTitle argument. The view is built in code: a vertical LinearLayout holding the toolbar
 * and a RecyclerView. A repository is created for each view from the base URL, the current token
 * and the Android database. Its cache load calls back with the container, and the container's
 * items are submitted to the adapter.
 */
package com.ixberia.cmf.android.ui.fragment.container.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.CmFragment
import com.ixberia.cmf.android.ui.recycler.adapter.UserAdapter
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.UserOverviewContainer

/** The users of a stored DTOUserOverviewContainer (args containerId, containerTitle), e.g. a chat room's members. */
class UserOverviewContainerFragment : CmFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Taps on users do nothing here.
        val adapter = UserAdapter {}
        ContainerRepositoryImpl(getString(R.string.base_url), CurrentUserProviderImpl().getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
            .loadContainerFromLocalCache(requireArguments().getString("containerId")!!) {
                // The cached container must be a UserOverviewContainer, because the cast isn't
                // checked.
                adapter.submitList((it as UserOverviewContainer).items)
            }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(MaterialToolbar(context).apply { title = requireArguments().getString("containerTitle") })
            addView(RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            })
        }
    }
}
