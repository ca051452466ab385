/*
 * Shows a list of chat rooms, either every room or only those under one container named by the
 * navigation args, with search filtering, pull-to-refresh and a periodic background sync. onCreate
 * builds the repositories and registers a broadcast receiver. onCreateView starts a 30-second
 * repeating sync and sets up the toolbar, the adapter and a scroll observer. onResume opens a room
 * watcher whose callback, observerFunction, refills allRooms and the adapter; allRooms is the
 * unfiltered copy shared by that callback and the search listener. onStop closes the watcher,
 * onDestroyView stops the timer and observer, and onDestroy unregisters the receiver.
 */
package com.ixberia.cmf.android.ui.fragment.container.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixberia.cmf.android.R
import com.ixberia.cmf.android.databinding.FragmentChatContainerBinding
import com.ixberia.cmf.android.service.ChatRoomBroadcastReceiver
import com.ixberia.cmf.android.ui.activity.MainActivity
import com.ixberia.cmf.android.ui.recycler.adapter.ChatRoomAdapter
import com.ixberia.cmf.mp.business.persistence.impl.CurrentUserProviderImpl
import com.ixberia.cmf.mp.business.repository.impl.BadgeRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ChatRepositoryImpl
import com.ixberia.cmf.mp.business.repository.impl.ContainerRepositoryImpl
import com.ixberia.cmf.mp.db.DatabaseFactoryAndroid
import com.ixberia.cmf.mp.model.content.chat.ChatRoom

import java.io.Closeable
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The fragment is handed to ChatRoomAdapter in onCreate, and onClick requires the clicked view's
 * tag to be a ChatRoom.
 */
class ChatContainerFragment : Fragment(), View.OnClickListener {

    lateinit var binding: FragmentChatContainerBinding
    lateinit var chatRepository: ChatRepositoryImpl
    private lateinit var containerRepository: ContainerRepositoryImpl
    /**
     * Unfiltered rooms from the latest watcher update; search results are always filtered from
     * this list rather than from the adapter's list, so clearing a query brings back every room.
     */
    val allRooms : MutableList<ChatRoom> = ArrayList()
    /**
     * Handle returned by watch in onResume; closing it stops observerFunction callbacks. Every use
     * is guarded with isInitialized because it stays unset until the first resume's IO coroutine
     * runs.
     */
    lateinit var chatRoomCFlow: Closeable
    val args: ChatContainerFragmentArgs by navArgs()
    /**
     * Set after the first onResume, so only later resumes call onMessageReceived.
     */
    var wasShown = false
    private var receiver: BroadcastReceiver? = null
    private val chatContainerScope = CoroutineScope(Dispatchers.Default + Job())
    var chatRoomAdapter : ChatRoomAdapter? = null
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var runnable: Runnable
    private val interval = 30000L // 30 seconds in milliseconds
    /**
     * Keeps onCreateView from posting a second copy of the runnable before onDestroyView has
     * removed the first.
     */
    private var isRunning = false
    /**
     * Only the most recent periodic sync job is held, so onDestroyView can cancel just that one.
     */
    lateinit var currentLooperJob: Job
    private var roomsDataObserver: RecyclerView.AdapterDataObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, so the adapter and its list outlive a
        // recreated view.
        chatRoomAdapter =  ChatRoomAdapter(this)
        val currentUserProvider = CurrentUserProviderImpl()
        // The !! make onCreate throw if there is no token or no database.
        chatRepository = ChatRepositoryImpl(requireContext().getString(R.string.base_url), currentUserProvider.getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
        containerRepository = ContainerRepositoryImpl(getString(R.string.base_url), currentUserProvider.getToken()!!, DatabaseFactoryAndroid.getDatabase()!!)
        val broadcastReceiver = ChatRoomBroadcastReceiver(0L) { this.onMessageReceived() }
        val notificationFilter = IntentFilter("com.ixberia.cmf.action.SEND_NOTIFICATION").apply {
            addAction("com.ixberia.cmf.action.SEND_NOTIFICATION")
            priority = 999
        }

        // From Android 13 (TIRAMISU) registerReceiver takes an export flag; older versions use the
        // overload without it. Senders must hold the named permission either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requireContext().registerReceiver(broadcastReceiver, notificationFilter, "com.ixberia.cmf.android.permission.SEND_NOTIFICATION", null, Context.RECEIVER_EXPORTED)
        else requireContext().registerReceiver(broadcastReceiver, notificationFilter, "com.ixberia.cmf.android.permission.SEND_NOTIFICATION", null)
        // Kept so onDestroy unregisters this same instance.
        this.receiver = broadcastReceiver
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Periodically syncs new messages for all rooms currently shown
        runnable = object : Runnable {
            override fun run() {
                // Each tick syncs every room currently in the adapter, which is the filtered
                // search result while a query is active, not necessarily allRooms.
                currentLooperJob = chatContainerScope.launch(Dispatchers.IO) {
                    chatRoomAdapter?.getCurrentList()?.forEach {
                        chatRepository.syncNewMessagesForChatRoom(it, notify = false)
                    }
                }
                // Rescheduled at once, without waiting for the job, so ticks stay 30 s apart
                // however long a sync takes; the first tick comes 30 s after the view is created.
                handler.postDelayed(this, interval)
            }
        }
        if(!isRunning) {
            handler.postDelayed(runnable, interval)
            isRunning = true
        }

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_container, container, false)

        // Built in code and attached below as the search item's action view; its icons and text
        // are tinted black.
        val searchView = SearchView(requireContext())
        val magImage =
            searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_button)
        val crossImage =
            searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        val searchEditText =
            searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)
        magImage.setColorFilter(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
        crossImage.setColorFilter(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )
        searchEditText.setTextColor(
            ResourcesCompat.getColor(
                resources,
                R.color.black,
                null
            )
        )

        searchView.setOnQueryTextListener(object :  SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // toList hands the adapter a copy, so the later clear and addAll on allRooms in
                // observerFunction do not change the list it holds.
                chatRoomAdapter?.submitList(allRooms.toList())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                if(newText != null) {
                    val adapter = chatRoomAdapter!!
                    adapter.submitList(
                        allRooms.filter {
                            // Case-insensitive substring match on the room name in the default
                            // locale, e.g. "TEAM" matches "Dev team"; an empty query matches every
                            // room.
                            it.name.lowercase(Locale.getDefault()).contains(newText.lowercase(Locale.getDefault()))
                        } as MutableList<ChatRoom>
                    )
                }
                else {
                    chatRoomAdapter?.submitList(allRooms.toList())
                }
                return true
            }
        })

        // The overlay is shown, sync runs off the main thread, then on the main thread a toast
        // appears if sync returned true, the overlay is hidden and the spinner stops.
        binding.chatContainerSwipeToRefreshLayout.setOnRefreshListener {
            (activity as MainActivity?)?.showLoadingOverlay()
            chatContainerScope.launch {
                // runBlocking holds the Default thread until both the sync and the inner
                // main-thread block have finished.
                runBlocking {
                    val syncFailed = chatRepository.sync()
                    launch(Dispatchers.Main) {
                        if(syncFailed) {
                            Toast.makeText(requireContext(), getString(R.string.chat_sync_error), Toast.LENGTH_SHORT).show()
                        }
                        (activity as MainActivity?)?.hideLoadingOverlay()
                        binding.chatContainerSwipeToRefreshLayout.setRefreshing(false)
                    }
                }
            }
        }
        // Added before the start-chat item, so search comes first in the toolbar menu.
        val searchMenuItem = binding.chatContainerToolbar.menu.add(getString(R.string.chat_action_search))
        searchMenuItem.setIcon(ResourcesCompat.getDrawable(resources, R.drawable.ic_search_black_24dp, null))
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        searchMenuItem.actionView = searchView

        binding.chatContainerToolbar.visibility = View.VISIBLE
        // A title from the args is used if given; in a container subview the cached container
        // title replaces it when the load callback fires.
        if(args.actionbarTitle != null)
            binding.chatContainerToolbar.title = args.actionbarTitle
        binding.chatContainerToolbar.setNavigationOnClickListener {
            (requireActivity() as MainActivity).navigateHome()
        }
        // Add title and icon according to if this is the root chat overview or a chat container subview
        if (args.containerId.isNullOrEmpty()) {
            binding.chatContainerToolbar.logo = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.ic_logo_appbar, null)
            addStartChatButtonToToolbar(null)
        } else {
            containerRepository.loadContainerFromLocalCache(args.containerId!!, {
                binding.chatContainerToolbar.title = it.title
            })
            binding.chatContainerToolbar.navigationIcon =  requireContext().getDrawable(R.drawable.ic_arrow_back_black)
            addStartChatButtonToToolbar(args.containerId!!)
        }

        if (binding.chatRecyclerView.adapter == null) {
            binding.chatRecyclerView.adapter = chatRoomAdapter
        }

        // When an update changes items starting at position 0 while the list shows its first item,
        // scrolling to 0 keeps the top row in view. The observer is stored so onDestroyView can
        // unregister it.
        roomsDataObserver = object: RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                if(positionStart == 0) {
                    val layoutManager = binding.chatRecyclerView.layoutManager as LinearLayoutManager
                    if(layoutManager.findFirstVisibleItemPosition() == 0) {
                        layoutManager.scrollToPosition(0)
                    }
                }
            }
        }.also { chatRoomAdapter?.registerAdapterDataObserver(it) }
        return binding.root
    }

    /**
     * Adds a toolbar item that opens the start-room screen, passing the container id, or null from
     * the root overview.
     */
    private fun addStartChatButtonToToolbar(chatContainerId: String?) {
        val menuItem =
            binding.chatContainerToolbar.menu.add(getString(R.string.chat_action_start_one_to_one))
        menuItem.setIcon(R.drawable.ic_add_chatroom)
        menuItem.icon.setTint(
            ResourcesCompat.getColor(
                requireContext().resources,
                R.color.black,
                null
            )
        )
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menuItem.setOnMenuItemClickListener {
            val chatContainerFragmentDirections =
                ChatContainerFragmentDirections.actionChatContainerFragmentToChatStartRoomFragment(
                    chatContainerId
                )
            findNavController().navigate(chatContainerFragmentDirections)
            true
        }
    }

    /**
     * Watcher callback, possibly called off the main thread, so the work is posted to the UI
     * thread. It does nothing when the adapter is null or the fragment is not attached, and each
     * update replaces any active search filter with the full list.
     */
    internal fun observerFunction(chatRooms: List<ChatRoom>) {
        Log.d(TAG, "posted update for rooms")
        if(chatRoomAdapter != null && isAdded) {
            requireActivity().runOnUiThread {
              allRooms.clear()
              allRooms.addAll(chatRooms)
              // The incoming list itself is submitted, not allRooms, so the next update's clear on
              // allRooms leaves the adapter's list intact.
              chatRoomAdapter!!.submitList(chatRooms)
              (activity as MainActivity?)?.hideLoadingOverlay()
              // An empty update shows the emptiness view in place of the list.
              if(allRooms.isEmpty()) {
                  binding.chatEmptinessView.visibility = View.VISIBLE
                  binding.chatRecyclerView.visibility = View.GONE
              }
              else {
                  binding.chatEmptinessView.visibility = View.GONE
                  binding.chatRecyclerView.visibility = View.VISIBLE
              }
            }
        }
    }

    private fun onMessageReceived() {
        Log.d(TAG, "Received callback from broadcast!")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if(isResumed) {
            if(wasShown) {
                // Skipped on the first resume because wasShown is still false at this point.
                GlobalScope.launch(Dispatchers.Default) {
                    onMessageReceived()
                }
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            // A null or empty container id means the root overview, which watches all rooms.
            // Otherwise only the rooms under that container are watched. A watcher left from an
            // earlier resume without a stop is closed first.
            if(::chatRoomCFlow.isInitialized) {
                chatRoomCFlow.close()
            }
            if(args.containerId != null && !args.containerId!!.isNullOrEmpty()) {
                // Updates arrive through a bound reference to observerFunction on this fragment.
                chatRoomCFlow = chatRepository.observeByRootContainerId(args.containerId!!).watch(this@ChatContainerFragment::observerFunction)
            }
            else {
                chatRoomCFlow = chatRepository.observe().watch(this@ChatContainerFragment::observerFunction)
            }
        }
        wasShown = true

        // Each resume also syncs badges through a new repository; a missing token throws inside
        // this coroutine.
        GlobalScope.launch {
            val userProvider = CurrentUserProviderImpl()
            val badgeRepository = BadgeRepositoryImpl(getString(R.string.base_url), userProvider.getToken()!!,
                DatabaseFactoryAndroid.getDatabase()!!
            )
            badgeRepository.sync()
        }
    }

    /**
     * Updates therefore arrive only between onResume and onStop. The closed handle stays
     * initialized, so the next onResume closes it again before replacing it.
     */
    override fun onStop() {
        super.onStop()
        if(::chatRoomCFlow.isInitialized) {
            chatRoomCFlow.close()
        }
    }

    /**
     * The adapter outlives the view, so the timer, the last sync job and the observer, which reads
     * binding of this view, are stopped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(isRunning) {
            handler.removeCallbacks(runnable)
            isRunning = false
        }
        if(::currentLooperJob.isInitialized) {
            currentLooperJob.cancel()
        }
        roomsDataObserver?.let { chatRoomAdapter?.unregisterAdapterDataObserver(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.let { requireContext().unregisterReceiver(it) }
    }

    companion object {
        private const val TAG = "ChatContainerFragment"
    }

    override fun onClick(view: View?) {
        Log.d(TAG, "Clicked on chatroom")
        // Throws if the view is null or its tag is not a ChatRoom; the room's id, true and its
        // name go into the navigation action.
        val itemAsChatRoom = view!!.tag as ChatRoom
        val chatRoomFragmentDirections = ChatContainerFragmentDirections.actionChatContainerFragmentToChatRoomFragment(itemAsChatRoom.id, true, itemAsChatRoom.name)
        findNavController().navigate(chatRoomFragmentDirections)
    }
}
