/*
 * Builds the single Json used for the backend model. It registers every concrete container,
 * action, block and menu item class under its abstract base, so fields typed as Container,
 * BaseAction, Block or MenuItem resolve to the right class. Decoding reads "type", finds the
 * registered subclass with that serial name, then reads the remaining keys into it. The Json lives
 * in the companion and is built once, so every JsonConfig instance hands out the same object.
 */
package com.ixberia.cmf.mp.model.serializer

import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.action.base.WebAction
import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.DynamicRestAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.action.http.ScanAction
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.CompositeResourceBlock
import com.ixberia.cmf.mp.model.content.block.InlineActionBlock
import com.ixberia.cmf.mp.model.content.block.LeafResourceBlock
import com.ixberia.cmf.mp.model.content.block.MapBlock
import com.ixberia.cmf.mp.model.content.block.MenuBlock
import com.ixberia.cmf.mp.model.content.block.TextBlock
import com.ixberia.cmf.mp.model.content.block.menu.MenuItem
import com.ixberia.cmf.mp.model.content.block.menu.MenuItemImpl
import com.ixberia.cmf.mp.model.content.block.menu.PointOfInterestItem
import com.ixberia.cmf.mp.model.content.container.Container
import com.ixberia.cmf.mp.model.content.container.impl.ActionContainer
import com.ixberia.cmf.mp.model.content.container.impl.BlockContainer
import com.ixberia.cmf.mp.model.content.container.impl.CalendarContainer
import com.ixberia.cmf.mp.model.content.container.impl.ChatContainer
import com.ixberia.cmf.mp.model.content.container.impl.CreditCardContainer
import com.ixberia.cmf.mp.model.content.container.impl.DashboardContainerGroupsAndNews
import com.ixberia.cmf.mp.model.content.container.impl.EmptyContainer
import com.ixberia.cmf.mp.model.content.container.impl.ExamGroupContainer
import com.ixberia.cmf.mp.model.content.container.impl.FeedbackContainer
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardContainer
import com.ixberia.cmf.mp.model.content.container.impl.LearningCardGroupContainer
import com.ixberia.cmf.mp.model.content.container.impl.MenuContainerImpl
import com.ixberia.cmf.mp.model.content.container.impl.PaginationContainerImpl
import com.ixberia.cmf.mp.model.content.container.impl.PointOfInterestContainer
import com.ixberia.cmf.mp.model.content.container.impl.SignatureContainer
import com.ixberia.cmf.mp.model.content.container.impl.SingleChatRoomContainer
import com.ixberia.cmf.mp.model.content.container.impl.TabContainer
import com.ixberia.cmf.mp.model.content.container.impl.UserOverviewContainer
import com.ixberia.cmf.mp.model.content.container.impl.UserProfileContainer
import com.ixberia.cmf.mp.model.content.container.impl.WebContainer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The one Json of the app. Containers, actions, blocks and menu items carry their class in "type"
 * (the serial name, e.g. "DTOTextBlock"); keys the app does not know are skipped, and a missing
 * nullable field reads as null.
 */
class JsonConfig {
    /**
     * Always returns the companion's instance, never a new one.
     */
    fun json(): Json = json

    companion object {
        /**
         * Each subclass() maps a class's serial name to its serializer. A "type" value with no
         * registered class makes decoding throw, since no default deserializer is set, so every
         * new model class needs its line here.
         */
        private val module = SerializersModule {
            // Example: {"type":"DTOEmptyContainer","id":"a","contentVersion":1} decodes to
            // EmptyContainer with title null. Its type property takes its default
            // DTOEmptyContainer, because that property's key is "DTOEmptyContainer", not "type".
            polymorphic(Container::class) {
                subclass(ActionContainer::class)
                subclass(BlockContainer::class)
                subclass(CalendarContainer::class)
                subclass(ChatContainer::class)
                subclass(CreditCardContainer::class)
                subclass(DashboardContainerGroupsAndNews::class)
                subclass(EmptyContainer::class)
                subclass(ExamGroupContainer::class)
                subclass(FeedbackContainer::class)
                subclass(LearningCardContainer::class)
                subclass(LearningCardGroupContainer::class)
                subclass(MenuContainerImpl::class)
                subclass(PaginationContainerImpl::class)
                subclass(PointOfInterestContainer::class)
                subclass(SignatureContainer::class)
                subclass(SingleChatRoomContainer::class)
                subclass(TabContainer::class)
                subclass(UserOverviewContainer::class)
                subclass(UserProfileContainer::class)
                subclass(WebContainer::class)
            }
            // Applies only to fields typed BaseAction, such as ActionContainer.action and
            // BlockContainer.actions; fields of a concrete action type skip this lookup.
            polymorphic(BaseAction::class) {
                subclass(ContainerAction::class)
                subclass(DynamicRestAction::class)
                subclass(RestAction::class)
                subclass(ScanAction::class)
                subclass(WebAction::class)
            }
            polymorphic(Block::class) {
                subclass(CompositeResourceBlock::class)
                subclass(InlineActionBlock::class)
                subclass(LeafResourceBlock::class)
                subclass(MapBlock::class)
                subclass(MenuBlock::class)
                subclass(TextBlock::class)
            }
            // MenuItem is an interface, so its fields are polymorphic and need these entries;
            // lists typed MenuItemImpl or PointOfInterestItem read that class directly.
            polymorphic(MenuItem::class) {
                subclass(MenuItemImpl::class)
                subclass(PointOfInterestItem::class)
            }
        }

        /**
         * explicitNulls is experimental API, hence the opt-in.
         */
        @OptIn(ExperimentalSerializationApi::class)
        private val json = Json {
            serializersModule = module
            // Subclasses move their own type property to their serial name, leaving "type" in each
            // object to the discriminator alone.
            classDiscriminator = "type"
            // A key that is skipped only because a @SerialName is misspelled also goes unnoticed,
            // leaving that property at its default.
            ignoreUnknownKeys = true
            // Null properties are left out when encoding. When decoding, a missing
            // RequestParameter.key becomes null, but a missing parameterType, non-null with no
            // default, still fails.
            explicitNulls = false
        }
    }
}
