/*
 * Holds the navigation arguments of the learning-card container screen and rebuilds them from a
 * Bundle. fromBundle reads each key in turn. containerId and containerUrl are required and
 * non-null, so a missing key or a null string throws IllegalArgumentException. learningType falls
 * back to its default when absent but still rejects an explicit null. The two Long values fall
 * back to 0. The collected values are passed to the constructor in declaration order.
 */
package com.ixberia.cmf.android.ui.fragment.container.learning

import android.os.Bundle
import androidx.navigation.NavArgs
import java.lang.IllegalArgumentException
import kotlin.Long
import kotlin.String
import kotlin.jvm.JvmStatic

public data class LearningCardContainerFragmentArgs(
  public val containerId: String,
  public val containerUrl: String,
  public val learningType: String = "",
  public val timeLimitPerQuestion: Long = 0L,
  public val counter: Long = 0L
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LearningCardContainerFragmentArgs {
      // Setting the class loader before any read lets the Bundle unparcel its contents with this
      // app's classes.
      bundle.setClassLoader(LearningCardContainerFragmentArgs::class.java.classLoader)
      val __containerId : String?
      if (bundle.containsKey("containerId")) {
        __containerId = bundle.getString("containerId")
        if (__containerId == null) {
          throw IllegalArgumentException("Argument \"containerId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"containerId\" is missing and does not have an android:defaultValue")
      }
      val __containerUrl : String?
      if (bundle.containsKey("containerUrl")) {
        __containerUrl = bundle.getString("containerUrl")
        if (__containerUrl == null) {
          throw IllegalArgumentException("Argument \"containerUrl\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"containerUrl\" is missing and does not have an android:defaultValue")
      }
      val __learningType : String?
      if (bundle.containsKey("learningType")) {
        __learningType = bundle.getString("learningType")
        if (__learningType == null) {
          throw IllegalArgumentException("Argument \"learningType\" is marked as non-null but was passed a null value.")
        }
      } else {
        __learningType = ""
      }
      val __timeLimitPerQuestion : Long
      if (bundle.containsKey("timeLimitPerQuestion")) {
        // Only presence is checked, because getLong returns 0 for a key whose value isn't a Long.
        __timeLimitPerQuestion = bundle.getLong("timeLimitPerQuestion")
      } else {
        __timeLimitPerQuestion = 0L
      }
      val __counter : Long
      if (bundle.containsKey("counter")) {
        __counter = bundle.getLong("counter")
      } else {
        __counter = 0L
      }
      // Example: a Bundle with only containerId and containerUrl yields the default learningType,
      // timeLimitPerQuestion 0 and counter 0.
      return LearningCardContainerFragmentArgs(__containerId, __containerUrl, __learningType,
          __timeLimitPerQuestion, __counter)
    }
  }
}
