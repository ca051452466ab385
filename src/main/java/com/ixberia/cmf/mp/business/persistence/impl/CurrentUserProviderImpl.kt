/*
 * Reads the token SignIn holds at call time; nothing is cached here.
 */
package com.ixberia.cmf.mp.business.persistence.impl

import signin.SignIn

/** The signed-in user's token; null until the sign-in has run. */
class CurrentUserProviderImpl {
    fun getToken(): String? = SignIn.token
}
