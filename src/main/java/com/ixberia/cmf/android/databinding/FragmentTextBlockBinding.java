/*
 * Holds the title and text views of the text block layout for the data-binding runtime.
 * mapBindings fills a two-slot array from sViewsWithIds, and the private constructor casts both
 * slots to TextView. There are no variables, so the pending flag set by invalidateAll is the
 * binding's only state, and executeBindings just clears it.
 */
package com.ixberia.cmf.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixberia.cmf.android.R;

/** Data binding for R.layout.fragment_text_block (no variables); DataBinderMapperImpl creates it. */
public class FragmentTextBlockBinding extends ViewDataBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The title id maps to slot 0 and the text id to slot 1, matching the two casts in the private
    // constructor.
    sViewsWithIds.put(R.id.tex_block_title_view, 0);
    sViewsWithIds.put(R.id.text_block_text_view, 1);
  }

  @NonNull
  public final TextView texBlockTitleView;

  @NonNull
  public final TextView textBlockTextView;

  private long mDirtyFlags = -1;

  public FragmentTextBlockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 gives one slot for each sViewsWithIds entry.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private FragmentTextBlockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.texBlockTitleView = (TextView) bindings[0];
    this.textBlockTextView = (TextView) bindings[1];
    setRootTag(root);
    // Called last, after both fields are set, to mark the binding dirty and schedule its first
    // pass.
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
