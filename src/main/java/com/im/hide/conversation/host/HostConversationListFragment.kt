package com.im.hide.conversation.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.platform.BaseFragment
import com.im.api.IIMUI
import com.im.hide.R
import com.im.hide.conversation.model.ConversationItem
import com.im.hide.ui.ChatActivity
import com.im.hide.widget.ConversationListAdapter
import tv.athena.core.axis.ServiceAxis

/**
 * One list of the anchor's conversations (all, reward or paid), pages of 50 loaded until all are shown; a tap
 * opens the chat and marks it read.
 */
abstract class HostConversationListFragment : BaseFragment() {
    protected lateinit var viewModel: HostConversationViewModel
    private val adapter = ConversationListAdapter()
    private var page = 1

    abstract fun items(viewModel: HostConversationViewModel): LiveData<List<ConversationItem>>

    open fun header(): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_host_conversation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(HostConversationViewModel::class.java)
        val list = view.findViewById<RecyclerView>(R.id.host_conversation_rv)!!
        list.layoutManager = LinearLayoutManager(context)
        header()?.let { adapter.setHeaderView(it) }
        adapter.setOnItemClickListener { _, _, position -> adapter.getItem(position)?.let { open(it) } }
        list.adapter = adapter
        items(viewModel).observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
        viewModel.isLoadAllComplete.observe(viewLifecycleOwner, Observer { complete ->
            if (complete == false) viewModel.loadConversations(++page)
        })
        viewModel.loadConversations(page)
    }

    private fun open(item: ConversationItem) {
        if (item.type == 0) {
            ServiceAxis.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, item.id)?.startChat()
        } else if (item.identifiable != null) {
            ChatActivity.ChatLaunchBuilder(requireContext(), item.id).setIdentifiable(item.identifiable).setNickName(item.title).start()
        }
        viewModel.markAsRead(item)
    }
}
