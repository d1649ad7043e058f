/*
 * Shows recommended anchors as full-height cards in a vertical RecyclerView that snaps one page at
 * a time. onViewCreated wires the adapter, layout manager and snap helper, observes the view
 * model's pageData, and asks for the first page with a null cursor. Each delivered page saves its
 * lastId cursor and is handed to the adapter. The adapter calls back through
 * ICardPageViewListener: like and report go to the view model, and skip scrolls to the next card
 * or, past the last one, loads the next page with the saved cursor.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.CardUserAdapter
import com.dorvarex.guestclient.live.adapter.CardUserBean
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.live.view.ICardPageViewListener
import com.dorvarex.guestclient.utils.VideoCountDownHelper
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel

/**
 * The user-card tab: one recommended anchor per page (CardPageView with a muted video preview),
 * swiped one by one; like, report and skip go through LiveCardViewModel.
 */
class CardUserFragment : Fragment(), ICardPageViewListener {

    private var viewModel: LiveCardViewModel? = null
    private var adapter: CardUserAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * This holds the cursor of the most recent page, sent back to loadAnchorCards when the user
     * skips past the last card. It is null until the first page arrives.
     */
    private var lastId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_card_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cardAdapter = CardUserAdapter(this)
        adapter = cardAdapter
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_card_user).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = cardAdapter
            PagerSnapHelper().attachToRecyclerView(this)
        }
        viewModel = ViewModelProviders.of(this).get(LiveCardViewModel::class.java).apply {
            // Observing with viewLifecycleOwner ties delivery to the view, so pages posted after
            // the view is destroyed are not applied.
            pageData.observe(viewLifecycleOwner, Observer<LivePageData> { onPage(it) })
            loadAnchorCards(null)
        }
    }

    private fun onPage(page: LivePageData?) {
        // A null page is ignored and leaves lastId unchanged.
        page ?: return
        lastId = page.lastId
        adapter?.setData(ArrayList(page.anchorList.map { it.toCard() }), true, true)
    }

    /**
     * Copies the anchor's fields by position; the last two constructor arguments are null and 0
     * for every card built here.
     */
    private fun AnchorBean.toCard() = CardUserBean(uid, age, sex, region, nickname, signature, avatarUrl,
        smallVideoUrl, avatarQuic, null, 0)

    override fun closeCardFragment() {
        // commitAllowingStateLoss lets the removal run even after the host has saved its state,
        // where commit would throw. The removal may then be missing if that saved state is
        // restored.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun stopPageVideoAndCameraPreview() {
        adapter?.setData(null, false, true)
    }

    override fun playMusic() {
    }

    override fun likeUser(uid: Long) {
        viewModel?.likeUser(uid)
    }

    override fun reportUser(uid: Long) {
        viewModel?.reportIllegal(uid, 1)
    }

    override fun skipUser() {
        val list = recyclerView ?: return
        // With 5 cards and card 3 showing, 4 < 5, so the list scrolls. On card 4, 5 is not < 5, so
        // the next page is requested. On an empty list the position is NO_POSITION (-1), giving 0
        // < 0, which is false and also leads to a page load.
        val current = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        if (current + 1 < (adapter?.itemCount ?: 0)) {
            list.smoothScrollToPosition(current + 1)
        } else {
            viewModel?.loadAnchorCards(lastId)
        }
    }

    override fun getCountHelper(): VideoCountDownHelper? = null
}
