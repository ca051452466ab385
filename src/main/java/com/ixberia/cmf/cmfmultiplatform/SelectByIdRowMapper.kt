/*
 * Receives the positional values of one by-id row and turns them into a single Containers value.
 * It does no decoding: it only checks the count, casts each slot and calls the Containers
 * constructor in slot order. Adding, moving or removing a column means changing three places
 * together: the cursor mapper's read list, the casts here, and the 86 used by both arity and
 * require. As an object, it is one stateless instance shared by every caller.
 */
package com.ixberia.cmf.cmfmultiplatform

import com.ixberia.cmf.mp.model.enums.content.ContainerType
import daldebex.Containers
import io.islandtime.ZonedDateTime
import kotlin.jvm.functions.FunctionN

/**
 * Builds a Containers row from the 86 values read by the by-id cursor mapper. Argument i holds the
 * already decoded value of column i.
 */
internal object SelectByIdRowMapper : FunctionN<Any> {
  /**
   * Fixed at 86 so that a caller taking a FunctionN can check the argument count before calling.
   */
  override val arity: Int
    get() = 86

  /**
   * Builds the result in one constructor call, so either every cast succeeds or an exception
   * leaves and no partial Containers exists. Boxed numbers are not converted: a Long 3L at slot 6
   * fails the Int cast even though its value fits. The cursor mapper's toInt() calls are what let
   * slots 6, 59, 70, 73 and 74 pass. Because list casts are unchecked, a list of numbers at slot
   * 49 passes here and fails only when an element is later read as a String.
   */
  public override operator fun invoke(
    vararg args: Any?,
  ): Containers {
    // A call with any other count fails here with IllegalArgumentException, before any cast runs.
    require(args.size == 86) { "Expected 86 arguments" }
    // Each cast must match the type the cursor mapper produced at that position. Position 5 holds
    // a ContainerType; 49, 58 and 82 hold lists; 63 and 66 hold a ZonedDateTime; 75 holds a Float
    // narrowed from a Double. A null at 0 to 2, 5 or 6 throws, and a mismatched type throws
    // ClassCastException. List element types are not checked by the cast.
    return Containers(args[0]!! as kotlin.Long /* = kotlin.Long */,
      args[1]!! as kotlin.Long /* = kotlin.Long */,
      args[2]!! as kotlin.String /* = kotlin.String */,
      args[3] as kotlin.String? /* = kotlin.String? */,
      args[4] as kotlin.String? /* = kotlin.String? */,
      args[5]!! as ContainerType /* = ContainerType */,
      args[6]!! as kotlin.Int /* = kotlin.Int */,
      args[7] as kotlin.String? /* = kotlin.String? */,
      args[8] as kotlin.String? /* = kotlin.String? */,
      args[9] as kotlin.Long? /* = kotlin.Long? */,
      args[10] as kotlin.String? /* = kotlin.String? */,
      args[11] as kotlin.Long? /* = kotlin.Long? */,
      args[12] as kotlin.Long? /* = kotlin.Long? */,
      args[13] as kotlin.String? /* = kotlin.String? */,
      args[14] as kotlin.Long? /* = kotlin.Long? */,
      args[15] as kotlin.String? /* = kotlin.String? */,
      args[16] as kotlin.String? /* = kotlin.String? */,
      args[17] as kotlin.String? /* = kotlin.String? */,
      args[18] as kotlin.Long? /* = kotlin.Long? */,
      args[19] as kotlin.String? /* = kotlin.String? */,
      args[20] as kotlin.String? /* = kotlin.String? */,
      args[21] as kotlin.String? /* = kotlin.String? */,
      args[22] as kotlin.String? /* = kotlin.String? */,
      args[23] as kotlin.Long? /* = kotlin.Long? */,
      args[24] as kotlin.String? /* = kotlin.String? */,
      args[25] as kotlin.String? /* = kotlin.String? */,
      args[26] as kotlin.Long? /* = kotlin.Long? */,
      args[27] as kotlin.String? /* = kotlin.String? */,
      args[28] as kotlin.String? /* = kotlin.String? */,
      args[29] as kotlin.String? /* = kotlin.String? */,
      args[30] as kotlin.String? /* = kotlin.String? */,
      args[31] as kotlin.Long? /* = kotlin.Long? */,
      args[32] as kotlin.String? /* = kotlin.String? */,
      args[33] as kotlin.Long? /* = kotlin.Long? */,
      args[34] as kotlin.String? /* = kotlin.String? */,
      args[35] as kotlin.Double? /* = kotlin.Double? */,
      args[36] as kotlin.Long? /* = kotlin.Long? */,
      args[37] as kotlin.String? /* = kotlin.String? */,
      args[38] as kotlin.String? /* = kotlin.String? */,
      args[39] as kotlin.Long? /* = kotlin.Long? */,
      args[40] as kotlin.String? /* = kotlin.String? */,
      args[41] as kotlin.String? /* = kotlin.String? */,
      args[42] as kotlin.String? /* = kotlin.String? */,
      args[43] as kotlin.String? /* = kotlin.String? */,
      args[44] as kotlin.Long? /* = kotlin.Long? */,
      args[45] as kotlin.String? /* = kotlin.String? */,
      args[46] as kotlin.String? /* = kotlin.String? */,
      args[47] as kotlin.String? /* = kotlin.String? */,
      args[48] as kotlin.Long? /* = kotlin.Long? */,
      args[49] as List<kotlin.String>? /* = kotlin.collections.List<kotlin.String>? */,
      args[50] as kotlin.String? /* = kotlin.String? */,
      args[51] as kotlin.String? /* = kotlin.String? */,
      args[52] as kotlin.String? /* = kotlin.String? */,
      args[53] as kotlin.String? /* = kotlin.String? */,
      args[54] as kotlin.Long? /* = kotlin.Long? */,
      args[55] as kotlin.String? /* = kotlin.String? */,
      args[56] as kotlin.String? /* = kotlin.String? */,
      args[57] as kotlin.String? /* = kotlin.String? */,
      args[58] as List<kotlin.String>? /* = kotlin.collections.List<kotlin.String>? */,
      args[59] as kotlin.Int? /* = kotlin.Int? */,
      args[60] as kotlin.String? /* = kotlin.String? */,
      args[61] as kotlin.Long? /* = kotlin.Long? */,
      args[62] as kotlin.Long? /* = kotlin.Long? */,
      args[63] as ZonedDateTime? /* = io.islandtime.ZonedDateTime? */,
      args[64] as kotlin.Boolean? /* = kotlin.Boolean? */,
      args[65] as kotlin.Boolean? /* = kotlin.Boolean? */,
      args[66] as ZonedDateTime? /* = io.islandtime.ZonedDateTime? */,
      args[67] as kotlin.String? /* = kotlin.String? */,
      args[68] as kotlin.String? /* = kotlin.String? */,
      args[69] as kotlin.Long? /* = kotlin.Long? */,
      args[70] as kotlin.Int? /* = kotlin.Int? */,
      args[71] as kotlin.String? /* = kotlin.String? */,
      args[72] as kotlin.Long? /* = kotlin.Long? */,
      args[73] as kotlin.Int? /* = kotlin.Int? */,
      args[74] as kotlin.Int? /* = kotlin.Int? */,
      args[75] as kotlin.Float? /* = kotlin.Float? */,
      args[76] as kotlin.Long? /* = kotlin.Long? */,
      args[77] as kotlin.String? /* = kotlin.String? */,
      args[78] as kotlin.Long? /* = kotlin.Long? */,
      args[79] as kotlin.Long? /* = kotlin.Long? */,
      args[80] as kotlin.String? /* = kotlin.String? */,
      args[81] as kotlin.Long? /* = kotlin.Long? */,
      args[82] as List<kotlin.String>? /* = kotlin.collections.List<kotlin.String>? */,
      args[83] as kotlin.String? /* = kotlin.String? */,
      args[84] as kotlin.String? /* = kotlin.String? */,
      args[85] as kotlin.String? /* = kotlin.String? */)
  }
}
