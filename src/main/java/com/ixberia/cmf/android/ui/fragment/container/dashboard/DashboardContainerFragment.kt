package com.ixberia.cmf.android.ui.fragment.container.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixberia.cmf.android.ui.component.CmFragment

/** The dashboard screen for now: shows only its title from the arguments. */
class DashboardContainerFragment : CmFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = arguments?.getString("containerTitle") }
}
