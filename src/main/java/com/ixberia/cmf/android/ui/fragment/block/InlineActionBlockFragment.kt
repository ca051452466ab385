/*
 * Shows one InlineActionBlock, decoded from a JSON string in the fragment arguments, as a button,
 * a switch or a header-and-value row, chosen by the type of its action. onCreate must build the
 * repository before onCreateView wires listeners that use it. Taps lead to container navigation,
 * to an ActionChangeDialog, or to an optional ActionConfirmDialog followed by
 * handleRestActionClick. All coroutines run in observeScope, whose children onDestroy cancels. The
 * action field holds the decoded action, and each handler casts it to the subtype its branch
 * expects.
 */
package com.ixberia.cmf.android.ui.fragment.block

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.snackbar.Snackbar
import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentInlineActionBlockBinding
import com.ixberia.cmf.android.ui.component.BlockFragment
import com.ixberia.cmf.android.ui.fragment.dialog.ActionChangeDialog
import com.ixberia.cmf.android.ui.fragment.dialog.ActionConfirmDialog
import com.ixberia.cmf.android.ui.recycler.adapter.ActionAdapter
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.action.BaseAction
import com.ixberia.cmf.mp.model.content.action.http.ContainerAction
import com.ixberia.cmf.mp.model.content.action.http.DynamicRestAction
import com.ixberia.cmf.mp.model.content.action.http.RestAction
import com.ixberia.cmf.mp.model.content.block.Block
import com.ixberia.cmf.mp.model.content.block.InlineActionBlock
import com.ixberia.cmf.mp.model.enums.action.ActivationType
import com.ixberia.cmf.mp.model.enums.action.ParameterType
import com.ixberia.cmf.mp.model.enums.action.Type
import com.ixberia.cmf.mp.model.serializer.JsonConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class InlineActionBlockFragment : BlockFragment(), View.OnClickListener {

    private lateinit var block: InlineActionBlock
    /**
     * Returns null until onCreateView has decoded a block, and stays null when the argument is
     * missing, empty or does not start with "{".
     */
    override fun getBlock(): Block? = if (::block.isInitialized) block else null
    private lateinit var binding: FragmentInlineActionBlockBinding
    /**
     * Work started here shares one Job (REST calls run on Main for their Snackbars), so cancelling its children
     * stops every navigation and REST call it launched.
     */
    private val observeScope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())
    /**
     * Assigned in onCreate; the click listeners set up in onCreateView call into it.
     */
    lateinit var containerRepository: ContainerRepositoryImpl
    private var adapter: ActionAdapter? = null
    /**
     * Taken from the decoded block in onCreateView; handlers cast it to the subtype that matches
     * its type.
     */
    var action: BaseAction? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! operators throw a NullPointerException in onCreate if the token or the database
        // is null.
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
        binding = FragmentInlineActionBlockBinding.inflate(inflater, container, false)

        val blockString = requireArguments().getString(BLOCK_STRING)

        // Only a string starting with "{" is decoded; anything else leaves the layout as inflated
        // and the block uninitialized.
        if (!blockString.isNullOrEmpty() && blockString.startsWith("{")) {
            block = JsonConfig().json().decodeFromString(InlineActionBlock.serializer(), blockString)
            action = block.action
            // The action type picks which views become visible; a null action or any other type
            // leaves the layout unchanged.
            if (action?.type == Type.DTOContainerAction) {

                binding.inlineActionCard.visibility = View.GONE
                binding.inlineActionButton.visibility = View.VISIBLE
                binding.inlineActionButton.text = action!!.name

                // Each tap launches its own coroutine on Dispatchers.Default, so repeated taps
                // start repeated navigations.
                binding.inlineActionButton.setOnClickListener {
                    observeScope.launch {
                        navigate(containerRepository, (action as ContainerAction).containerLink)
                    }
                }

            } else if (action?.type == Type.DTODynamicRestAction) {
                val dynamicRestAction = action as DynamicRestAction
                buildDynamicRestActionUi(dynamicRestAction)

                binding.inlineActionButtonText.setOnClickListener {
                    Log.d(TAG, "The uri is: " + (action as DynamicRestAction).requestInfo.url)
                    val dialog = ActionChangeDialog()
                    val customDialog = dialog.newInstance(
                        (action as DynamicRestAction).requestInfo.url,
                        (action as DynamicRestAction).name)
                    // The callback redraws the row from the action field, so it shows whatever
                    // that object holds when the callback runs.
                    customDialog.setCallback {
                        buildDynamicRestActionUi(action as DynamicRestAction)
                    }

                    val transaction = requireActivity().supportFragmentManager.beginTransaction()

                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // The dialog is added as a fragment over android.R.id.content and put on the
                    // back stack, so Back removes it.
                    transaction.add(android.R.id.content, customDialog).addToBackStack(null).commit()
                }
            } else if (action?.type == Type.DTORestAction) {

                binding.inlineActionCard.visibility = View.GONE

                val inlineAction = action as RestAction
                // Views are set once per body parameter, so several CurrentDateTime parameters set
                // the same button text and listener again. For example, one CurrentDateTime and
                // one Boolean parameter with activationType DONE show the done layout and disable
                // the switch. Null bodyParameters leaves only the card hidden.
                inlineAction.requestInfo.bodyParameters?.forEach { parameter ->
                    when (parameter.parameterType) {
                        ParameterType.CurrentDateTime -> {
                            if ((action as RestAction).activationType == ActivationType.DONE) {
                                binding.inlineActionDoneTextView.text = (action as RestAction).name

                                binding.inlineActionDoneLayout.visibility = View.VISIBLE
                            } else {
                                binding.inlineActionButton.visibility = View.VISIBLE
                                binding.inlineActionButton.text = (action as RestAction).name
                                // onClick casts action to RestAction, which holds only for buttons
                                // wired in this branch.
                                binding.inlineActionButton.setOnClickListener(this)
                            }
                        }
                        ParameterType.Boolean -> {
                            if ((action as RestAction).activationType == ActivationType.DONE) {
                                // With DONE the switch is only disabled; its visibility stays as
                                // inflated.
                                binding.inlineActionSwitch.isEnabled = false
                            } else {
                                binding.inlineActionSwitch.visibility = View.VISIBLE
                                binding.inlineActionSwitch.isChecked =
                                    parameter.value?.toBoolean() ?: false
                                binding.inlineActionSwitch.text = parameter.key
                            }
                        }
                        else -> Unit
                    }
                }

            }
        }


        return binding.root
    }

    override fun onDetachedFromRecycler() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending work so it does not run after the fragment is destroyed. The scope itself stays
        // usable: BlockFragmentViewHolder adds this fragment again when its block scrolls back into sight.
        observeScope.coroutineContext.cancelChildren()
    }

    /**
     * Both branches make the value text visible; a null currentValue shows the unassigned string
     * instead.
     */
    private fun buildDynamicRestActionUi(action: DynamicRestAction) {
        binding.inlineActionHeader.visibility = View.VISIBLE
        binding.inlineActionHeader.text = action.title
        if (action.currentValue != null) {
            binding.inlineActionText.visibility = View.VISIBLE
            binding.inlineActionText.text = action.currentValue
        } else {
            binding.inlineActionText.visibility = View.VISIBLE
            binding.inlineActionText.text = getString(R.string.inline_action_unassigned)
        }
        binding.inlineActionButtonText.visibility = View.VISIBLE
        binding.inlineActionButtonText.text = action.name
    }

    /**
     * Creates a new fragment carrying the JSON under BLOCK_STRING; the instance it is called on is
     * not changed.
     */
    fun newInstance(blockString: String): InlineActionBlockFragment {

        val args = Bundle()
        args.putString(BLOCK_STRING, blockString)

        val fragment = InlineActionBlockFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onClick(v: View?) {


        // A non-null confirmationText routes the tap through ActionConfirmDialog, and the action
        // runs only when the callback reports true.
        if ((action as RestAction).confirmationText != null) {

            val confirmDialog = ActionConfirmDialog().newInstance(action!!.name, (action as RestAction).confirmationText!!)
            confirmDialog.setCallback { isConfirmed ->
                if (isConfirmed) handleRestActionClick((action as RestAction))
            }
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.add(android.R.id.content, confirmDialog).addToBackStack(null).commit()
        } else {

            handleRestActionClick((action as RestAction))
        }
    }

    fun handleRestActionClick(updatedAction: RestAction) {
        Log.d(TAG, "Action to be sent " + updatedAction)
        // Runs on Main because the Snackbar and requireActivity touch views; a result of 0 shows
        // the success message and any other value shows the fail message.
        observeScope.launch(Dispatchers.Main) {
            when (containerRepository.executeRestAction(updatedAction)) {
                0 -> Snackbar.make(
                    requireActivity().findViewById(R.id.main_nav_host),
                    getString(R.string.action_snackbar_success),
                    Snackbar.LENGTH_SHORT
                ).show()
                else -> Snackbar.make(
                    requireActivity().findViewById(R.id.main_nav_host),
                    getString(R.string.action_snackbar_fail),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }


    companion object {
        /**
         * Key under which newInstance stores the block JSON and onCreateView reads it back.
         */
        const val BLOCK_STRING = "blockString"
        val TAG = "InlineActionBlockFragment"
    }
}
