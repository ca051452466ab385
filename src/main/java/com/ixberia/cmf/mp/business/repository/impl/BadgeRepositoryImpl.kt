/*
 * Keeps locally stored badge counts, keyed by string, in step with the server and lets callers
 * observe or set them. The suspend sync fetches a map of keys to counts and then stores it inside
 * a database transaction through updateBadges. Failure is reported as a true result rather than
 * thrown. Every database access builds a new persistence service on the shared database, so no
 * service instance is reused between calls.
 */
package com.ixberia.cmf.mp.business.repository.impl

import co.touchlab.stately.ensureNeverFrozen
import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.CFlow
import com.ixberia.cmf.mp.wrap
import com.ixberia.cmf.mp.business.persistence.impl.BadgePersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ChatRoomPersistenceServiceImpl
import com.ixberia.cmf.mp.business.persistence.impl.ContainerPersistenceServiceImpl
import com.ixberia.cmf.mp.business.repository.BaseRepository
import com.ixberia.cmf.mp.model.content.BadgePair
import com.ixberia.cmf.mp.model.enums.content.ChatRoomType
import com.ixberia.cmf.mp.rest.api.GenericGetImpl
import io.github.aakira.napier.Napier
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

open class BadgeRepositoryImpl constructor(
    private val baseUrl: String,
    private var token: String,
    private val database: CMFDatabase
): BaseRepository<BadgePair> {

    init {
        // Stately's ensureNeverFrozen makes any later attempt to freeze this instance under
        // Kotlin/Native's freezing memory model throw, so the repository stays mutable.
        ensureNeverFrozen()
    }

    /**
     * Synchronizes the local data cache with the server.
     *
     * @return `true` if the sync operation has failed, `false` otherwise.
     */
    override suspend fun sync(): Boolean {
        // Any exception from the request is logged and ends sync at once with true, before stored
        // data is touched.
        val getBadgesResult = try {
            GenericGetImpl(
                fullUrl = baseUrl + URL_EXTENSION_BADGELER,
                token = token,
                contentSerializer = MapSerializer(String.serializer(), Long.serializer())
            ).requestRestResult()

        } catch (exception: Exception) {
            Napier.e("Badgeler sync failed", exception)
            return true
        }

        return try {
            // A nonzero resultCode counts as failure even without an exception, and a null
            // returnObject on success is treated as an empty map.
            if (getBadgesResult.resultCode != 0)
                true
            else {
                // updateBadges opens its own transaction inside this one, and its true/false
                // result becomes the result of sync.
                database.transactionWithResult {
                    updateBadges(getBadgesResult.returnObject ?: emptyMap())
                }
            }

        } catch (exception: Exception) {
            Napier.e("Badgeler sync failed", exception)
            true
        }
    }

    /**
     * Updates badge data based on the provided map.
     *
     * @param badgeMap The map of badge data to be updated.
     * @return `true` if the update operation failed, `false` if successful.
     */
    fun updateBadges(badgeMap: Map<String, Long>): Boolean {
        return database.transactionWithResult {
            // Stored rows for each incoming key are deleted before the new pairs are saved, so
            // server counts replace those keys while keys absent from the map stay as they were.
            // Both persistence calls return true on failure. SQLDelight's rollback(true) undoes
            // the transaction's writes and makes it return true.
            BadgePersistenceServiceImpl(database).delete(badgeMap.keys.map { it }).let {
                if (it) {
                    Napier.e("Badgeler update/delete failed")
                    rollback(true)
                }
            }

            BadgePersistenceServiceImpl(database).save(
                badgeMap.entries.map {
                    BadgePair(it.key, it.value)
                }
            ).let {
                if (it) {
                    Napier.e("Badgeler update/save failed")
                    rollback(true)
                } else
                    false
            }
        }
    }

    fun checkBadgeExistence(key: String): Boolean =
        BadgePersistenceServiceImpl(database).checkBadgeKeyExistence(badgeKey = key)

    override fun sync(completion: (result: Boolean) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun observe(): CFlow<List<BadgePair>?> = BadgePersistenceServiceImpl(database).observe().wrap()

    fun setBadgeCountForKey(key: String, badgeCount: Long) {
        // Example: key "chatRoom:42" gives id 42; a key without the prefix stays unchanged, and a
        // non-numeric remainder gives null.
        if(ChatRoomPersistenceServiceImpl(database).loadChatRoomTypeById(key.removePrefix("chatRoom:").toLongOrNull()) == ChatRoomType.TICKET) {
            ChatRoomPersistenceServiceImpl(database).loadChatRoomContainerIdById(key.removePrefix("chatRoom:").toLongOrNull())?.also {
                val parentContainerId = ContainerPersistenceServiceImpl(database).loadContainer(it)
                    ?.parentContainerLink?.referenceContainerId

                // For a ticket room whose container has a parent, the same count is also saved
                // under the parent container's id.
                if(parentContainerId != null)
                    BadgePersistenceServiceImpl(database).save(
                        badgePair = BadgePair(key = parentContainerId, count = badgeCount)
                    )
            }
        }

        // The badge for the key itself is saved in every case, after any parent badge.
        BadgePersistenceServiceImpl(database).save(
            badgePair = BadgePair(key = key, count = badgeCount)
        )
    }

    companion object {

        private const val URL_EXTENSION_BADGELER = "/rest/v1.0/badge/"
    }
}
