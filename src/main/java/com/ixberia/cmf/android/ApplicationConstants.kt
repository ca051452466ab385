/*
 * Holds compile-time constants shared by the app; baseUrl is the only one.
 */
package com.ixberia.cmf.android

object ApplicationConstants {
    /** The same setting as R.string.base_url (keep both equal): the backend's address, no trailing slash. */
    const val baseUrl = "http://localhost:18080"
}
