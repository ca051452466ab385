/*
 * Shows one text block, decoded from a JSON string argument, as an optional title and an HTML body
 * whose links either open in another app or lead to an internal container. onCreate builds the
 * container repository before onCreateView decodes the block and binds the views, so link
 * callbacks can use the repository. From onResume until onStop the fragment is subscribed on the
 * default EventBus to RestResult events, which hide the loading dialog and add an access-denied
 * toast for 403. newInstance stores the JSON under BLOCK_STRING, the key onCreateView reads back.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentTextBlockBinding
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.component.setTextWithUrlHandler
import com.ixberia.cmf.android.ui.helper.HtmlTagHandler
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.RestResult
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.TextBlock
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Class to show simple Text.
 */
class TextBlockFragment : BlockFragment() {
    /**
     * Stays null until onCreateView decodes the argument, and getBlock returns whatever is stored
     * here at that moment.
     */
    private var block: Block? = null
    override fun getBlock(): Block? = block
    lateinit var binding: FragmentTextBlockBinding
    lateinit var containerRepository: ContainerRepositoryImpl

    companion object {
        const val BLOCK_STRING = "blockString"

        val TAG = TextBlockFragment::class.simpleName!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The token and the database are force-unwrapped, so a null from either throws here during
        // onCreate.
        containerRepository = ContainerRepositoryImpl(
            getString(R.string.base_url),
            CurrentUserProviderImpl().getToken()!!,
            DatabaseFactoryAndroid.getDatabase()!!
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_text_block,
            container,
            false
        )

        // The argument must exist and hold a JSON TextBlock; a missing string throws at the !! and
        // the block is decoded again each time the view is recreated.
        block = JsonConfig().json().decodeFromString(
            TextBlock.serializer(),
            requireArguments().getString(BLOCK_STRING)!!
        )

        // Show title only when not null or blank
        val title = (block as TextBlock).title
        // A title of null, "" or "   " hides the title view; any other value is shown as it
        // stands.
        if (title.isNullOrBlank()) {
            binding.texBlockTitleView.visibility = View.GONE
        } else {
            binding.texBlockTitleView.text = (block as TextBlock).title
        }

        // Show text and handle clicked connect on link
        if ((block as TextBlock).text != null) {
            binding.textBlockTextView.visibility = View.VISIBLE

            // The body is parsed as HTML in compact mode with HtmlTagHandler for extra tags, and
            // handleUrl and handleInternalUrl are given as the two link callbacks.
            binding.textBlockTextView.setTextWithUrlHandler(
                HtmlCompat.fromHtml(
                    (block as TextBlock).text!!,
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                    null,
                    HtmlTagHandler()
                ),
                {
                    handleUrl(it)
                },
                { url ->
                    handleInternalUrl(url)
                }
            )
        } else {
            binding.textBlockTextView.visibility = View.GONE
        }

        return binding.root
    }

    /**
     * Navigate to the container of an internal link, or tell the user it was not found.
     */
    private fun handleInternalUrl(url: String) {
        // When the repository yields no link for the url, only the "not found" toast is shown;
        // otherwise navigation runs in a coroutine on the IO dispatcher.
        containerRepository.createContainerLinkByInternalLinkUrl(url)?.let { navLink ->
            CoroutineScope(Dispatchers.IO).launch {
                navigate(containerRepository, navLink)
            }
        }
            ?: Toast.makeText(
                requireContext(),
                R.string.internal_url_handler_container_not_found,
                Toast.LENGTH_SHORT
            ).show()
    }


    /**
     * Open url in external Apps.
     */
    fun handleUrl(url: String) {
        // The url is parsed as is and handed to whatever activity takes ACTION_VIEW for it.
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun onEvent(result: RestResult<Unit>) {
        // Only 403 (Forbidden) adds the access-denied toast; every other result code just hides
        // the loading dialog.
        when (result.resultCode) {
            HttpStatusCode.Forbidden.value -> {
                hideLoadingDialogIfShown()
                Toast.makeText(
                    requireContext(),
                    R.string.error_acces_denied,
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> hideLoadingDialogIfShown()
        }
    }

    override fun onDetachedFromRecycler() {
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when registering a subscriber twice, so the check lets onResume run
        // repeatedly without that.
        if (EventBus.getDefault().isRegistered(this).not())
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering only when registered keeps onStop valid even if onResume never ran.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Create fragment with newInstance.
     *
     * @param blockString String
     * @return TextBlockFragment
     */
    fun newInstance(blockString: String): TextBlockFragment {
        // newInstance is an instance method, so a fragment must already exist to call it; it
        // returns a new one whose arguments hold the string.
        val args = Bundle()
        args.putString(BLOCK_STRING, blockString)
        val fragment = TextBlockFragment()
        fragment.arguments = args
        return fragment
    }
}
