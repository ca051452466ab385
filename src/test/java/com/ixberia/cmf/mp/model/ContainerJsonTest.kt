package com.ixberia.cmf.mp.model

import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.block.CompositeResourceBlock
import com.ixberia.cmf.mp.model.content.block.InlineActionBlock
import com.ixberia.cmf.mp.model.content.block.LeafResourceBlock
import com.ixberia.cmf.mp.model.content.block.MapBlock
import com.ixberia.cmf.mp.model.content.block.MenuBlock
import com.ixberia.cmf.mp.model.content.block.TextBlock
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.chat.ChatRoom
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.impl.*
import com.ixberia.cmf.mp.model.enums.action.ActivationType
import com.ixberia.cmf.mp.model.enums.action.ParameterType
import com.ixberia.cmf.mp.model.enums.content.BlockType
import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.mp.model.enums.content.ContainerType
import com.ixberia.cmf.mp.model.enums.content.FileGroup
import com.ixberia.cmf.mp.model.enums.content.ImageSize
import com.ixberia.cmf.mp.model.enums.system.HttpMethod
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import io.ktor.http.ContentType
import kotlinx.serialization.builtins.ListSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The JSON the backend sends for each container kind a screen shows (single quotes stand for double). */
class ContainerJsonTest {
    private val json = JsonConfig().json()

    /** Decodes a container through the app's Json, checks it encodes back to an equal one. */
    private inline fun <reified T : Container> container(text: String): T {
        val decoded = json.decodeFromString(Container.serializer(), text.replace('\'', '"'))
        assertTrue("${decoded::class.simpleName} is no ${T::class.simpleName}", decoded is T)
        assertEquals(decoded, json.decodeFromString(Container.serializer(), json.encodeToString(Container.serializer(), decoded)))
        return decoded as T
    }

    @Test
    fun blockPageInItsResultEnvelopeDecodesEveryBlockKind() {
        val text = """{'resultCode': 0, 'returnObject': {'type': 'DTOBlockContainer', 'id': 'page', 'contentVersion': 3,
          'title': 'Welcome', 'unknownKey': 1,
          'selfContainerLink': {'title': 'Welcome', 'referenceContainerId': 'page', 'requestInfo': {'url': '/content/page'}},
          'blocks': [
            {'type': 'DTOTextBlock', 'id': 'b1', 'ordinal': 1, 'title': 'Hello', 'text': '<p>Hi</p>'},
            {'type': 'DTOLeafResourceBlock', 'id': 'b2', 'ordinal': 2, 'title': 'Photo', 'showPreview': true,
             'resource': {'resourceId': 'r1', 'name': 'photo.jpg', 'url': '/files/r1', 'mimeType': 'image/jpeg', 'fileGroup': 'IMAGE'}},
            {'type': 'DTOCompositeResourceBlock', 'id': 'b3', 'ordinal': 3, 'resource': {'resourceId': 'c1', 'children': [
              {'resourceId': 'r2', 'name': 'a.mp3', 'ordinal': 1, 'url': '/files/r2', 'fileGroup': 'AUDIO'}]}},
            {'type': 'DTOInlineActionBlock', 'id': 'b4', 'ordinal': 4, 'action': {'type': 'DTORestAction', 'name': 'Done',
              'activationType': 'DONE', 'requestInfo': {'url': '/act', 'method': 'POST',
              'bodyParameters': [{'key': 'at', 'parameterType': 'CurrentDateTime'}]}}},
            {'type': 'DTOMenuBlock', 'id': 'b5', 'ordinal': 5, 'items': [{'type': 'DTOMenuItem', 'id': 'm1', 'title': 'More'}]},
            {'type': 'DTOMapBlock', 'id': 'b6', 'ordinal': 6, 'items': [{'type': 'DTOPointOfInterestItem', 'id': 'p1',
              'latitude': 48.1, 'longitude': 11.5}]}],
          'actions': [{'type': 'DTOContainerAction', 'name': 'Open', 'containerLink': {'referenceContainerId': 'menu'}}]}}"""
        val result = json.decodeFromString(RestResult.serializer(Container.serializer()), text.replace('\'', '"'))
        assertEquals(0, result.resultCode)
        val page = result.returnObject as BlockContainer
        assertEquals(ContainerType.DTOBlockContainer, page.type)
        assertEquals("/content/page", page.selfContainerLink!!.requestInfo!!.url)
        assertEquals(ContentType.Application.Json, page.selfContainerLink!!.requestInfo!!.contentType)
        val blocks = page.blocks!!
        assertEquals(listOf(TextBlock::class, LeafResourceBlock::class, CompositeResourceBlock::class,
            InlineActionBlock::class, MenuBlock::class, MapBlock::class), blocks.map { it::class })
        // BlockFragmentViewHolder picks the fragment by the block's own type
        assertEquals(listOf(BlockType.DTOTextBlock, BlockType.DTOLeafResourceBlock, BlockType.DTOCompositeResourceBlock,
            BlockType.DTOInlineActionBlock, BlockType.DTOMenuBlock, BlockType.DTOMapBlock), blocks.map { it.type })
        assertEquals("<p>Hi</p>", (blocks[0] as TextBlock).text)
        assertEquals(FileGroup.IMAGE, (blocks[1] as LeafResourceBlock).resource!!.fileGroup)
        val action = (blocks[3] as InlineActionBlock).action as RestAction
        assertEquals(ActivationType.DONE, action.activationType)
        assertEquals(HttpMethod.POST, action.requestInfo.method)
        assertEquals(ParameterType.CurrentDateTime, action.requestInfo.bodyParameters!!.single().parameterType)
        assertEquals("m1", (blocks[4] as MenuBlock).items.single().id)
        assertEquals("menu", (page.actions.single() as ContainerAction).containerLink.referenceContainerId)
        assertEquals(page, json.decodeFromString(RestResult.serializer(Container.serializer()),
            json.encodeToString(RestResult.serializer(Container.serializer()), result)).returnObject)

        // a block travels to its fragment as JSON of its own class; a composite child as a leaf block (CRBF)
        val child = (blocks[2] as CompositeResourceBlock).resource!!.children!!.single()
        val leaf = LeafResourceBlock(null, child, child.resourceId, true, child.resourceId, child.ordinal, child.name, BlockType.DTOLeafResourceBlock)
        assertEquals(leaf, json.decodeFromString(LeafResourceBlock.serializer(), json.encodeToString(LeafResourceBlock.serializer(), leaf)))
        assertEquals(blocks[0], json.decodeFromString(TextBlock.serializer(), json.encodeToString(TextBlock.serializer(), blocks[0] as TextBlock)))
    }

    @Test
    fun menuWithFiltersAndPagingLinks() {
        val menu = container<MenuContainerImpl>("""{'type': 'DTOMenuContainer', 'id': 'news', 'contentVersion': 1, 'title': 'News',
          'items': [{'type': 'DTOMenuItem', 'id': 'n1', 'title': 'First', 'subtitle': 'today',
            'containerLink': {'referenceContainerId': 'page', 'requestInfo': {'url': '/content/page'}}, 'filterValueIds': ['v1']}],
          'nextPage': {'referenceContainerId': 'news', 'requestInfo': {'url': '/content/news?page=2'}},
          'filterInfos': [{'id': 'f1', 'name': 'Topic', 'multiSelect': true, 'ordinal': 1, 'filterValues': [
            {'id': 'v1', 'ordinal': 1, 'displayName': 'Sport', 'queryParam': 'topic=sport', 'preSelected': true}]}],
          'searchFilterInfo': {'id': 's1', 'name': 'Search'}}""")
        val item = menu.items.single() as MenuItemImpl
        assertEquals("page", item.containerLink!!.referenceContainerId)
        assertEquals(listOf("v1"), item.filterValueIds)
        assertEquals("/content/news?page=2", menu.nextPage!!.requestInfo!!.url)
        assertNull(menu.previousPage)
        val filter = menu.filterInfos!!.single()
        assertTrue(filter.multiSelect && filter.filterValues.single().preSelected)
        assertEquals("s1", menu.searchFilterInfoId)
    }

    @Test
    fun dashboardTabsAndUserOverview() {
        val dashboard = container<DashboardContainerGroupsAndNews>("""{'type': 'DTODashboardContainerGroupsAndNews', 'id': 'home',
          'contentVersion': 1, 'groups': [{'type': 'DTOMenuItem', 'id': 'g1', 'title': 'Team'}],
          'pinnedNews': [{'type': 'DTOMenuItem', 'id': 'p1'}], 'otherNews': [],
          'moreGroupsLink': {'referenceContainerId': 'groups'}}""")
        assertEquals(listOf(1, 1, 0), listOf(dashboard.groups.size, dashboard.pinnedNews.size, dashboard.otherNews.size))
        assertEquals("groups", dashboard.moreGroupsLink!!.referenceContainerId)

        val tabs = container<TabContainer>("""{'type': 'DTOTabContainer', 'id': 'root', 'contentVersion': 1, 'selectedTabOrdinal': 1,
          'tabItems': [{'name': 'Home', 'ordinal': 0, 'containerLink': {'referenceContainerId': 'home'}},
                       {'name': 'Chat', 'ordinal': 1, 'containerLink': {'referenceContainerId': 'chat'}}]}""")
        assertEquals(listOf("home", "chat"), tabs.tabItems.map { it.containerLink.referenceContainerId })
        assertEquals(1L, tabs.selectedTabOrdinal)

        val users = container<UserOverviewContainer>("""{'type': 'DTOUserOverviewContainer', 'id': 'members', 'contentVersion': 1,
          'items': [{'id': 'u1', 'name': 'Ada', 'jobDescription': 'Engineer',
                     'profileImage': {'url': '/img/u1', 'sizedUrls': {'w250': '/img/u1-250'}}},
                    {'id': 'u2', 'name': 'Bo', 'profileImage': {'url': '/img/u2'}}]}""")
        assertEquals("Engineer", users.items[0].jobDescription)
        assertEquals(listOf("/img/u1-250", "/img/u2"), users.items.map { it.profileImage!!.getUrlForDimension(ImageSize.w250) })
    }

    @Test
    fun chatContainerAndItsRooms() {
        val chat = container<ChatContainer>("""{'type': 'DTOChatContainer', 'id': 'chat', 'contentVersion': 1,
          'chatRoomsURL': '/chat/rooms', 'availableChatPartnersUrl': '/chat/partners', 'newOneToOneChatroom': '/chat/new'}""")
        assertEquals(listOf("/chat/rooms", "/chat/partners", "/chat/new"),
            listOf(chat.chatRoomsURL, chat.availableChatPartnersUrl, chat.newOneToOneChatroom))
        val rooms = json.decodeFromString(ListSerializer(ChatRoom.serializer()), """[{'id': 7, 'name': 'Support', 'unreadCount': 2,
          'type': 'TICKET', 'membersLink': {'referenceContainerId': 'members'}, 'lastMessage': 'Hi'}]""".replace('\'', '"'))
        assertEquals(ChatRoom(7, "Support", 2, ChatRoomType.TICKET, rooms[0].membersLink, "Hi"), rooms.single())
        assertEquals("members", rooms[0].membersLink!!.referenceContainerId)
    }

    @Test
    fun learningCardAndItsGroups() {
        val card = container<LearningCardContainer>("""{'type': 'DTOLearningCardContainer', 'id': 'card1', 'contentVersion': 1,
          'title': 'Card 1', 'questionText': '<b>2+2?</b>', 'isMultiSelect': false, 'explanationText': 'Count.',
          'answerOptions': [{'id': 'a1', 'text': '4', 'ordinal': 1, 'correct': true}, {'id': 'a2', 'text': '5', 'ordinal': 2}],
          'answerAction': {'type': 'DTORestAction', 'name': 'Check', 'requestInfo': {'url': '/learn/card1/answers', 'method': 'POST'}},
          'nextContainerAction': {'type': 'DTOContainerAction', 'name': 'Next', 'containerLink': {'referenceContainerId': 'card2'}}}""")
        assertEquals("<b>2+2?</b>", card.questionText)
        assertEquals(listOf("a1"), card.answerOptions.filter { it.correct }.map { it.id })
        assertEquals("/learn/card1/answers", card.answerAction!!.requestInfo.url)
        assertEquals("card2", card.nextContainerAction!!.containerLink.referenceContainerId)

        val start = "'startLearningCardGroupAction': {'type': 'DTOContainerAction', 'name': 'Start', 'containerLink': {'referenceContainerId': 'card1'}}"
        val group = container<LearningCardGroupContainer>("""{'type': 'DTOLearningCardGroupContainer', 'id': 'g', 'contentVersion': 1,
          $start, 'consecutiveCorrectCountToBeLearned': 3, 'finishedAt': '2024-05-01T10:00:00+02:00[Europe/Berlin]'}""")
        assertEquals("card1", group.startLearningCardGroupAction!!.containerLink.referenceContainerId)
        assertEquals(3, group.consecutiveCorrectCountToBeLearned)
        assertEquals("2024-05-01T10:00:00+02:00[Europe/Berlin]", group.finishedAt.toString())

        val exam = container<ExamGroupContainer>("""{'type': 'DTOExamGroupContainer', 'id': 'e', 'contentVersion': 1, $start,
          'maxAttempts': 3, 'attemptCount': 1, 'percentageNeededToPass': 0.8, 'timeLimitPerQuestion': 30}""")
        assertEquals(listOf<Any?>(3, 1, 0.8f, 30L), listOf(exam.maxAttempts, exam.attemptCount, exam.percentageNeededToPass, exam.timeLimitPerQuestion))
    }
}
