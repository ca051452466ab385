// Stand-in for Island Time (io.islandtime), which no registry here serves: only the members this project
// calls, each handing its work on to java.time.
package io.islandtime

/** A date and time with its zone; [toString] is the ISO form (with the zone id) that [parse] reads back. */
class ZonedDateTime(private val value: java.time.ZonedDateTime) {
    override fun equals(other: Any?) = other is ZonedDateTime && other.value == value
    override fun hashCode() = value.hashCode()
    override fun toString(): String = value.format(java.time.format.DateTimeFormatter.ISO_ZONED_DATE_TIME)

    companion object {
        fun parse(text: String) = ZonedDateTime(java.time.ZonedDateTime.parse(text))
    }
}

/** A point on the time line. */
class Instant(private val value: java.time.Instant) {
    val millisecondOfUnixEpoch: Long get() = value.toEpochMilli()

    companion object
}
