/*
 * Round-trips containers of every type through ContainerPersistenceServiceImpl on a fresh
 * in-memory SQLite database and checks what comes back. It also checks how pagination pages merge,
 * what delete and deleteAll remove, and that the observing flows emit again after a save. Samples
 * are written as JSON with single quotes, which decode turns into double quotes before handing
 * them to the serializer. Results are compared as encoded JSON. The asserts show that save, delete
 * and deleteAll report false on success and true on failure.
 */
package com.ixberia.cmf.mp.business.persistence

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.business.persistence.impl.ContainerLinkPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.PaginationContainer
import com.ixberia.cmf.mp.model.content.container.impl.EmptyContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainerImpl
import com.ixberia.cmf.mp.model.content.container.impl.PaginationContainerImpl
import com.ixberia.cmf.mp.model.content.container.impl.TabContainer
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Containers saved through ContainerPersistenceServiceImpl on a real database (JSON of MODEL_JSON.md, ' for "). */
class ContainerPersistenceServiceImplTest {
    /**
     * JUnit makes a new test instance for every test method, so each test gets its own empty
     * in-memory database with the schema already created, and no rows carry over between tests.
     */
    private val db: CMFDatabase = DatabaseFactoryAndroid.createDatabase(
        JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { CMFDatabase.Schema.create(it) })
    private val service = ContainerPersistenceServiceImpl(db)
    private val json = JsonConfig().json()

    /**
     * A container link whose url is /content/<id> plus the optional query; for example,
     * link("news", "?page=2") points at /content/news?page=2 with referenceContainerId news.
     */
    private fun link(id: String, query: String = "") = "{'referenceContainerId': '$id', 'requestInfo': {'url': '/content/$id$query'}}"
    private fun item(id: String, to: String) = "{'type': 'DTOMenuItem', 'id': '$id', 'title': 'T $id', 'containerLink': ${link(to)}}"
    private fun action(name: String, to: String) = "{'type': 'DTOContainerAction', 'name': '$name', 'containerLink': ${link(to)}}"
    /**
     * Every single quote becomes a double quote, so no sample text may contain an apostrophe: it
     * would turn into a quote and break the JSON.
     */
    private fun decode(text: String) = json.decodeFromString(Container.serializer(), text.replace('\'', '"'))
    private fun encode(container: Container) = json.encodeToString(Container.serializer(), container)

    /**
     * Shared by the block container's inline action block and the learning card's answerAction, so
     * one REST action shape is checked in two places.
     */
    private val rest = "{'type': 'DTORestAction', 'name': 'Check', 'requestInfo': {'url': '/answers', 'method': 'POST'}}"
    private val news = """{'type': 'DTOMenuContainer', 'id': 'news', 'contentVersion': 1, 'title': 'News',
        'selfContainerLink': ${link("news")}, 'parentContainerLink': ${link("home")},
        'items': [${item("n1", "welcome")}, {'type': 'DTOMenuItem', 'id': 'n2', 'filterValueIds': ['v-site']}],
        'nextPage': ${link("news", "?page=2")}, 'actions': [${action("Open", "welcome")}],
        'filterInfos': [{'id': 'f-topic', 'name': 'Topic', 'multiSelect': true, 'ordinal': 1, 'filterValues': [
          {'id': 'v-events', 'ordinal': 1, 'displayName': 'Events', 'queryParam': 'topic=events', 'color': '#FF8800'},
          {'id': 'v-site', 'ordinal': 2, 'displayName': 'Site', 'queryParam': 'topic=site', 'preSelected': true}]}],
        'searchFilterInfo': {'id': 'f-search', 'name': 'Search', 'filterValues': []}}"""
    private val root = """{'type': 'DTOTabContainer', 'id': 'root', 'contentVersion': 1, 'selectedTabOrdinal': 0, 'tabItems': [
        {'name': 'Home', 'ordinal': 0, 'containerLink': ${link("home")}},
        {'name': 'Chat', 'ordinal': 1, 'containerLink': ${link("chat")}}]}"""
    private val list = "{'type': 'DTOPaginationContainer', 'id': 'list', 'contentVersion': 1, 'items': ['a', 'b'], 'nextPage': ${link("list", "?page=2")}}"
    /**
     * One sample per container type: the first test compares the set of decoded types with all of
     * ContainerType, so a new type needs a sample here. The last sample must stay the empty
     * container with id empty, because the observer test takes it by position and watches it by
     * that id.
     */
    private val samples = listOf(news, root, list,
        """{'type': 'DTOBlockContainer', 'id': 'welcome', 'contentVersion': 1, 'title': 'Welcome', 'structureVersion': 2,
        'selfContainerLink': ${link("welcome")}, 'actions': [${action("Open news", "news")}], 'blocks': [
          {'type': 'DTOTextBlock', 'id': 'b1', 'ordinal': 1, 'text': '<p>Hi</p>'},
          {'type': 'DTOLeafResourceBlock', 'id': 'b2', 'ordinal': 2, 'resource': {'resourceId': 'r1', 'url': '/f/o.jpg', 'fileGroup': 'IMAGE'}},
          {'type': 'DTOInlineActionBlock', 'id': 'b3', 'ordinal': 3, 'action': $rest},
          {'type': 'DTOMenuBlock', 'id': 'b4', 'ordinal': 4, 'items': [${item("m1", "news")}]}]}""",
        "{'type': 'DTOCalendarContainer', 'id': 'calendar', 'contentVersion': 1, 'title': 'Dates', 'items': [${item("d1", "welcome")}]}",
        """{'type': 'DTODashboardContainerGroupsAndNews', 'id': 'home', 'contentVersion': 1, 'groups': [${item("g1", "team")}],
        'pinnedNews': [${item("n1", "welcome")}], 'otherNews': [${item("o1", "x")}], 'moreGroupsLink': ${link("groups")},
        'morePinnedNews': ${link("news")}, 'moreOtherNews': ${link("other")}}""",
        "{'type': 'DTOChatContainer', 'id': 'chat', 'contentVersion': 1, 'chatRoomsURL': '/r', 'availableChatPartnersUrl': '/p', 'newOneToOneChatroom': '/n'}",
        "{'type': 'DTOSingleChatRoomContainer', 'id': 'room-7', 'contentVersion': 1, 'chatRoomURL': '/chat/rooms/7'}",
        """{'type': 'DTOUserOverviewContainer', 'id': 'members-7', 'contentVersion': 1, 'items': [{'id': 'u1', 'name': 'Ada',
          'profileImage': {'url': '/u1.png', 'sizedUrls': {'w250': '/u1-250.png'}}}, {'id': 'u2', 'name': 'Bo'}]}""",
        """{'type': 'DTOLearningCardContainer', 'id': 'card1', 'contentVersion': 1, 'questionText': 'Sky?', 'consecutiveCorrectCount': 1,
        'questionResource': {'resourceId': 'q1', 'url': '/sky.jpg'}, 'explanationText': 'Rayleigh.',
        'explanationResources': [{'resourceId': 'e1', 'url': '/e.png'}], 'answerOptions': [{'id': 'a1', 'text': 'Blue', 'ordinal': 1,
        'correct': true}, {'id': 'a2', 'text': 'Green', 'ordinal': 2}], 'answerAction': $rest, 'nextContainerAction': ${action("Next", "card2")}}""",
        """{'type': 'DTOLearningCardGroupContainer', 'id': 'learn', 'contentVersion': 1, 'startLearningCardGroupAction': ${action("Start", "card1")},
        'consecutiveCorrectCountToBeLearned': 2, 'waitingTimeBefore': 5, 'signatureIsRequired': true,
        'unlockedAt': '2024-05-01T10:00:00+02:00[Europe/Berlin]', 'message': 'Learn'}""",
        """{'type': 'DTOExamGroupContainer', 'id': 'exam', 'contentVersion': 1, 'startLearningCardGroupAction': ${action("Start", "e1")},
        'maxAttempts': 3, 'attemptCount': 1, 'percentageNeededToPass': 0.8, 'timeLimitPerQuestion': 30}""",
        "{'type': 'DTOActionContainer', 'id': 'act', 'contentVersion': 1, 'action': {'type': 'DTOWebAction', 'name': 'Site', 'url': 'https://example.org'}}",
        "{'type': 'DTOWebContainer', 'id': 'web', 'contentVersion': 1, 'webAction': {'type': 'DTOWebAction', 'name': 'Site', 'url': 'https://example.org'}}",
        "{'type': 'DTOFeedbackContainer', 'id': 'feedback', 'contentVersion': 1, 'uri': '/feedback', 'ticketCategoryUri': '/cat'}",
        "{'type': 'DTOUserProfileContainer', 'id': 'me', 'contentVersion': 1, 'retrieveUri': '/me', 'dataUpdateUri': '/me', 'pictureUpdateUri': '/pic'}",
        """{'type': 'DTOCreditCardContainer', 'id': 'card', 'contentVersion': 1, 'creditToken': 'tok', 'creditTokenValidUntil': 1735689600000,
        'creditTokenId': 't1', 'creditValue': 12.5, 'logo': {'resourceId': 'logo', 'url': '/logo.png', 'fileGroup': 'IMAGE'},
        'transactionAction': ${action("History", "history")}, 'transferAction': {'type': 'DTOScanAction', 'name': 'Transfer',
        'displayType': 'DEFAULT', 'icon': 'DEFAULT', 'requestInfo': {'url': '/transfer', 'method': 'POST'}, 'scanTypes': ['QR_CODE']}}""",
        "{'type': 'DTOSignatureContainer', 'id': 'sign', 'contentVersion': 1, 'upperMessage': 'Sign', 'sendSignatureAction': ${action("Send", "learn")}}",
        "{'type': 'DTOPointOfInterestContainer', 'id': 'places', 'contentVersion': 1, 'pointOfInterestItems': [{'type': 'DTOPointOfInterestItem', 'id': 'p1', 'latitude': 48.1, 'longitude': 11.5}]}",
        "{'type': 'DTOEmptyContainer', 'id': 'empty', 'contentVersion': 1, 'title': 'Nothing here'}")

    /** What a tab container reads back: its items carry their container, their links the "name:ordinal" key. */
    private fun stored(tab: TabContainer) = tab.copy(tabItems = tab.tabItems.map {
        // For example, the Home tab of root with ordinal 0 is expected back with parentId root and
        // a link whose parentId is Home:0.
        it.copy(parentId = tab.id, containerLink = it.containerLink.copy(parentId = "${it.name}:${it.ordinal}"))
    })

    @Test
    fun everyContainerTypeComesBackWithItsChildren() {
        val containers = samples.map { decode(it) }
        // Fails if a ContainerType has no sample or a sample decodes to an unexpected type.
        assertEquals(ContainerType.values().toSet(), containers.map { it.type }.toSet())
        // False means every container was saved; the failing-save test shows true on failure.
        assertFalse(service.save(containers))
        for (container in containers) {
            // Tab containers are expected in their stored form; every other type must come back as
            // it was saved.
            val expected = if (container is TabContainer) stored(container) else container
            // Comparing the encoded text checks every serialized field, nested items, blocks,
            // links and actions included.
            assertEquals(encode(expected), encode(service.selectContainersById(container.id)))
        }
    }

    @Test
    fun paginationMergesStringPages() {
        service.save(decode(list))
        val page2 = decode("{'type': 'DTOPaginationContainer', 'id': 'list', 'contentVersion': 1, 'items': ['c'], 'nextPage': ${link("list", "?page=3")}}")
        // The stored items a and b get the new page's c appended, and the stored nextPage moves
        // from page=2 to the new page's page=3.
        service.updatePaginationContainer(page2 as PaginationContainer<*>)
        val merged = service.selectContainersById("list") as PaginationContainerImpl
        assertEquals(listOf("a", "b", "c"), merged.items)
        assertEquals("/content/list?page=3", merged.nextPage!!.requestInfo!!.url)
    }

    @Test
    fun deleteRemovesTheContainerAndItsLinks() {
        val menu = decode(news) as MenuContainerImpl
        val tab = decode(root) as TabContainer
        // root2 has the same tabs but is not named in the targeted delete, so deleteAll has a
        // container left to remove.
        service.save(listOf(menu, tab, tab.copy(id = "root2")))
        assertFalse(service.delete(listOf("news", "root")))
        assertNull(service.loadContainer("news"))
        val links = ContainerLinkPersistenceServiceImpl(db)
        // The menu's self, parent and next-page links are looked up by their uuids and must be
        // gone with the container.
        listOf(menu.selfContainerLink!!, menu.parentContainerLink!!, menu.nextPage!!).forEach { assertNull(links.loadByUUID(it.uuidReference)) }
        // No tab link of root survives its deletion.
        assertEquals(emptyList<Any>(), service.loadTabLinksByParentId("root"))
        // no tab container row is left to update
        assertTrue(service.updateSelectedTabOrdinalForTabContainer(tab, 1))
        assertFalse(service.deleteAll())
        // This update now also finds no row, which shows that deleteAll removed root2, the
        // container the targeted delete skipped.
        assertTrue(service.updateSelectedTabOrdinalForTabContainer(tab.copy(id = "root2"), 1))
    }

    @Test
    fun loadTabLinksByParentIdFindsEachTabsLink() {
        service.save(decode(root))
        service.save(decode(root)) // a new decode draws new link uuids: still one link per tab
        // Links come back in tab ordinal order, and only once each; the second save adds no extra
        // links.
        assertEquals(listOf("home", "chat"), service.loadTabLinksByParentId("root").map { it.containerLink.referenceContainerId })
    }

    @Test
    fun observersEmitAgainAfterASave() = runBlocking {
        // Unlimited channels let the collectors send without suspending, so every emission waits
        // in the channel until the test receives it.
        val byId = Channel<RestResult<Container>>(Channel.UNLIMITED)
        val all = Channel<List<Container>>(Channel.UNLIMITED)
        // Each flow's first emission reflects the database before anything is saved.
        val jobs = listOf(launch(Dispatchers.IO) { service.observeContainer("empty").collect { byId.send(it) } },
            launch(Dispatchers.IO) { service.observe().collect { all.send(it) } })
        // Each receive is bounded: a flow that fails to emit again fails the test after five
        // seconds instead of hanging.
        withTimeout(5000) {
            // Observing an id that has no row yields an Error result, and the full list starts
            // empty.
            assertTrue(byId.receive() is RestResult.Error)
            assertEquals(emptyList<Container>(), all.receive())
            val empty = decode(samples.last())
            assertFalse(service.save(empty))
            // The single save makes both flows emit again, each carrying the saved container.
            assertEquals(empty, byId.receive().returnObject)
            assertEquals(listOf(empty), all.receive())
        }
        // The collects never end on their own, and as children of runBlocking they would keep the
        // test waiting forever unless cancelled.
        jobs.forEach { it.cancel() }
    }

    @Test
    fun aFailingSaveReportsTrueAndLeavesNothing() {
        // a menu type on a container that is no menu: the cast fails inside the save's transaction
        assertTrue(service.save(EmptyContainer(1, "x", type = ContainerType.DTOMenuContainer)))
        // No row for x remains, so the failed save left no partial container behind.
        assertFalse(service.checkContainerExistenceById("x"))
    }
}
