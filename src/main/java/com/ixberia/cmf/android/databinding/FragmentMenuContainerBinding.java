/*
 * Inflates the menu container layout and exposes its search field, filter chips, action row,
 * refresh layout, item list and empty-state text. inflate is the only way in. It inflates the
 * layout unattached, adds the root to the parent when asked, and builds the binding from that
 * root.
 */
package com.ixberia.cmf.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.chip.ChipGroup;
import com.ixberia.cmf.android.R;

public final class FragmentMenuContainerBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final EditText menuSearch;
  public final ChipGroup menuFilters;
  public final LinearLayout menuActions;
  public final SwipeRefreshLayout menuRefresh;
  public final RecyclerView menuItems;
  public final TextView menuEmpty;

  /**
   * Each view is looked up once by id here; an id absent from the layout leaves its field null,
   * since findViewById gives null.
   */
  private FragmentMenuContainerBinding(LinearLayout rootView) {
    this.rootView = rootView;
    menuSearch = rootView.findViewById(R.id.menu_search);
    menuFilters = rootView.findViewById(R.id.menu_filters);
    menuActions = rootView.findViewById(R.id.menu_actions);
    menuRefresh = rootView.findViewById(R.id.menu_refresh);
    menuItems = rootView.findViewById(R.id.menu_items);
    menuEmpty = rootView.findViewById(R.id.menu_empty);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMenuContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu_container, parent, false);
    if (attachToParent) parent.addView(root);
    // The cast expects the layout's root view to be a LinearLayout.
    return new FragmentMenuContainerBinding((LinearLayout) root);
  }
}
