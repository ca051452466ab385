/*
 * Maps a layout resource id to the data binding that wraps a single inflated root view. Only the
 * five fragment layouts in the switch get a binding; the multi-root overload, tag lookup and
 * id-name lookup always answer null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.ixberia.cmf.android.R;
import com.ixberia.cmf.android.databinding.FragmentChatContainerBinding;
import com.ixberia.cmf.android.databinding.FragmentCompositeResourceBlockBinding;
import com.ixberia.cmf.android.databinding.FragmentLeafResourceBlockBinding;
import com.ixberia.cmf.android.databinding.FragmentLearningCardContainerBinding;
import com.ixberia.cmf.android.databinding.FragmentTextBlockBinding;

/**
 * What the data-binding compiler generates for the app (DataBindingUtil instantiates it): maps each
 * layout inflated through DataBindingUtil to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case hands the component and root to the binding's public constructor, which finds its
    // own child views.
    switch (layoutId) {
      case R.layout.fragment_chat_container:
        return new FragmentChatContainerBinding(component, view);
      case R.layout.fragment_composite_resource_block:
        return new FragmentCompositeResourceBlockBinding(component, view);
      case R.layout.fragment_leaf_resource_block:
        return new FragmentLeafResourceBlockBinding(component, view);
      case R.layout.fragment_learning_card_container:
        return new FragmentLearningCardContainerBinding(component, view);
      case R.layout.fragment_text_block:
        return new FragmentTextBlockBinding(component, view);
    }
    // Any other layout id, such as one used only with view binding, yields null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Layouts with several root views are never mapped, whatever the id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
