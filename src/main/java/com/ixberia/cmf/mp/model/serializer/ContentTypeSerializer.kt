/*
 * Lets HttpRequestInfo keep a ktor ContentType while its JSON holds a plain string.
 */
package com.ixberia.cmf.mp.model.serializer

import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A ktor ContentType as its text, e.g. "application/json". */
object ContentTypeSerializer : KSerializer<ContentType> {
    override val descriptor = PrimitiveSerialDescriptor("ContentType", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: ContentType) = encoder.encodeString(value.toString())
    /**
     * Parameters survive the round trip, e.g. "text/plain; charset=UTF-8". Text that is not
     * type/subtype makes ContentType.parse throw, failing the whole decode.
     */
    override fun deserialize(decoder: Decoder): ContentType = ContentType.parse(decoder.decodeString())
}
