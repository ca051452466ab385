/*
 * Holds the tab layout and view pager of the composite resource block layout for the data-binding
 * runtime. mapBindings fills a two-slot array from the view tree using sViewsWithIds, and the
 * private constructor casts slot 0 to TabLayout and slot 1 to ViewPager2. No variables exist, so
 * setVariable refuses every id and executeBindings only clears the pending flag.
 */
package com.ixberia.cmf.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixberia.cmf.android.R;

/** Data binding for R.layout.fragment_composite_resource_block (no variables); DataBinderMapperImpl creates it. */
public class FragmentCompositeResourceBlockBinding extends ViewDataBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.composite_block_tab_layout, 0);
    sViewsWithIds.put(R.id.composite_block_view_pager, 1);
  }

  @NonNull
  public final TabLayout compositeBlockTabLayout;

  @NonNull
  public final ViewPager2 compositeBlockViewPager;

  private long mDirtyFlags = -1;

  public FragmentCompositeResourceBlockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 2 must cover every index in sViewsWithIds; null means there are no included layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private FragmentCompositeResourceBlockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 tells the base class there are no observable fields to watch, which is why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0);
    this.compositeBlockTabLayout = (TabLayout) bindings[0];
    this.compositeBlockViewPager = (ViewPager2) bindings[1];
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
