/*
 * Inflates the dashboard container layout and exposes its three sections, each wrapped by
 * DashboardSectionBinding, plus the loading indicator. inflate is the only entry point, and it
 * builds the binding from the root it inflated.
 */
package com.ixberia.cmf.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import com.ixberia.cmf.android.R;

public final class FragmentDashboardContainerBinding implements ViewBinding {
  private final View rootView;
  public final DashboardSectionBinding dashboardGroups;
  public final DashboardSectionBinding dashboardPinnedNews;
  public final DashboardSectionBinding dashboardOtherNews;
  public final ProgressBar dashboardLoading;

  private FragmentDashboardContainerBinding(View rootView) {
    this.rootView = rootView;
    // Each id names one section's own root, so bind searches only inside that section for its
    // title, list and more views.
    dashboardGroups = DashboardSectionBinding.bind(rootView.findViewById(R.id.dashboard_groups));
    dashboardPinnedNews = DashboardSectionBinding.bind(rootView.findViewById(R.id.dashboard_pinned_news));
    dashboardOtherNews = DashboardSectionBinding.bind(rootView.findViewById(R.id.dashboard_other_news));
    dashboardLoading = rootView.findViewById(R.id.dashboard_loading);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentDashboardContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and is added by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard_container, parent, false);
    if (attachToParent) parent.addView(root);
    return new FragmentDashboardContainerBinding(root);
  }
}
