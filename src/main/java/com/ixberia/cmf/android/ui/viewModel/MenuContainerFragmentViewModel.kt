/*
 * Drives a menu container screen: it builds a container repository from the current user's token
 * and the local database, watches the container for the current link and republishes the
 * container, its items, empty state, filters, loading flags and REST result codes as LiveData.
 * setContainerLink opens the watch, and container and items are only set from its callback or
 * cleared to null, never from the return values of later calls. Filtering, search, paging, clicked
 * items and refresh go through the repository with the filter and search state held in
 * _selectedFilters and _searchFilter, and each clears the loading indicator when its work ends.
 * onStart and onStop register and unregister with the EventBus for result codes, and onCleared
 * closes the watch.
 */
package com.ixberia.cmf.android.ui.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixberia.cmf.android.ApplicationConstants
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.persistence.impl.MenuItemPersistenceServiceImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.ixberia.cmf.mp.model.content.filter.FilterValue
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.rest.ResultCode

import java.io.Closeable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.internal.closeQuietly

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MenuContainerFragmentViewModel : ViewModel() {
    private val containerRepository: ContainerRepositoryImpl
    /**
     * Handle returned by watch; it is replaced for each non-null link, closed when the link
     * becomes null and closed in onCleared.
     */
    private var containerObserver: Closeable? = null

    //container state info
    private var firstCallbackDone: Boolean
    private var containerLink: ContainerLink? = null

    /**
     * when set, the cached menu items of the container are deleted
     * on the next container link change
     */
    private var refresh: Boolean

    /**
     * Only stored here; a non-null value also asks the repository to update the current page in
     * setClickedItem.
     */
    private var clickedItem: Long? = null

    //container
    private val _container = MutableLiveData<MenuContainer<*>?>()
    /**
     * Set on the main thread from the watch callback, or cleared to null by setRefresh and by a
     * callback without a container.
     */
    val container: LiveData<MenuContainer<*>?> get() = _container

    private val _showLoadingIndicator = MutableLiveData<Boolean>()
    val showLoadingIndicator: LiveData<Boolean> get() = _showLoadingIndicator

    private val _showLoadingOverlay = MutableLiveData<Boolean>()
    val showLoadingOverlay: LiveData<Boolean> get() = _showLoadingOverlay

    private val _isEmpty = MutableLiveData<Boolean>()
    val isEmpty: LiveData<Boolean> get() = _isEmpty

    //filter values single select/ multi select and searchFilter
    private val _selectedFilters = MutableLiveData<Pair<List<FilterValue>, List<List<FilterValue>>>>()
    /**
     * First holds one chosen value per single-select filter, second one list of chosen values per
     * multi-select filter, the same shape the preselection code in setContainerLink builds.
     */
    val selectedFilters: LiveData<Pair<List<FilterValue>, List<List<FilterValue>>>>
        get() = _selectedFilters

    private val _searchFilter = MutableLiveData<FilterValue?>()
    val searchFilter: LiveData<FilterValue?>
        get() = _searchFilter

    //Rest result codes
    private val _resultCode = MutableLiveData<ResultCode?>()
    val resultCode: LiveData<ResultCode?> get() = _resultCode

    //menu items of the container
    private val _items = MutableLiveData<List<MenuItem>>()
    val items: LiveData<List<MenuItem>> get() = _items

    /**
     * Makes the container's preselected filters apply at most once; onStop resets it so they apply
     * again after the screen restarts.
     */
    private var preSelectedFilterApplied: Boolean

    /**
     * Token and database are force-unwrapped, so a missing token or database throws a
     * NullPointerException when the view model is created.
     */
    init {
        val userProvider = CurrentUserProviderImpl()
        val token = userProvider.getToken()
        val database = DatabaseFactoryAndroid.getDatabase()!!
        containerRepository = ContainerRepositoryImpl(
            ApplicationConstants.baseUrl,
            token!!,
            database
        )
        firstCallbackDone = false
        refresh = false
        preSelectedFilterApplied = false
    }

    fun getContainerLink(): ContainerLink? {
        return containerLink
    }

    /**
     * A non-null link starts a new watch with the current filters and search value; a null link
     * only closes the old watch.
     */
    fun setContainerLink(containerLink: ContainerLink?) {
        this.containerLink = containerLink
        containerLink?.let {
            // A refresh requested before any link existed is carried out here, deleting the cached
            // menu items under referenceContainerId before the new watch starts.
            if (refresh) {
                val dbService = MenuItemPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!)
                dbService.deleteByParentId(this.containerLink!!.referenceContainerId)
                refresh = false
            }
            // The old watch is closed first so only one callback writes to the LiveData at a time.
            containerObserver?.let {
                it.closeQuietly()
            }
            val singleSelectFilters = _selectedFilters.value?.first ?: ArrayList()
            val multiSelectFilters = _selectedFilters.value?.second ?: ArrayList()
            containerObserver = containerRepository.syncAndObserveContainer(
                containerLink,
                singleSelectFilters,
                multiSelectFilters,
                _searchFilter.value
            ).watch { containerCallback ->
                containerCallback?.returnObject?.let { container ->
                    MainScope().launch {
                        // The first non-null callback only clears isEmpty and sets the flag, so
                        // container and items are published from the second one on; the flag is
                        // never reset, so later links publish from their first callback.
                        if (firstCallbackDone) {
                            // The cast checks only the container class; a container of another
                            // class throws a ClassCastException here.
                            val menuContainer = container as MenuContainer<MenuItem>
                            _container.value = menuContainer
                            _items.value = menuContainer.items
                            // Empty only when there are no items and no page in either direction;
                            // for example, an empty current page with nextPage set is not empty.
                            if (menuContainer.items.isEmpty() && menuContainer.nextPage == null && menuContainer.previousPage == null) {
                                _isEmpty.value = true
                            } else {
                                _isEmpty.value = false
                            }
                            // One list of preselected values per multi-select filter; filters with
                            // none are dropped, so an all-empty result is an empty list.
                            val preSelectedMultiSelectFilters =
                                menuContainer.filterInfos?.filter { it.multiSelect }
                                    ?.map { it.filterValues.filter { it.preSelected } }
                                    ?.filter { it.isNotEmpty() }
                            // Each single-select filter contributes its first preselected value,
                            // or nothing if none is preselected.
                            val preSelectedSingleSelectFilter =
                                menuContainer.filterInfos?.filter { !it.multiSelect }
                                    ?.mapNotNull { it.filterValues.find { it.preSelected } }
                            // doFiltering stores these values and asks the repository to filter,
                            // and the filtered container comes back through this same callback,
                            // where the flag stops a second run.
                            if (!preSelectedFilterApplied && (preSelectedSingleSelectFilter?.isNotEmpty() == true || preSelectedMultiSelectFilters?.isNotEmpty() == true)) {
                                doFiltering(
                                    preSelectedSingleSelectFilter
                                        ?: emptyList(), preSelectedMultiSelectFilters
                                        ?: emptyList()
                                )
                                preSelectedFilterApplied = true
                            }
                            // The overlay is hidden only here, so it stays visible after a null
                            // callback until a later non-null callback past the first one.
                            _showLoadingOverlay.postValue(false)
                        } else {
                            _isEmpty.value = false
                            firstCallbackDone = true
                        }
                    }
                } ?: run {
                    // A callback without a container clears the container, shows the overlay and
                    // hides the indicator.
                    _container.postValue(null)
                    _showLoadingOverlay.postValue(true)
                    _showLoadingIndicator.postValue(false)
                }
            }
        } ?: run {
            // The reference is kept, so a later non-null link closes this observer once more
            // through closeQuietly.
            containerObserver?.close()
        }
    }

    /**
     * With a link, the refresh happens now: the container is cleared, the cached items are deleted
     * and a sync starts; without a link it waits for setContainerLink, and false cancels a pending
     * one.
     */
    fun setRefresh(refresh: Boolean) {
        if (refresh) {
            containerLink?.let {
                _container.value = null
                val dbService = MenuItemPersistenceServiceImpl(DatabaseFactoryAndroid.getDatabase()!!)
                dbService.deleteByParentId(this.containerLink!!.referenceContainerId)
                // This scope is not viewModelScope, so onCleared does not cancel the sync.
                CoroutineScope(Dispatchers.IO).launch {
                    containerRepository.syncContainerByLink(
                        it
                    )
                }
                this.refresh = false
            } ?: run {
                // no container link yet: clean up when it is set
                this.refresh = true
            }
        } else {
            this.refresh = false
        }
    }

    fun getClickedItem(): Long? {
        return clickedItem
    }

    /**
     * setting the clicked item updates the current page of the container
     */
    fun setClickedItem(clickedItem: Long?) {
        // Without a container that has a selfContainerLink, the id is only stored and nothing is
        // requested.
        this.clickedItem = clickedItem
        clickedItem?.let {
            container.value?.selfContainerLink?.let {
                _showLoadingIndicator.value = true
                val singleSelectFilters = _selectedFilters.value?.first ?: ArrayList()
                val multiSelectFilters = _selectedFilters.value?.second ?: ArrayList()
                containerRepository.updateCurrentPage(
                    it,
                    clickedItem,
                    singleSelectFilters,
                    multiSelectFilters,
                    _searchFilter.value
                )
                {
                    // The indicator is cleared in the completion block passed to
                    // updateCurrentPage, switched to the main thread first.
                    MainScope().launch {
                        _showLoadingIndicator.value = false
                    }
                }
            }
        }
    }

    /**
     * applies the given single select and multi select filters,
     * resets the selectable filters if both are empty
     */

    fun doFiltering(
        singleSelectFilters: List<FilterValue>,
        multiSelectFilters: List<List<FilterValue>>
    ) {
        //reset if no filters applied
        if (singleSelectFilters.isEmpty()
            && multiSelectFilters.isEmpty()
        ) {
            // Both lists empty means no filter is left, so the container is synced again without
            // filters.
            resetSelectableFilter()
        } else {
            _showLoadingIndicator.value = true
            // Stored before the request so later paging, clicked items and setContainerLink reuse
            // these filters.
            _selectedFilters.value = Pair(singleSelectFilters, multiSelectFilters)
            CoroutineScope(
                Dispatchers.IO + Job()
            ).launch {
                // With no container or no selfContainerLink nothing is requested, yet the
                // completion handler still clears the indicator.
                container.value?.selfContainerLink?.copy()?.let {
                    containerRepository.doFiltering(
                        it,
                        singleSelectFilters,
                        multiSelectFilters,
                        _searchFilter.value
                    )
                }
            }.invokeOnCompletion {
                // invokeOnCompletion runs after success, failure or cancellation, so the indicator
                // is cleared in all three cases.
                MainScope().launch {
                    _showLoadingIndicator.value = false
                }
            }
        }
    }

    fun resetSelectableFilter() {
        _showLoadingIndicator.value = true
        // syncContainerByLink gets only the link, so _searchFilter is not passed with this sync.
        _selectedFilters.value = Pair(emptyList(), emptyList())
        CoroutineScope(
            Dispatchers.IO + Job()
        ).launch {
            container.value?.selfContainerLink?.let {
                containerRepository.syncContainerByLink(
                    it
                )
            }
        }.invokeOnCompletion {
            MainScope().launch {
                _showLoadingIndicator.value = false
            }
        }
    }

    fun resetSearchFilter() {
        _showLoadingIndicator.value = true
        // As in resetSelectableFilter, the sync gets only the link, so the stored selected filters
        // are not passed.
        _searchFilter.value = null
        CoroutineScope(
            Dispatchers.IO + Job()
        ).launch {
            container.value?.selfContainerLink?.let {
                containerRepository.syncContainerByLink(
                    it
                )
            }
        }.invokeOnCompletion {
            MainScope().launch {
                _showLoadingIndicator.value = false
            }
        }
    }

    /**
     * Ids come single-select first, then each multi-select list in order; for example single [a]
     * and multi [[b, c], [d]] give [a, b, c, d], and an empty list when no filters were set.
     */
    fun getSelectedFilterValueIdsAsStringList(): List<String> {
        val selectedFilters = ArrayList<String>()
        _selectedFilters.value?.let {
            selectedFilters.addAll(it.first.map { it.id })
            selectedFilters.addAll(it.second.flatMap { it.map { it.id } })
        }
        return selectedFilters
    }

    /**
     * Requests the page before the current one with the current filters and search; nothing
     * happens when the container has no previous page.
     */
    fun loadPreviousPage() {
        container.value?.previousPage?.let { previousPage ->
            _showLoadingIndicator.value = true
            // Item count before the load, compared after the watch has delivered the new page to
            // decide whether to go back further.
            val oldItemsSize = container.value?.items?.size ?: 0
            // Set when a page came back whose previous page link leads elsewhere; a failed load or
            // the same link again changes nothing to wait for.
            var moved = false
            viewModelScope.launch(Dispatchers.IO) {
                val singleSelectFilters = _selectedFilters.value?.first ?: ArrayList()
                val multiSelectFilters = _selectedFilters.value?.second ?: ArrayList()
                val page = containerRepository.loadPage(
                    previousPage,
                    singleSelectFilters,
                    multiSelectFilters,
                    _searchFilter.value
                ).returnObject as? PaginationContainer<*>
                moved = page != null && page.previousPage?.requestInfo != previousPage.requestInfo
            }.invokeOnCompletion {
                // check first and try to load more until success or reset occurred or is empty
                viewModelScope.launch(Dispatchers.Default) {
                    //wait until the previous page link of the container has changed
                    while (moved && previousPage == container.value?.previousPage) {
                        // Polls every 10 ms on Default until previousPage differs from the
                        // requested link, including when it becomes null because the container was
                        // cleared, or until the view model is cleared.
                        delay(10)
                    }
                    // Runs on Main because it writes LiveData with value and may call
                    // loadPreviousPage, which does the same.
                    launch(Dispatchers.Main) {
                        val newItemsSize = container.value?.items?.size
                        // If the count did not change and another previous page exists, the next
                        // page back is requested. For example, 20 items before and 20 after with
                        // previousPage still set loads again. The indicator stays on until a load
                        // adds items, fails or brings the same link again, or no further page exists.
                        if (moved && container.value != null && newItemsSize != null && oldItemsSize == newItemsSize && container.value?.previousPage != null) {
                            loadPreviousPage()
                        } else {
                            _showLoadingIndicator.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of loadPreviousPage in the forward direction, using nextPage in place of previousPage
     * throughout.
     */
    fun loadNextPage() {
        container.value?.nextPage?.let { nextPage ->
            _showLoadingIndicator.value = true
            val oldItemsSize = container.value?.items?.size ?: 0
            // True only when a page came back whose own nextPage request differs from the one just
            // requested.
            var moved = false
            viewModelScope.launch(Dispatchers.IO) {
                val singleSelectFilters = _selectedFilters.value?.first ?: ArrayList()
                val multiSelectFilters = _selectedFilters.value?.second ?: ArrayList()
                val page = containerRepository.loadPage(
                    nextPage,
                    singleSelectFilters,
                    multiSelectFilters,
                    _searchFilter.value
                ).returnObject as? PaginationContainer<*>
                // A null or non-paginating result leaves moved false, so the wait is skipped and
                // the indicator is cleared.
                moved = page != null && page.nextPage?.requestInfo != nextPage.requestInfo
            }.invokeOnCompletion {
                // check first and try to load more until success or reset occurred or is empty
                viewModelScope.launch(Dispatchers.Default) {
                    //wait until the next page link of the container has changed
                    while (moved && nextPage == container.value?.nextPage) {
                        // Waits every 10 ms until the watch has replaced the container's nextPage,
                        // or the container is cleared, or viewModelScope is cancelled.
                        delay(10)
                    }
                    launch(Dispatchers.Main) {
                        val newItemsSize = container.value?.items?.size
                        // For example, 30 items before and 30 after with nextPage still set
                        // requests the following page; any change in count or a missing nextPage
                        // clears the indicator.
                        if (moved && container.value != null && newItemsSize != null && oldItemsSize == newItemsSize && container.value?.nextPage != null) {
                            loadNextPage()
                        } else {
                            _showLoadingIndicator.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * The result of the action is not used here; only the loading indicator follows the call.
     */
    fun executeRestAction(action: RestAction) {
        _showLoadingIndicator.value = true
        CoroutineScope(
            Dispatchers.IO + Job()
        ).launch {
            containerRepository.executeRestAction(
                action,
                RestResult.serializer(Container.serializer())
            )
        }.invokeOnCompletion {
            MainScope().launch {
                _showLoadingIndicator.value = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onEvent(result: RestResult<Unit>) {
        _resultCode.value = ResultCode.fromResultCode(result.resultCode)
    }

    /**
     * The check avoids registering twice, which EventBus rejects with an exception.
     */
    fun onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Clearing the code keeps LiveData from delivering the old result to observers again after a
     * restart.
     */
    fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        _resultCode.value = null
        preSelectedFilterApplied = false
    }

    /** Closes the container's watch: with the screen gone, nothing reads the container any more. */
    override fun onCleared() {
        containerObserver?.close()
    }

    /**
     * A null value clears the search; otherwise the value is stored and passed straight to the
     * repository along with the current selected filters.
     */
    fun searchForQuery(searchFilterValue: FilterValue?) {
        if (searchFilterValue == null) {
            resetSearchFilter()
        } else {
            _showLoadingIndicator.value = true
            _searchFilter.value = searchFilterValue
            CoroutineScope(
                Dispatchers.IO + Job()
            ).launch {
                container.value?.selfContainerLink?.copy()?.let {
                    val singleSelectFilters = _selectedFilters.value?.first ?: ArrayList()
                    val multiSelectFilters = _selectedFilters.value?.second ?: ArrayList()
                    containerRepository.doFiltering(
                        it,
                        singleSelectFilters,
                        multiSelectFilters,
                        searchFilterValue
                    )
                }
            }.invokeOnCompletion {
                MainScope().launch {
                    _showLoadingIndicator.value = false
                }
            }
        }
    }


}
