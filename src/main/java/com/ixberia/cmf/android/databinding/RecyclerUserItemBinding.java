/*
 * Binds one list row of the user item layout: a LinearLayout root with an image, a job description
 * and a name. inflate inflates the row and passes its root to bind, which looks up the three views
 * in order. bind throws, naming the first absent id, so a returned binding always has all three.
 */
package com.ixberia.cmf.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixberia.cmf.android.R;

public final class RecyclerUserItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView userAdapterImageView;

  @NonNull
  public final TextView userAdapterJobDescriptionView;

  @NonNull
  public final TextView userAdapterNameView;

  private RecyclerUserItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView userAdapterImageView,
      @NonNull TextView userAdapterJobDescriptionView,
      @NonNull TextView userAdapterNameView) {
    this.rootView = rootView;
    this.userAdapterImageView = userAdapterImageView;
    this.userAdapterJobDescriptionView = userAdapterJobDescriptionView;
    this.userAdapterNameView = userAdapterNameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false lets the parent's layout params apply, while the row is added by hand
    // only when asked.
    View root = inflater.inflate(R.layout.recycler_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerUserItemBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can name whichever lookup failed.
    int id;
    missingId: {
      id = R.id.user_adapter_image_view;
      ImageView userAdapterImageView = ViewBindings.findChildViewById(rootView, id);
      if (userAdapterImageView == null) {
        break missingId;
      }

      id = R.id.user_adapter_job_description_view;
      TextView userAdapterJobDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (userAdapterJobDescriptionView == null) {
        break missingId;
      }

      // If the image and description exist but the name does not, id still holds this one when the
      // block is left.
      id = R.id.user_adapter_name_view;
      TextView userAdapterNameView = ViewBindings.findChildViewById(rootView, id);
      if (userAdapterNameView == null) {
        break missingId;
      }

      return new RecyclerUserItemBinding((LinearLayout) rootView, userAdapterImageView,
          userAdapterJobDescriptionView, userAdapterNameView);
    }
    // getResourceName turns the numeric id into its qualified name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
