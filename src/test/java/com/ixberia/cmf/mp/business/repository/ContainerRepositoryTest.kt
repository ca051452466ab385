package com.ixberia.cmf.mp.business.repository

import backend.BackendStub
import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.business.persistence.impl.MenuItemPersistenceServiceImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainer
import com.ixberia.cmf.mp.model.content.filter.FilterValue
import com.ixberia.cmf.mp.model.enums.action.ParameterType
import com.ixberia.cmf.mp.model.enums.system.HttpMethod
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.http.RequestParameter
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

fun testDatabase(): CMFDatabase =
    DatabaseFactoryAndroid.createDatabase(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { CMFDatabase.Schema.create(it) })

fun link(id: String, url: String = "/content/$id") = ContainerLink(null, id, requestInfo = HttpRequestInfo(url))

class ContainerRepositoryTest {
    private val stub = BackendStub(File("stubs/backend/content")).start()
    private val database = testDatabase()
    private val baseUrl = stub.baseUrl.trimEnd('/')
    private val repository = ContainerRepositoryImpl(baseUrl, "token", database)
    private val news = link("news")

    @After
    fun stop() = stub.stop()

    private fun newsItemIds() =
        (repository.containerPersistenceService.loadContainer("news") as MenuContainer<*>).items.map { (it as MenuItemImpl).id }

    private fun filterValue(id: String, displayName: String = id) = FilterValue(id, null, 0, displayName, "")

    @Test
    fun syncAndObserveEmitsTheServersAnswerThenTheStoredContainerWithItsActions() = runBlocking {
        val (fromServer, stored) =
            repository.syncAndObserveContainer(link("welcome"), emptyList(), emptyList(), null).take(2).toList()
        assertEquals(0, fromServer!!.resultCode)
        val page = stored!!.returnObject as BlockContainer
        assertEquals(6, page.blocks!!.size)
        assertEquals(listOf("Open news"), page.actions.map { it.name })
        assertTrue(repository.checkContainerExistenceById("welcome"))
    }

    @Test
    fun filteringAndSearchSendTheSelectedValuesAndStoreWhatComesBack() = runBlocking {
        repository.syncContainerByLink(news)
        assertEquals(listOf("n1", "n2", "n3"), newsItemIds())
        repository.doFiltering(news, emptyList(), listOf(listOf(filterValue("v-events"))), null)
        assertEquals(listOf("n1", "n3"), newsItemIds())
        repository.doFiltering(news, listOf(filterValue("v-site")), emptyList(), filterValue("f-search", "CANTEEN"))
        assertEquals(listOf("n2"), newsItemIds())
    }

    @Test
    fun loadPageAddsTheNextPagesItemsAndMovesThePageLinks() = runBlocking {
        repository.syncContainerByLink(news)
        val firstPage = repository.containerPersistenceService.loadContainer("news") as MenuContainer<*>
        repository.loadPage(firstPage.nextPage!!, emptyList(), emptyList(), null)
        val bothPages = repository.containerPersistenceService.loadContainer("news") as MenuContainer<*>
        assertEquals(listOf("n1", "n2", "n3", "n4", "n5"), newsItemIds())
        assertNull(bothPages.nextPage)
        assertEquals("/content/news?page=1", bothPages.previousPage!!.requestInfo!!.url)
    }

    @Test
    fun updateCurrentPageDeletesItemsNoLongerOnThePage() {
        runBlocking { repository.syncContainerByLink(news) }
        MenuItemPersistenceServiceImpl(database).save(MenuItemImpl("gone"), "news")
        val done = CountDownLatch(1)
        repository.updateCurrentPage(news, 0, emptyList(), emptyList(), null) { done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("n1", "n2", "n3"), newsItemIds())
    }

    class ResultCodes {
        val codes = mutableListOf<Int>()

        @Subscribe
        fun onEvent(result: RestResult<Unit>) {
            codes += result.resultCode
        }
    }

    @Test
    fun executeRestActionSendsItsBodyReturnsTheServersCodeAndPostsIt() = runBlocking {
        val events = ResultCodes()
        EventBus.getDefault().register(events)
        try {
            val read = RestAction(name = "Read", requestInfo = HttpRequestInfo("actions/read", HttpMethod.POST,
                bodyParameters = listOf(RequestParameter("read", "true", ParameterType.Boolean))))
            assertEquals(0, repository.executeRestAction(read))
            assertEquals("true", stub.posted("/actions/read").single().jsonObject["read"]!!.jsonPrimitive.content)
            assertEquals(403, repository.executeRestAction(RestAction(name = "Staff", requestInfo = HttpRequestInfo("/content/staff"))))
            assertEquals(listOf(0, 403), events.codes)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun internalLinksNameTheirContainer() {
        assertEquals("/content/news", repository.createContainerLinkByInternalLinkUrl("/content/news")!!.requestInfo!!.url)
        assertEquals("news", repository.createContainerLinkByInternalLinkUrl("$baseUrl/content/news")!!.referenceContainerId)
        assertNull(repository.createContainerLinkByInternalLinkUrl("https://example.org/content/news"))
        assertNull(repository.createContainerLinkByInternalLinkUrl("/files/office.jpg"))
    }
}
