/*
 * Holds the thirteen named views of the learning card container layout: toolbar, question text and
 * resource, answer list, check button, explanation, time-per-question progress bar and loading
 * overlay, plus their layouts. The public constructor has mapBindings walk the tree once and put
 * each view in the slot that sViewsWithIds assigns to its id. The private constructor then casts
 * slot by slot into typed fields. The layout has no variables, so the rest of the class only
 * tracks whether a rebind is pending.
 */
package com.ixberia.cmf.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixberia.cmf.android.R;
import com.ixberia.cmf.android.ui.component.ResourceView;

/** Data binding for R.layout.fragment_learning_card_container (no variables); DataBinderMapperImpl creates it. */
public class FragmentLearningCardContainerBinding extends ViewDataBinding {
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Entries run in id-name order with indices 0 to 12, and each index must match its cast below.
    // For example, the check button id maps to 1, so mapBindings puts that view in bindings[1],
    // which becomes the MaterialButton field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.learning_card_container_answer_recycler_view, 0);
    sViewsWithIds.put(R.id.learning_card_container_check_button, 1);
    sViewsWithIds.put(R.id.learning_card_container_control_layout, 2);
    sViewsWithIds.put(R.id.learning_card_container_explanation_layout, 3);
    sViewsWithIds.put(R.id.learning_card_container_explanation_resource_layout, 4);
    sViewsWithIds.put(R.id.learning_card_container_explanation_text_view, 5);
    sViewsWithIds.put(R.id.learning_card_container_loading_overlay, 6);
    sViewsWithIds.put(R.id.learning_card_container_question_resource_layout, 7);
    sViewsWithIds.put(R.id.learning_card_container_question_resource_view, 8);
    sViewsWithIds.put(R.id.learning_card_container_question_text_view, 9);
    sViewsWithIds.put(R.id.learning_card_container_time_per_question_layout, 10);
    sViewsWithIds.put(R.id.learning_card_container_time_per_question_progress_bar, 11);
    sViewsWithIds.put(R.id.learning_card_container_toolbar, 12);
  }

  @NonNull
  public final RecyclerView learningCardContainerAnswerRecyclerView;

  @NonNull
  public final MaterialButton learningCardContainerCheckButton;

  @NonNull
  public final FrameLayout learningCardContainerControlLayout;

  @NonNull
  public final LinearLayout learningCardContainerExplanationLayout;

  @NonNull
  public final LinearLayout learningCardContainerExplanationResourceLayout;

  @NonNull
  public final TextView learningCardContainerExplanationTextView;

  @NonNull
  public final FrameLayout learningCardContainerLoadingOverlay;

  @NonNull
  public final FrameLayout learningCardContainerQuestionResourceLayout;

  @NonNull
  public final ResourceView learningCardContainerQuestionResourceView;

  @NonNull
  public final TextView learningCardContainerQuestionTextView;

  @NonNull
  public final FrameLayout learningCardContainerTimePerQuestionLayout;

  @NonNull
  public final ProgressBar learningCardContainerTimePerQuestionProgressBar;

  @NonNull
  public final MaterialToolbar learningCardContainerToolbar;

  /**
   * Starts as -1, every bit set, so hasPendingBindings is true from the start; invalidateAll then
   * narrows it to bit 0.
   */
  private long mDirtyFlags = -1;

  public FragmentLearningCardContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the array size and must leave a slot for every index in sViewsWithIds; null means
    // there are no included layouts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  private FragmentLearningCardContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 tells the base class there are no observable fields, so onFieldChange has nothing to
    // handle and returns false.
    super(bindingComponent, root, 0);
    this.learningCardContainerAnswerRecyclerView = (RecyclerView) bindings[0];
    this.learningCardContainerCheckButton = (MaterialButton) bindings[1];
    this.learningCardContainerControlLayout = (FrameLayout) bindings[2];
    this.learningCardContainerExplanationLayout = (LinearLayout) bindings[3];
    this.learningCardContainerExplanationResourceLayout = (LinearLayout) bindings[4];
    this.learningCardContainerExplanationTextView = (TextView) bindings[5];
    this.learningCardContainerLoadingOverlay = (FrameLayout) bindings[6];
    this.learningCardContainerQuestionResourceLayout = (FrameLayout) bindings[7];
    this.learningCardContainerQuestionResourceView = (ResourceView) bindings[8];
    this.learningCardContainerQuestionTextView = (TextView) bindings[9];
    this.learningCardContainerTimePerQuestionLayout = (FrameLayout) bindings[10];
    this.learningCardContainerTimePerQuestionProgressBar = (ProgressBar) bindings[11];
    this.learningCardContainerToolbar = (MaterialToolbar) bindings[12];
    setRootTag(root);
    // Runs after the fields are set, marking the binding dirty and scheduling its first
    // executeBindings.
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
      // Read under the same lock that invalidateAll and executeBindings write under.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, so every variable id is refused with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is all this pass does, as no view takes a bound value.
      mDirtyFlags = 0;
    }
  }
}
