/*
 * Fetches containers from the backend, stores them in the local database and serves them back as
 * flows. Every network call goes through request. It builds the HTTP call from an HttpRequestInfo,
 * adds the filter and search query parameters and a JSON body, and never throws: a failure becomes
 * RestResult.Error with resultCode -1. fetchContainer picks a link's request info. store, loadPage
 * and updateCurrentPage write the answer inside database transactions. The syncAndObserve methods
 * first emit the fetched answer, then follow the stored container. The cache reads at the end
 * touch only the database.
 */
package com.ixberia.cmf.mp.business.repository.impl

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.CFlow
import com.ixberia.cmf.mp.business.persistence.impl.ActionPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.MenuItemPersistenceServiceImpl
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.ixberia.cmf.mp.model.content.filter.FilterValue
import com.ixberia.cmf.mp.model.enums.action.ParameterType
import com.ixberia.cmf.mp.model.enums.system.HttpMethod
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.ixberia.cmf.mp.rest.api.Client
import com.ixberia.cmf.mp.rest.api.fullUrl
import com.ixberia.cmf.mp.wrap
import io.github.aakira.napier.Napier
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.greenrobot.eventbus.EventBus
import java.time.ZonedDateTime

/**
 * Containers from the backend, kept in the local cache. A link's requestInfo.url is relative to [baseUrl]
 * unless absolute. Selected filter values go out as `filter=<value id>`, a search as `search=<its displayName>`.
 */
class ContainerRepositoryImpl(
    private val baseUrl: String,
    private val token: String,
    val database: CMFDatabase
) {
    val containerPersistenceService = ContainerPersistenceServiceImpl(database)
    /**
     * One Json instance from JsonConfig, reused to decode every reply in request.
     */
    private val json = JsonConfig().json()

    /** Sends [requestInfo] (body parameters as JSON, except for GET) and reads the answer with [deserializer]. */
    private suspend fun <T> request(
        requestInfo: HttpRequestInfo,
        deserializer: DeserializationStrategy<RestResult<T>>,
        filterValues: List<FilterValue> = emptyList(),
        searchFilter: FilterValue? = null,
        answerIds: List<String>? = null
    ): RestResult<T> = try {
        // A client per request, closed by use once the body has been read.
        Client().getClient(token).use { client ->
            val text = client.request(fullUrl(baseUrl, requestInfo.url)) {
                // The app's HttpMethod is turned into Ktor's through its name.
                method = io.ktor.http.HttpMethod.parse(requestInfo.method.name)
                // Each selected value adds another filter parameter. Example: values with ids "a"
                // and "b" give ?filter=a&filter=b.
                filterValues.forEach { parameter("filter", it.id) }
                searchFilter?.let { parameter("search", it.displayName) }
                // GET requests get no body; any other method always gets a JSON object, even one
                // with no parameters, for example {} for a POST without body parameters.
                if (requestInfo.method != HttpMethod.GET) setBody(TextContent(buildJsonObject {
                    // Parameters without a key are skipped.
                    requestInfo.bodyParameters?.forEach { parameter ->
                        parameter.key?.let {
                            // The when has no else, so it must cover every ParameterType; adding a
                            // type means adding its branch here.
                            put(it, when (parameter.parameterType) {
                                // Ignores the parameter's value and sends the device's current
                                // time in ZonedDateTime's toString form, with offset and zone id.
                                ParameterType.CurrentDateTime -> JsonPrimitive(ZonedDateTime.now().toString())
                                // A value other than "true" (ignoring case) sends false, and a
                                // null value sends JSON null.
                                ParameterType.Boolean -> JsonPrimitive(parameter.value?.toBoolean())
                            })
                        }
                    }
                    // Of the shown callers, only sendLearningCardAnswers passes answerIds; they go
                    // out as a string array next to the body parameters.
                    answerIds?.let { put("answerIds", JsonArray(it.map(::JsonPrimitive))) }
                }.toString(), ContentType.Application.Json))
            }.bodyAsText()
            // A reply that does not decode with deserializer throws and becomes RestResult.Error
            // below.
            json.decodeFromString(deserializer, text)
        }
    } catch (e: Exception) {
        Napier.e("Request to ${requestInfo.url} failed", e)
        // Failures are returned, not thrown, so callers see resultCode -1 and never an exception.
        RestResult.Error(e)
    }

    /**
     * A link without requestInfo makes no call and yields an Error naming the referenced container
     * id.
     */
    private suspend fun fetchContainer(
        link: ContainerLink,
        filterValues: List<FilterValue> = emptyList(),
        searchFilter: FilterValue? = null
    ): RestResult<Container> = link.requestInfo
        ?.let { request(it, RestResult.serializer(Container.serializer()), filterValues, searchFilter) }
        ?: RestResult.Error(IllegalArgumentException("The link to ${link.referenceContainerId} has no request info"))

    /** Stores the container of [result], if any; [replaceItems] drops a menu's stored items first. */
    private fun store(result: RestResult<Container>, replaceItems: Boolean) {
        // An Error, or a reply without a container, stores nothing.
        val container = result.returnObject ?: return
        // The delete and the save share one transaction, so a failing save also brings back the
        // deleted items.
        database.transaction {
            // Only a filter refetch (replaceItems true) deletes the menu's stored items first, so
            // items filtered out disappear; a plain sync does not delete them here.
            if (replaceItems && container is MenuContainer<*>)
                MenuItemPersistenceServiceImpl(database).deleteByParentId(container.id)
            containerPersistenceService.save(container, result.resultCode)
        }
    }

    /** Fetches the container of [containerLink] and stores it; returns the server's answer. */
    suspend fun syncContainerByLink(containerLink: ContainerLink): RestResult<Container> =
        fetchContainer(containerLink).also { store(it, replaceItems = false) }

    /** Fetches the container with the selected filters and search and stores what comes back in place of its items. */
    suspend fun doFiltering(
        containerLink: ContainerLink,
        singleSelectFilters: List<FilterValue>,
        multiSelectFilters: List<List<FilterValue>>,
        searchFilter: FilterValue?
    ): RestResult<Container> =
        fetchContainer(containerLink, singleSelectFilters + multiSelectFilters.flatten(), searchFilter)
            .also { store(it, replaceItems = true) }

    /** Emits the server's answer (filtered as [doFiltering]), then the stored container on every change. */
    fun syncAndObserveContainer(
        containerLink: ContainerLink,
        singleSelectFilters: List<FilterValue>,
        multiSelectFilters: List<List<FilterValue>>,
        searchFilter: FilterValue?
    ): CFlow<RestResult<Container?>?> = flow {
        val collector = SyncAndObserveContainerCollector(this, this@ContainerRepositoryImpl)
        // The fetched answer goes out first, an Error included; after it, every stored version of
        // the container passes through the same collector.
        collector.emit(doFiltering(containerLink, singleSelectFilters, multiSelectFilters, searchFilter))
        // The container is observed by the link's referenceContainerId.
        containerPersistenceService.observeContainer(containerLink.referenceContainerId).collect(collector)
    }.wrap()

    /** As above without filters; [onChangeCallback] gets each non-null container first. */
    fun syncAndObserveContainer(containerLink: ContainerLink, onChangeCallback: (Container?) -> Unit): CFlow<Container?> = flow {
        val collector = SyncAndObserveContainerWrapperCollector(this, this@ContainerRepositoryImpl, onChangeCallback)
        // No filters here, and items are not replaced, as in syncContainerByLink.
        collector.emit(syncContainerByLink(containerLink))
        containerPersistenceService.observeContainer(containerLink.referenceContainerId).collect(collector)
    }.wrap()

    /** Fetches [page] (a next or previous page link) and writes it into its stored pagination container; returns the server's answer. */
    suspend fun loadPage(
        page: ContainerLink,
        singleSelectFilters: List<FilterValue>,
        multiSelectFilters: List<List<FilterValue>>,
        searchFilter: FilterValue?
    ): RestResult<Container> {
        // Builds the same filter list as doFiltering: single selections first, then every
        // multi-select group flattened. Example: single [a] and multi [[b, c], [d]] give
        // filter=a&filter=b&filter=c&filter=d.
        val result = fetchContainer(page, singleSelectFilters + multiSelectFilters.flatten(), searchFilter)
        // Only a PaginationContainer is merged into storage, by LoadPageTransaction within one
        // transaction. Any other answer, or an Error, is returned without being stored.
        if (result.returnObject is PaginationContainer<*>) database.transaction(body = LoadPageTransaction(this, page, result))
        return result
    }

    /**
     * Fetches the current page again and stores it, deleting the stored items that are no longer on it;
     * [onComplete] runs afterwards in any case. The page is fetched as a whole, so [clickedItem] is not needed.
     */
    fun updateCurrentPage(
        selfContainerLink: ContainerLink,
        clickedItem: Long,
        singleSelectFilters: List<FilterValue>,
        multiSelectFilters: List<List<FilterValue>>,
        searchFilter: FilterValue?,
        onComplete: () -> Unit
    ) {
        // Runs detached on IO, so the caller isn't suspended. invokeOnCompletion calls onComplete
        // after success, failure or cancellation, on whichever thread ended the job.
        CoroutineScope(Dispatchers.IO).launch {
            // Uses the same flattened filters as loadPage.
            val result = fetchContainer(selfContainerLink, singleSelectFilters + multiSelectFilters.flatten(), searchFilter)
            val page = result.returnObject
            // Only a MenuContainer page is stored; an Error or any other container type stores
            // nothing, yet onComplete still runs.
            if (page is MenuContainer<*>) {
                // The old items are read before the transaction so they can be compared with the
                // fetched page's items.
                val oldItems = MenuItemPersistenceServiceImpl(database).loadMenuItemsByReferenceId(page.id)
                database.transaction {
                    // The stale items are cleaned up before the page is saved, in the same
                    // transaction.
                    UpdateCurrentPageTransaction(result, oldItems, this@ContainerRepositoryImpl)(this)
                    containerPersistenceService.save(page, result.resultCode)
                }
            }
        }.invokeOnCompletion { onComplete() }
    }

    /**
     * Sends [action]; with [serializer] the answer's container is stored. Returns the result code (0 is
     * success, -1 a failed request) and posts it as a RestResult<Unit> on the EventBus.
     */
    suspend fun executeRestAction(action: RestAction, serializer: KSerializer<RestResult<Container>>? = null): Int {
        // Without a serializer the reply is read as a bare JsonElement, so returnObject is never a
        // Container and nothing gets stored.
        val result = request(action.requestInfo, serializer ?: RestResult.serializer(JsonElement.serializer()))
        (result.returnObject as? Container)?.let { containerPersistenceService.save(it, result.resultCode) }
        // Posted for failures too, carrying only the result code.
        EventBus.getDefault().post(RestResult<Unit>(result.resultCode))
        return result.resultCode
    }

    /** Posts the chosen [answerIds] of a learning card through its answer [action]; returns the server's answer. */
    suspend fun sendLearningCardAnswers(action: RestAction, answerIds: List<String>): RestResult<JsonElement> =
        request(action.requestInfo, RestResult.serializer(JsonElement.serializer()), answerIds = answerIds)

    /** A link to the container of an internal link ("/content/<id>", relative or under [baseUrl]); null for any other url. */
    fun createContainerLinkByInternalLinkUrl(url: String): ContainerLink? {
        // An absolute URL under baseUrl becomes relative. Example: with baseUrl "X/", the url
        // "X/content/7" becomes "/content/7".
        val relativeUrl = url.removePrefix(baseUrl.trimEnd('/'))
        // The query is ignored for matching: "content/7?x=1" gives id "7", while
        // "/content/7/extra" or "content/" give null.
        val id = Regex("^/?content/([^/?#]+)$").find(relativeUrl.substringBefore('?'))?.groupValues?.get(1) ?: return null
        // title stays null, and the request url keeps any query string.
        return ContainerLink(title = null, referenceContainerId = id, requestInfo = HttpRequestInfo(relativeUrl))
    }

    fun loadContainerFromLocalCache(containerId: String, callback: (Container) -> Unit) =
        containerPersistenceService.loadContainer(containerId, callback)

    fun checkContainerExistenceById(id: String): Boolean = containerPersistenceService.checkContainerExistenceById(id)

    /** A block page's actions are stored apart from it and added here (as loadContainer(id, true) does). */
    fun loadAuxiliaryContainerFields(container: Container): Container? {
        // addActions is called on the given BlockContainer and that same object is returned; other
        // container types come back as given.
        if (container is BlockContainer) container.addActions(ActionPersistenceServiceImpl(database).loadActionsByParentId(container.id))
        return container
    }
}
