/*
 * Typed holder for the chat container screen's arguments, read back from a Bundle. Both keys are
 * optional: an absent key, or a stored null, yields null.
 */
package com.ixberia.cmf.android.ui.fragment.container.chat

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.String
import kotlin.jvm.JvmStatic

public data class ChatContainerFragmentArgs(
  public val containerId: String? = null,
  public val actionbarTitle: String? = null
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ChatContainerFragmentArgs {
      // The class loader is set on the Bundle before any value is read from it.
      bundle.setClassLoader(ChatContainerFragmentArgs::class.java.classLoader)
      val __containerId : String?
      if (bundle.containsKey("containerId")) {
        // The key is present but may hold null, which navigateToContainer leaves when AS_TAB
        // removes containerId.
        __containerId = bundle.getString("containerId")
      } else {
        __containerId = null
      }
      val __actionbarTitle : String?
      if (bundle.containsKey("actionbarTitle")) {
        __actionbarTitle = bundle.getString("actionbarTitle")
      } else {
        __actionbarTitle = null
      }
      return ChatContainerFragmentArgs(__containerId, __actionbarTitle)
    }
  }
}
