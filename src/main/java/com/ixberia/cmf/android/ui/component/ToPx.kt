package com.ixberia.cmf.android.ui.component

import android.content.res.Resources

/** Density-independent pixels to pixels. */
val Int.toPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
