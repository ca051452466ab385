/*
 * Wraps the recycler_test_layout layout, whose root view is a FrameLayout. The inflate methods
 * inflate the layout, optionally attach it to a parent, and pass the root to bind, which casts it
 * and builds the binding.
 */
package com.ixberia.cmf.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixberia.cmf.android.R;

public final class RecyclerTestLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the one cast root for both fields.
   */
  @NonNull
  public final FrameLayout recyclerTestRoot;

  private RecyclerTestLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout recyclerTestRoot) {
    this.rootView = rootView;
    this.recyclerTestRoot = recyclerTestRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens on the next line, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_test_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerTestLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast throws ClassCastException if the root view is not a FrameLayout.
    FrameLayout recyclerTestRoot = (FrameLayout) rootView;

    return new RecyclerTestLayoutBinding((FrameLayout) rootView, recyclerTestRoot);
  }
}
