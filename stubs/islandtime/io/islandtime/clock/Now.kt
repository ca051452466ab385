// Stand-in for Island Time's clock functions (see ../IslandTime.kt): hands the work on to java.time.
package io.islandtime.clock

import io.islandtime.Instant

/** The current instant of the system clock. */
fun Instant.Companion.now(): Instant = Instant(java.time.Instant.now())
