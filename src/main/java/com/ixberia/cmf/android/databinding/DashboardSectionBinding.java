/*
 * Gives typed access to the title, item list and more label of one dashboard section; bind looks
 * the three children up once by id, so the dashboard container can wrap each section.
 */
package com.ixberia.cmf.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ixberia.cmf.android.R;

public final class DashboardSectionBinding implements ViewBinding {
  private final View rootView;
  public final TextView sectionTitle;
  public final RecyclerView sectionItems;
  public final TextView sectionMore;

  /**
   * findViewById gives null for an absent id, so any of these fields can be null.
   */
  private DashboardSectionBinding(View rootView) {
    this.rootView = rootView;
    sectionTitle = rootView.findViewById(R.id.section_title);
    sectionItems = rootView.findViewById(R.id.section_items);
    sectionMore = rootView.findViewById(R.id.section_more);
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static DashboardSectionBinding bind(View rootView) {
    return new DashboardSectionBinding(rootView);
  }
}
