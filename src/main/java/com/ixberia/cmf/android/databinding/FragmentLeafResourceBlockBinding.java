/*
 * Holds the card, resource view, title and description of the leaf resource block layout for the
 * data-binding runtime. The public constructor lets mapBindings collect the four views into an
 * array indexed by sViewsWithIds, and the private constructor casts each slot to its field type,
 * ResourceView included. Because the layout declares no variables, the binding's only state is
 * whether a rebind is pending.
 */
package com.ixberia.cmf.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.ixberia.cmf.android.R;
import com.ixberia.cmf.android.ui.component.ResourceView;

/** Data binding for R.layout.fragment_leaf_resource_block (no variables); DataBinderMapperImpl creates it. */
public class FragmentLeafResourceBlockBinding extends ViewDataBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.leaf_resource_background_layout, 0);
    // The resource view's id maps to 1, so bindings[1] is cast to ResourceView; each index and its
    // cast must always agree.
    sViewsWithIds.put(R.id.leaf_resource_block_resource_view, 1);
    sViewsWithIds.put(R.id.leaf_resource_description_view, 2);
    sViewsWithIds.put(R.id.leaf_resource_title_view, 3);
  }

  @NonNull
  public final MaterialCardView leafResourceBackgroundLayout;

  @NonNull
  public final ResourceView leafResourceBlockResourceView;

  @NonNull
  public final TextView leafResourceDescriptionView;

  @NonNull
  public final TextView leafResourceTitleView;

  private long mDirtyFlags = -1;

  public FragmentLeafResourceBlockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private FragmentLeafResourceBlockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.leafResourceBackgroundLayout = (MaterialCardView) bindings[0];
    this.leafResourceBlockResourceView = (ResourceView) bindings[1];
    this.leafResourceDescriptionView = (TextView) bindings[2];
    this.leafResourceTitleView = (TextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 alone marks the binding dirty, since there are no variables that would need their
      // own bits.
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
      // Nothing is written to views; clearing the flags makes hasPendingBindings false until the
      // next invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
