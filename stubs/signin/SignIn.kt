// Stand-in for the sign-in service, which is not rebuilt here: "signing in" stores the token of a setting
// (system property `cmf.token`, default "demo-token"); CurrentUserProviderImpl hands it out.
package signin

object SignIn {
    @Volatile
    var token: String? = null
        private set

    fun signIn() {
        token = System.getProperty("cmf.token") ?: "demo-token"
    }
}
