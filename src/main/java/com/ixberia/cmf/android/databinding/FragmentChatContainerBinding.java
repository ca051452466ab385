/*
 * Holds the four named views of the chat container layout for the data-binding runtime. The public
 * constructor has mapBindings walk the inflated tree once, putting each view in the slot that
 * sViewsWithIds gives its id, and the private constructor casts those slots into typed fields.
 * With no variables, the dirty flag only records that a rebind was requested: invalidateAll sets
 * it and executeBindings clears it.
 */
package com.ixberia.cmf.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixberia.cmf.android.R;

/** Data binding for R.layout.fragment_chat_container (no variables); DataBinderMapperImpl creates it. */
public class FragmentChatContainerBinding extends ViewDataBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Indices 0 to 3 must match the casts in the private constructor; the toolbar id maps to 2, so
    // bindings[2] becomes chatContainerToolbar.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chat_emptiness_view, 0);
    sViewsWithIds.put(R.id.chat_container_swipe_to_refresh_layout, 1);
    sViewsWithIds.put(R.id.chat_container_toolbar, 2);
    sViewsWithIds.put(R.id.chat_recycler_view, 3);
  }

  @NonNull
  public final TextView chatEmptinessView;

  @NonNull
  public final SwipeRefreshLayout chatContainerSwipeToRefreshLayout;

  @NonNull
  public final MaterialToolbar chatContainerToolbar;

  @NonNull
  public final RecyclerView chatRecyclerView;

  /**
   * Starts with all bits set, so the binding counts as pending even before invalidateAll runs.
   */
  private long mDirtyFlags = -1;

  public FragmentChatContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the slot count, one per sViewsWithIds entry; null means there are no included layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentChatContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.chatEmptinessView = (TextView) bindings[0];
    this.chatContainerSwipeToRefreshLayout = (SwipeRefreshLayout) bindings[1];
    this.chatContainerToolbar = (MaterialToolbar) bindings[2];
    this.chatRecyclerView = (RecyclerView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
