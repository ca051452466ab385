/*
 * Keeps a ZonedDateTime as one string: toString writes it and ZonedDateTime.parse reads it back,
 * so both sides must agree on the text form.
 */
package com.ixberia.cmf.mp.model.serializer

import io.islandtime.ZonedDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A ZonedDateTime as its ISO text, e.g. "2024-05-01T10:00:00+02:00[Europe/Berlin]". */
object ZonedDateTimeSerializer : KSerializer<ZonedDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("ZonedDateTime", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: ZonedDateTime) = encoder.encodeString(value.toString())
    /**
     * If parse cannot read the text, the decode ends with its exception; nothing here falls back
     * to null.
     */
    override fun deserialize(decoder: Decoder): ZonedDateTime = ZonedDateTime.parse(decoder.decodeString())
}
