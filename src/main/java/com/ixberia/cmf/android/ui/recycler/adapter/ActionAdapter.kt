package com.ixberia.cmf.android.ui.recycler.adapter

/** Declared by InlineActionBlockFragment, which never sets it: only the type is needed. */
class ActionAdapter
