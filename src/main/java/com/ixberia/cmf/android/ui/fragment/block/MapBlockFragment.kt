/*
 * Decodes a MapBlock from the JSON string in its arguments when the view is created. It renders
 * the block through blockList as a titled list with one text row per point and no click handling.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.MapBlock
import com.ixberia.cmf.mp.model.serializer.JsonConfig

/** A map block. No map renderer runs in this host: its points are listed with their coordinates. */
class MapBlockFragment : BlockFragment() {
    private var block: MapBlock? = null

    /**
     * Null until onCreateView has run.
     */
    override fun getBlock(): Block? = block

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The argument must be present, which newInstance ensures. A missing key throws on !!, and
        // malformed JSON throws from the decoder.
        val block = JsonConfig().json().decodeFromString(MapBlock.serializer(), requireArguments().getString(BLOCK_STRING)!!)
        this.block = block
        // Row example: a point with no title, id p1, latitude 1.5 and longitude 2.0 gives "p1
        // (1.5, 2.0)".
        return blockList(block.title, block.items.map { "${it.title ?: it.id} (${it.latitude}, ${it.longitude})" })
    }

    override fun onDetachedFromRecycler() {
    }

    /**
     * Builds a fresh fragment whose arguments hold the block JSON; the receiver instance plays no
     * part.
     */
    fun newInstance(blockString: String) = MapBlockFragment().apply { arguments = bundleOf(BLOCK_STRING to blockString) }

    companion object {
        const val BLOCK_STRING = "blockString"
    }
}
