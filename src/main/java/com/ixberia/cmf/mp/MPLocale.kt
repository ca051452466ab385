/*
 * Gives shared code the JVM default locale, read anew on each access.
 */
package com.ixberia.cmf.mp

import java.util.Locale

/** The locale the shared layer labels things in: the device's current default. */
object MPLocale {
    val currentLocale: Locale get() = Locale.getDefault()
}
