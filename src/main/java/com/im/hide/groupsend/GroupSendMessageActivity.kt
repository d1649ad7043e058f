/*
 * Hosts the group-send flow: a choose panel where the user picks text or photo sending, and a
 * container into which the chosen send fragment is added. Remaining counts for text and photo are
 * refreshed from the view model's live data and from UpdateBatchRemainSendTimes messages, pushed
 * to the panel, and handed to each new fragment. The activity subscribes in onCreate and
 * unsubscribes in onDestroy, which lets the generated binder call onUpdateBatchRemainSendTimes.
 * When started with a positive uid, a fragment opens at once instead of waiting for the panel's
 * next click.
 */
package com.im.hide.groupsend

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.immersionbar.ImmersionBar
import com.im.hide.R
import com.im.hide.event.UpdateBatchRemainSendTimes
import com.im.hide.groupsend.viewmodel.GroupSendMessageViewModel
import com.im.hide.groupsend.widget.GroupSendChoosePanelLayout
import kotlinx.android.synthetic.main.activity_group_send_message.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.ComponentRegistry

class GroupSendMessageActivity : AppCompatActivity(), GroupSendChoosePanelLayout.OnGroupSendChoosePanelClickListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GroupSendMessageActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Sets the send type to 2, so initFragment opens the photo fragment directly for a
         * positive uid; a null uid reads back as 0 and opens nothing.
         */
        fun startWithUid(context: Context, uid: Long?) {
            val intent = Intent(context, GroupSendMessageActivity::class.java)
            intent.putExtra("ext_signal_send_uid", uid)
            intent.putExtra("ext_choose_send_type", 2)
            context.startActivity(intent)
        }

    }

    private var signalSendUid :Long? = null
    private var sendType :Int = 0
    private var photoFragment: GroupSendPhotoFragment? = null
    private var messageFragment: GroupSendMessageFragment? = null
    /**
     * Both counts start at 3 until the view model or a message supplies values, and each new
     * fragment receives the current one.
     */
    private var textRemainTimes :Long= 3
    private var photoRemainTimes :Long = 3

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(GroupSendMessageViewModel::class.java)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentRegistry.subscribe(this)
        setContentView(R.layout.activity_group_send_message)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            statusBarDarkFont(true)
            init()
            init()
        }

        initFragment()
        setupListeners()
    }

    private fun initFragment() {
        // getIntExtra gives 0 for a missing extra, so plain start() leaves sendType 0 and adds no
        // fragment; the ?: 1 applies only when intent is null.
        signalSendUid = intent?.getLongExtra("ext_signal_send_uid", 0)
        sendType = intent?.getIntExtra("ext_choose_send_type", 0) ?: 1
        // Only uid > 0 with a positive type opens a fragment here: type 2 gives photo and any
        // other positive type gives text. No tag is passed, so this fragment is not put on the
        // back stack.
        if (signalSendUid != null && signalSendUid!! > 0 && sendType  > 0) {
            if(sendType == 2){
                showPhotoFragment()
            }else{
                showMessageFragment()
            }
        }
    }


    private fun setupListeners() {
        groupSendChoosePanelLayout.setOnGroupSendChoosePanelClickListener(this)
        viewModel.remainTimesLiveData().observe(this, Observer {
            // Lists with fewer than two entries leave the stored counts unchanged. batchType 0
            // sets the text count and any other batchType sets the photo count, e.g. [(0,2),(1,1)]
            // gives text 2 and photo 1.
            if(it != null && it.size > 1){
                for(temp in it){
                    if(temp.batchType == 0){
                        textRemainTimes = temp.times
                    }else{
                        photoRemainTimes = temp.times
                    }
                }
            }

            // Runs on every emission, so the panel gets the stored counts even when the list was
            // skipped; panel type 1 is text and 2 is photo.
            groupSendChoosePanelLayout.updateRemainTimes(1,textRemainTimes)
            groupSendChoosePanelLayout.updateRemainTimes(2,photoRemainTimes)
        })
        rootLayout.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * sendType holds the panel's last selection. The non-empty tag puts the fragment on the back
     * stack, so back pops it and returns to the panel.
     */
    override fun onPanelNextClick() {
        if(sendType == 2){
            showPhotoFragment("GroupSendPhotoFragment")
        }else{
            showMessageFragment("GroupSendPhotoFragment")
        }
    }

    private fun showMessageFragment(tag: String? = null) {
        messageFragment = GroupSendMessageFragment.newInstance(textRemainTimes, signalSendUid)
        supportFragmentManager.beginTransaction()
                .add(R.id.send_panel_container, messageFragment!!,"GroupSendPhotoFragment")
                .apply {
                    if (!TextUtils.isEmpty(tag)) {
                        addToBackStack(tag)
                    }
                }
                .commit()
    }

    private fun showPhotoFragment(tag: String? = null) {
        photoFragment = GroupSendPhotoFragment.newInstance(photoRemainTimes, signalSendUid)
        supportFragmentManager.beginTransaction()
                .add(R.id.send_panel_container, photoFragment!!, "GroupSendPhotoFragment")
                .apply {
                    if (!TextUtils.isEmpty(tag)) {
                        addToBackStack(tag)
                    }
                }
                .commit()
    }

    override fun onPanelSelectClick(item: Int) {
        sendType = item
    }

    override fun onPanelCloseClick() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        ComponentRegistry.unsubscribe(this)
    }


    @MessageBinding
    fun onUpdateBatchRemainSendTimes(event: UpdateBatchRemainSendTimes) {
        // Negative counts are ignored. chooseType 2 updates the photo count and any other value
        // updates the text count, after the panel has been refreshed.
        if (event.remainTimes >= 0) {
            groupSendChoosePanelLayout.updateRemainTimes(event.chooseType,event.remainTimes)
            if (event.chooseType == 2) {
                photoRemainTimes = event.remainTimes
            }else{
                textRemainTimes = event.remainTimes
            }
        }
    }
}
