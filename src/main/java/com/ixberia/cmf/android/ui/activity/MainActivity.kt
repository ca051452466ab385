/*
 * Starts the app. It sets up the database, signs in, builds a container repository with the
 * current token, then syncs and loads the root container off the main thread and shows it. If the
 * root is a TabContainer, its tabs become bottom navigation items keyed by ordinal, a tap stores
 * the new selection and opens that tab's container, and badge counts follow the badge repository.
 * Any other root opens directly with the bottom bar hidden. tabContainer is the state that
 * selectTab writes and navigateHome reads.
 */
package com.ixberia.cmf.android.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.ui.component.AS_TAB
import com.ixberia.cmf.android.ui.component.navigateToContainer
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.BadgeRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.container.impl.TabContainer
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import signin.SignIn

/**
 * The start: builds the database, signs in through the stand-in, loads the root container from the backend and shows it; a root TabContainer's
 * tabs fill the bottom navigation.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var containerRepository: ContainerRepositoryImpl
    private var tabContainer: TabContainer? = null
    private val rootLink = ContainerLink(null, ROOT_ID, requestInfo = HttpRequestInfo("/content/$ROOT_ID"))

    /**
     * Looked up on each use, so it works only once setContentView has added the nav host.
     */
    private val navController
        get() = (supportFragmentManager.findFragmentById(R.id.main_nav_host) as NavHostFragment).navController
    private val bottomNav get() = findViewById<BottomNavigationView>(R.id.bottom_nav)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // init runs before getDatabase is read for the repository below.
        DatabaseFactoryAndroid.init(this)
        SignIn.signIn()
        containerRepository = ContainerRepositoryImpl(
            getString(R.string.base_url),
            CurrentUserProviderImpl().getToken()!!,
            DatabaseFactoryAndroid.getDatabase()!!
        )
        showLoadingOverlay()
        // Bound to the activity's lifecycle, so the load is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { showRoot() }
    }

    private suspend fun showRoot() {
        // Fetched into the database, then read back by ROOT_ID, so the screen shows the stored
        // copy; both steps run on IO.
        val root = withContext(Dispatchers.IO) {
            containerRepository.syncContainerByLink(rootLink)
            containerRepository.containerPersistenceService.loadContainer(ROOT_ID)
        }
        hideLoadingOverlay()
        root?.title?.let { title = it }
        // A null root also takes this branch, so rootLink is still navigated to.
        if (root !is TabContainer) {
            hideBottomNav()
            navController.navigateToContainer(this, containerRepository, rootLink, null, false)
            return
        }
        tabContainer = root
        // Items go in by ordinal, and each item id is the ordinal as an Int, which lets selection
        // and badges find the tab; ordinals 2, 0, 1 show in the order 0, 1, 2.
        root.tabItems.sortedBy { it.ordinal }.forEach {
            bottomNav.menu.add(Menu.NONE, it.ordinal.toInt(), Menu.NONE, it.name)
        }
        // Set before the listener exists, so restoring the stored selection does not call
        // selectTab.
        bottomNav.selectedItemId = root.selectedTabOrdinal.toInt()
        bottomNav.setOnItemSelectedListener { item ->
            selectTab(item.itemId.toLong())
            true
        }
        navigateHome()
        showBadges(root)
    }

    /** Shows each stored badge count on the tab whose container is its key, as the counts change. */
    private fun showBadges(root: TabContainer) = lifecycleScope.launch {
        val badges = BadgeRepositoryImpl(getString(R.string.base_url), CurrentUserProviderImpl().getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
        badges.observe().flowOn(Dispatchers.IO).collect { pairs ->
            root.tabItems.forEach { tab ->
                val count = pairs.orEmpty().firstOrNull { it.key == tab.containerLink.referenceContainerId }?.count ?: 0
                if (count > 0) bottomNav.getOrCreateBadge(tab.ordinal.toInt()).number = count.toInt()
                else bottomNav.removeBadge(tab.ordinal.toInt())
            }
        }
    }

    private fun selectTab(ordinal: Long) {
        val tabs = tabContainer ?: return
        // The in-memory copy changes at once, so navigateHome, which runs after the write, reads
        // the new ordinal.
        tabContainer = tabs.copy(selectedTabOrdinal = ordinal)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                containerRepository.containerPersistenceService.updateSelectedTabOrdinalForTabContainer(tabs, ordinal)
            }
            navigateHome()
        }
    }

    /** Shows the selected tab's container, dropping the screens opened from it. */
    fun navigateHome() {
        val tabs = tabContainer ?: return
        val tab = tabs.tabItems.firstOrNull { it.ordinal == tabs.selectedTabOrdinal } ?: return
        lifecycleScope.launch {
            navController.navigateToContainer(
                this@MainActivity, containerRepository, tab.containerLink, bundleOf(AS_TAB to true),
                isStepWithPopUp = true, neededContainerFragmentId = R.id.nav_graph
            )
        }
    }

    fun showLoadingOverlay() {
        findViewById<View>(R.id.loading_overlay).visibility = View.VISIBLE
    }

    fun hideLoadingOverlay() {
        findViewById<View>(R.id.loading_overlay).visibility = View.GONE
    }

    fun showBottomNav() {
        bottomNav.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        bottomNav.visibility = View.GONE
    }

    companion object {
        const val ROOT_ID = "root"
    }
}
