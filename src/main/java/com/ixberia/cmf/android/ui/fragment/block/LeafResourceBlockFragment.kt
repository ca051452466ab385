/*
 * Shows one leaf resource block: the resource view, with an optional title, HTML description and
 * background card. Settings travel as fragment arguments written by newInstance and are read in
 * onCreateView, which decodes the block JSON, sizes the layouts, hands the resource to the
 * ResourceView and opens a media dialog on tap. The player on that view is started in onResume and
 * stopped in onStop or when the block leaves its recycler. getIntentForFile and getFileContentType
 * build a view intent for a local file through the app's FileProvider.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentLeafResourceBlockBinding
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.component.ResourceView
import com.ixberia.cmf.android.ui.component.VideoDialogCallback
import com.ixberia.cmf.android.ui.fragment.dialog.MediaDialogHandler
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ResourceRepositoryImpl
import com.ixberia.cmf.mp.model.content.block.LeafResourceBlock
import com.ixberia.cmf.mp.model.enums.content.FileGroup
import com.ixberia.cmf.mp.model.resource.LeafResource
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import com.ixberia.cmf.mp.rest.api.Client
import java.io.File

class LeafResourceBlockFragment : BlockFragment(),
    VideoDialogCallback {

    lateinit var binding: FragmentLeafResourceBlockBinding
    private var block: LeafResourceBlock? = null
    /**
     * These defaults match the argument defaults read in onCreateView.
     */
    var hideBackgroundCard = false
    var hideTitle = true
    /**
     * Height in pixels for the background layout; 0 or less leaves the layout's own height.
     */
    var fixedHeightValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBlock(): LeafResourceBlock? {
        return block
    }

    fun setBlock(block: LeafResourceBlock?) {
        this.block = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_leaf_resource_block, container, false
        )

        // Missing keys fall back to a shown card, a hidden title and no fixed height, matching
        // newInstance's defaults.
        hideBackgroundCard = requireArguments().getBoolean(HIDE_BACKGROUND_CARD, false)
        hideTitle = requireArguments().getBoolean(HIDE_TITLE, true)
        fixedHeightValue = requireArguments().getInt(FIXED_HEIGHT, 0)

        val blockString = requireArguments().getString(BLOCK_STRING)

        // With no block text the view is returned empty; binding is already set, so onResume and
        // onStop still find the resource view.
        if (blockString.isNullOrEmpty()) {
            Log.d(TAG, "Could not load resource")
            return binding.root
        }

        // Only text that starts like a JSON object is decoded; anything else is treated as
        // unloadable. Text that starts with a brace but is not a valid block makes the serializer
        // throw.
        if (blockString.startsWith("{")) {

            setBlock(JsonConfig().json().decodeFromString(LeafResourceBlock.serializer(), blockString))
        } else {
            Log.d(TAG, "Could not load resource")
            return binding.root
        }


        // Stays null except for audio, where it gives the resource view a fixed 55dp height.
        var localParams: LinearLayout.LayoutParams? = null

        // From here on block and resource are non-null, which the later non-null assertions rely
        // on.
        if (getBlock()!!.resource == null) {
            Log.d(TAG, "Could not load resource for block: ${getBlock()!!.title}")
            return binding.root
        }

        val currentUserManager = CurrentUserProviderImpl()

        // The value is used as raw pixels; no dp conversion is applied.
        if (fixedHeightValue > 0) {
            binding.leafResourceBackgroundLayout.layoutParams.height = fixedHeightValue
        }

        if (!hideBackgroundCard) {
            // An 8dp bottom margin, converted for the screen density (16 px at density 2.0), sets
            // the resource view apart from the card. The safe cast skips this when the view's
            // params carry no margins.
            val params = binding.leafResourceBlockResourceView.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics
                ).toInt()

        }

        // Copies the block's preview flag onto the resource before setResource receives it.
        getBlock()!!.resource!!.showPreview = getBlock()!!.showPreview
        if (getBlock()!!.showPreview) {

            binding.leafResourceTitleView.visibility = View.VISIBLE
            binding.leafResourceTitleView.text = getBlock()!!.title

            // The description is HTML; the flags put line breaks between list items, paragraphs,
            // lists and headings in compact mode.
            if (getBlock()?.description != null) {
                binding.leafResourceDescriptionView.text = HtmlCompat.fromHtml(
                    getBlock()!!.description!!, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                            or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                            or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                            or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                            or HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                binding.leafResourceDescriptionView.visibility = View.VISIBLE
            } else {
                binding.leafResourceDescriptionView.visibility = View.GONE
            }

        } else {
            binding.leafResourceTitleView.visibility = View.GONE
            binding.leafResourceDescriptionView.visibility = View.GONE
        }

        // Runs after the preview branch and overrides it: a null title or hideTitle hides the
        // title even when preview is on. With the default hideTitle = true, the title shows only
        // for callers passing false, such as the composite pages.
        if (getBlock()!!.title == null || hideTitle) {
            binding.leafResourceTitleView.visibility = View.GONE
        }


        // The repository is built once per view and captured by the click listener below; the
        // current user's token must be present or the assertion throws.
        val repoImplementation = ResourceRepositoryImpl(
            requireContext(),
            getString(R.string.base_url),
            Client().getClient(currentUserManager.getToken()!!)
        )

        // Audio lets the background wrap its content and gives the player a 55dp row (165 px at
        // density 3.0) in place of the fixed or default height.
        if (getBlock()!!.resource?.fileGroup == FileGroup.AUDIO) {
            val params = binding.leafResourceBackgroundLayout.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.leafResourceBackgroundLayout.layoutParams = params
            binding.leafResourceBackgroundLayout.invalidate()
            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 55f, resources.displayMetrics
            ).toInt()
            localParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height
            )
        }

        binding.leafResourceBlockResourceView.setResource(getBlock()!!.resource!!, localParams)

        binding.leafResourceBlockResourceView.setOnClickListener {

            // Only a view tagged with a LeafResource opens a dialog; without a tag the tap is
            // ignored.
            it?.tag ?: return@setOnClickListener
            if (it.tag is LeafResource) {

                // A ResourceView passes its timeStamp and gets the dismiss timestamp back through
                // onDialogDismissed; other views pass 0 and no callback. Either way the host
                // activity must be a MainActivity or the cast throws.
                if (it is ResourceView) {
                    MediaDialogHandler.createDialog(requireContext(),
                        childFragmentManager,
                        repoImplementation,
                        it.tag as LeafResource,
                        it.timeStamp,
                        requireActivity() as MainActivity) { timestamp ->
                        onDialogDismissed(timestamp)
                    }
                } else {
                    MediaDialogHandler.createDialog(requireContext(),
                        childFragmentManager,
                        repoImplementation,
                        it.tag as LeafResource,
                        0,
                        requireActivity() as MainActivity)
                }
            }


        }

        return binding.root

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first after onCreateView, so the player is set up
        // again after each onStop.
        binding.leafResourceBlockResourceView.initializePlayer()
    }


    override fun onStop() {
        super.onStop()
        binding.leafResourceBlockResourceView.stopPlayback()
    }

    override fun onDialogDismissed(timestamp: Long) {

    }

    override fun onDetachedFromRecycler() {
        // Stops playback also when the block is taken out of its recycler, not only in onStop.
        binding.leafResourceBlockResourceView.stopPlayback()
    }

    /**
     * The file must lie under a path shared by the FileProvider authority, otherwise getUriForFile
     * throws IllegalArgumentException. The URI goes both as data and as EXTRA_STREAM, with read
     * permission granted to the receiving app; NEW_TASK lets the intent start from a non-activity
     * context.
     */
    fun getIntentForFile(file: File, context: Context): Intent {
        val intent = Intent()
        val uri = FileProvider.getUriForFile(context, getString(R.string.file_share_authority), file)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, getFileContentType(file))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return intent
    }

    fun getFileContentType(file: File): String {
        val fileNameMap = MimeTypeMap.getSingleton()
        val contentType = file.name?.let {
            fileNameMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(it))
        }

        return contentType ?: "*/*"
    }

    /**
     * Called on any instance, it returns a new fragment whose arguments onCreateView reads back
     * under the same keys.
     */
    fun newInstance(
        blockString: String,
        hideBackgroundCard: Boolean = false,
        hideTitle: Boolean = true,
        fixedHeight: Int = 0,
    ): LeafResourceBlockFragment {
        val args = Bundle()
        args.putString(BLOCK_STRING, blockString)
        args.putBoolean(HIDE_BACKGROUND_CARD, hideBackgroundCard)
        args.putBoolean(HIDE_TITLE, hideTitle)
        args.putInt(FIXED_HEIGHT, fixedHeight)
        val fragment = LeafResourceBlockFragment()
        fragment.arguments = args
        return fragment
    }

    companion object {

        /**
         * Exposes the private TAG to code outside the class.
         */
        fun getTAG() = TAG

        private const val TAG = "LeafResourceBlockFragment"
        const val BLOCK_STRING = "blockString"
        const val HIDE_BACKGROUND_CARD = "hideBackgroundCard"
        const val HIDE_TITLE = "hideTitle"
        const val FIXED_HEIGHT = "fixedHeight"

    }

}
