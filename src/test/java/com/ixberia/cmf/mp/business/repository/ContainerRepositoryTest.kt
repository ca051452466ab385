/*
 * Checks how the container repository turns an internal link url into a container link. It also
 * holds the helpers that the other repository tests of this package share.
 */
package com.ixberia.cmf.mp.business.repository

import com.ixberia.cmf.CMFDatabase
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.http.HttpRequestInfo
import com.ixberia.cmf.mp.model.structure.ContainerLink
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A new in-memory database with the schema created, so every caller starts from empty tables.
 */
fun testDatabase(): CMFDatabase =
    DatabaseFactoryAndroid.createDatabase(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { CMFDatabase.Schema.create(it) })

/**
 * For example, link("chats") refers to container chats with request url /content/chats.
 */
fun link(id: String) = ContainerLink(null, id, requestInfo = HttpRequestInfo("/content/$id"))

class ContainerRepositoryTest {
    @Test
    fun internalLinksUnderTheBaseUrlNameTheirContainerOthersNone() {
        val baseUrl = "http://backend.test/cmf"
        val repository = ContainerRepositoryImpl(baseUrl, "token", testDatabase())
        // The base url is cut off and the rest names the container: base/content/news gives news
        // and /content/news, while a url on another host gives null.
        val news = repository.createContainerLinkByInternalLinkUrl("$baseUrl/content/news")!!
        assertEquals("news" to "/content/news", news.referenceContainerId to news.requestInfo!!.url)
        assertNull(repository.createContainerLinkByInternalLinkUrl("https://example.org/content/news"))
    }
}
