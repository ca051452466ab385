/*
 * Binds the inline action block layout, a LinearLayout root with eight named child views. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks every child up by id,
 * fails at the first one that is absent, and only then calls the private constructor. Any binding
 * that exists therefore has all fields set, and they never change.
 */
package com.ixberia.cmf.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ixberia.cmf.android.R;

public final class FragmentInlineActionBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton inlineActionButton;

  @NonNull
  public final MaterialButton inlineActionButtonText;

  @NonNull
  public final MaterialCardView inlineActionCard;

  @NonNull
  public final LinearLayout inlineActionDoneLayout;

  @NonNull
  public final TextView inlineActionDoneTextView;

  @NonNull
  public final TextView inlineActionHeader;

  @NonNull
  public final SwitchMaterial inlineActionSwitch;

  @NonNull
  public final TextView inlineActionText;

  /**
   * Only bind calls this, after every lookup succeeded, which is what the NonNull marks rely on.
   */
  private FragmentInlineActionBlockBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton inlineActionButton,
      @NonNull MaterialButton inlineActionButtonText,
      @NonNull MaterialCardView inlineActionCard,
      @NonNull LinearLayout inlineActionDoneLayout,
      @NonNull TextView inlineActionDoneTextView,
      @NonNull TextView inlineActionHeader,
      @NonNull SwitchMaterial inlineActionSwitch,
      @NonNull TextView inlineActionText) {
    this.rootView = rootView;
    this.inlineActionButton = inlineActionButton;
    this.inlineActionButtonText = inlineActionButtonText;
    this.inlineActionCard = inlineActionCard;
    this.inlineActionDoneLayout = inlineActionDoneLayout;
    this.inlineActionDoneTextView = inlineActionDoneTextView;
    this.inlineActionHeader = inlineActionHeader;
    this.inlineActionSwitch = inlineActionSwitch;
    this.inlineActionText = inlineActionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInlineActionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInlineActionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still lends its layout params to the root, while attaching is left to the next
    // lines.
    View root = inflater.inflate(R.layout.fragment_inline_action_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInlineActionBlockBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id that was
    // not found.
    int id;
    // Each lookup either stores its view or breaks out, and leaving the block this way means a
    // required view is absent. If only the switch is missing, id is R.id.inline_action_switch when
    // the throw is reached.
    missingId: {
      id = R.id.inline_action_button;
      // findChildViewById searches the root's descendants and gives null when no view has the id.
      MaterialButton inlineActionButton = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionButton == null) {
        break missingId;
      }

      id = R.id.inline_action_button_text;
      MaterialButton inlineActionButtonText = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionButtonText == null) {
        break missingId;
      }

      id = R.id.inline_action_card;
      MaterialCardView inlineActionCard = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionCard == null) {
        break missingId;
      }

      id = R.id.inline_action_done_layout;
      LinearLayout inlineActionDoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionDoneLayout == null) {
        break missingId;
      }

      id = R.id.inline_action_done_text_view;
      TextView inlineActionDoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionDoneTextView == null) {
        break missingId;
      }

      id = R.id.inline_action_header;
      TextView inlineActionHeader = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionHeader == null) {
        break missingId;
      }

      id = R.id.inline_action_switch;
      SwitchMaterial inlineActionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionSwitch == null) {
        break missingId;
      }

      id = R.id.inline_action_text;
      TextView inlineActionText = ViewBindings.findChildViewById(rootView, id);
      if (inlineActionText == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast relies on the layout's root being a
      // LinearLayout.
      return new FragmentInlineActionBlockBinding((LinearLayout) rootView, inlineActionButton,
          inlineActionButtonText, inlineActionCard, inlineActionDoneLayout,
          inlineActionDoneTextView, inlineActionHeader, inlineActionSwitch, inlineActionText);
    }
    // getResourceName turns the numeric id into its qualified name, so the message tells which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
