/*
 * Decodes icons leniently, so an icon name missing from Icon does not fail decoding of the object
 * holding it.
 */
package com.ixberia.cmf.mp.model.serializer

import com.ixberia.cmf.mp.model.enums.action.Icon
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An icon as its name; a name the app does not know becomes Icon.DEFAULT. */
object IconSerializer : KSerializer<Icon> {
    override val descriptor = PrimitiveSerialDescriptor("Icon", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Icon) = encoder.encodeString(value.name)
    /**
     * The match is exact and case-sensitive: "DEFAULT" gives DEFAULT, and "default" or any other
     * name also falls back to DEFAULT. Encoding writes value.name, so encoded icons decode back
     * unchanged.
     */
    override fun deserialize(decoder: Decoder): Icon =
        decoder.decodeString().let { name -> Icon.values().find { it.name == name } } ?: Icon.DEFAULT
}
