/*
 * Writes any pagination item as its toString text and always reads it back as a String, so an item
 * that was not a String comes back as a different type after a round trip.
 */
package com.ixberia.cmf.mp.model.serializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An item of a PaginationContainerImpl: plain text, as the pagination table stores it. */
object PaginationItemSerializer : KSerializer<Any> {
    override val descriptor = PrimitiveSerialDescriptor("PaginationItem", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Any) = encoder.encodeString(value.toString())
    override fun deserialize(decoder: Decoder): Any = decoder.decodeString()
}
