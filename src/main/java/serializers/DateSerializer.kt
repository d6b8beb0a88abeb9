/*
 * Converts java.util.Date to and from strings for kotlinx.serialization. Writing goes through
 * Instant and reading goes through OffsetDateTime.
 */
package serializers

import java.time.Instant
import java.time.OffsetDateTime
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Dates as ISO-8601 text with an offset, e.g. "2026-12-16T20:00:00.000+01:00" or
 * "2026-12-16T19:00:00Z"; written in UTC.
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("serializers.DateSerializer", PrimitiveKind.STRING)

    /**
     * Instant.toString always writes UTC with a Z and only as many fraction digits as needed, e.g.
     * 250 ms past the minute becomes "...T19:00:00.250Z".
     */
    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeString(value.toInstant().toString())

    /**
     * The text must carry an offset or Z; text without one makes OffsetDateTime.parse throw.
     */
    override fun deserialize(decoder: Decoder): Date = Date.from(OffsetDateTime.parse(decoder.decodeString()).toInstant())
}
