/*
 * Bottom-anchored dialog that shows one game's name, introduction and icon, and lets the user
 * start or cancel that game for the users on mic. It shares an activity-scoped PlayGameViewModel
 * and observes every mic seat's LiveData, so each seat change refreshes the online user lists and
 * re-evaluates the start and quit buttons. Starting picks a random eligible player, stores the
 * game and that player's mic index on the view model and broadcasts a JSON extend. Cancelling
 * publishes bus events and broadcasts a different action code. A host toggle flips whether the
 * owner counts as a player, which changes both the player count and the list the random pick draws
 * from.
 */
package com.dorvarex.callme.game.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.game.GameResources
import com.dorvarex.callme.game.event.SelectGameEvent
import com.dorvarex.callme.game.model.GameBroadCastExtend
import com.dorvarex.callme.game.model.GameEvent
import com.dorvarex.callme.game.model.GameVO
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import com.dorvarex.live2.api.IMultiLiveService
import com.dorvarex.live2.api.bean.LiveRoomUserInfo
import com.google.gson.Gson
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil
import java.util.Random

class GamesStartDialog : BaseDialog() {
    /**
     * Set only by newInstance, in the arguments so it survives the dialog being recreated. Every
     * read falls back to an empty string or null text when it is absent.
     */
    private val gameVo: GameVO? by lazy { arguments?.getSerializable("game_vo") as GameVO? }

    /**
     * Assigned in observeMicUsers, which must run before anything that reads it, including
     * updateButtonStates during bindClickListeners.
     */
    private lateinit var mGameViewModel: PlayGameViewModel

    private val random = Random()

    /**
     * The dialog is made title-less and dismissable by an outside touch or by back before the
     * layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
        return inflater.inflate(
            GameResources.layout.layout_dialog_start_game,
            container,
            false
        )
    }

    /**
     * Window attributes are applied here, each time the dialog starts: transparent background,
     * gravity at the bottom, full width and wrap-content height.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            attributes = params
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Order matters: observeMicUsers initialises mGameViewModel, which bindClickListeners reads at
     * once through updateButtonStates and updateHostIcon.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeMicUsers()
        bindClickListeners()
    }

    private fun observeMicUsers() {
        // Scoped to the activity, so the selected count, host flag and user lists are shared with
        // anything else that gets this view model from the same activity.
        mGameViewModel =
            ViewModelProviders.of(requireActivity()).get(PlayGameViewModel::class.java)
        //观察上麦人员变化的
        val multiLiveService =
            ServiceAxis.findService(IMultiLiveService::class.java)
        // Each mic seat's LiveData is observed with this dialog as lifecycle owner, so the
        // observers stop with it; if the service or manager is missing, nothing is observed.
        multiLiveService?.getMultiLiveRoomMgr()?.onMicUserLiveData?.forEach{ entry ->
            val liveBean = entry.value
            liveBean.observe(this, object : Observer<LiveRoomUserInfo> {
                override fun onChanged(o: LiveRoomUserInfo?) {
                    onUserInfoChanged(o)
                }
                private fun onUserInfoChanged(t: LiveRoomUserInfo?) {
                    // The lists are refreshed first so that canStartGame and the quit check in
                    // updateButtonStates see the new seat state.
                    mGameViewModel.refreshOnlineUsers()
                    updateButtonStates()
                }
            })
        }
    }

    private fun postGameNameEvent() {
        // Sent by both the start and the quit buttons before their own action; a missing game
        // gives an empty name.
        RxBus.getDefault().publish(SelectGameEvent("game", gameVo?.name?:""))
    }

    private fun showPlayMenu() {
        var mMenuDialog = PlayGamesMenuDialog.newInstance()
        mMenuDialog.show(requireActivity())
    }

    /**
     * 绑定事件
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(GameResources.id.back_icon1)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reopens the game menu before this dialog closes.
                    showPlayMenu()
                    dismiss()
                }

            })
        requireView().findViewById<ImageView>(GameResources.id.back_icon2)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The back icon and the rule icon swap which of the two content groups is
                    // visible, with the rule view in group2.
                    requireView().findViewById<ConstraintLayout>(GameResources.id.group1)
                        .setVisibility(View.VISIBLE)
                    requireView().findViewById<ConstraintLayout>(GameResources.id.group2)
                        .setVisibility(View.GONE)
                }

            })
        requireView().findViewById<ImageView>(GameResources.id.game_rule)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<ConstraintLayout>(GameResources.id.group1)
                        .setVisibility(View.GONE)
                    requireView().findViewById<ConstraintLayout>(GameResources.id.group2)
                        .setVisibility(View.VISIBLE)
                }

            })
        //身份flag
        requireView().findViewById<TextView>(GameResources.id.include_host)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flipping the flag changes the player count, so the start button is
                    // re-evaluated at once.
                    flipHostFlag()
                    updateButtonStates()
                }
            })
        //cancel
        requireView().findViewById<Button>(GameResources.id.quit)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    postGameNameEvent()
                    // Cancel path: the bus event, the selected-count update and the broadcast all
                    // use code 2 and the same game id, with an empty extend.
                    RxBus.getDefault().publish(GameEvent(2, gameVo?.gameId?:""))
                    mGameViewModel.updateSelectedCount(2)
                    mGameViewModel.broadcastGameAction(gameVo?.gameId?:"", "", 2.toString())
                    dismiss()
                }
            })
        //start
        requireView().findViewById<Button>(GameResources.id.start)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    postGameNameEvent()
                    // The dialog is dismissed even when attemptStartGame returns early for too few
                    // players or a running game.
                    attemptStartGame()
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(GameResources.id.game_desc)
            .setText(gameVo?.name)
        requireView().findViewById<TextView>(GameResources.id.introduction)
            .setText(gameVo?.introduction)
        GlideUtils.load(requireView().findViewById<ImageView>(GameResources.id.game_icon), gameVo?.iconUrl)
        updateButtonStates()
        updateHostIcon()
    }

    private fun attemptStartGame() {
        // Rechecked on click because seat changes may have happened since the button was last
        // enabled.
        if (!canStartGame()) {
            return
        }
        // A selected count of exactly 0 blocks the start with the game_in_progress toast; null
        // passes through.
        if ((mGameViewModel.selectedCount != null) && (mGameViewModel.selectedCount == 0)) {
            ToastUtil.showShort(BasicConfig.getAppContext().getString(GameResources.string.game_in_progress))
            return
        }
        // The bound is the size of the list the pick will index: all online users when the host
        // flag is set, otherwise non-owner online users. Random.nextInt throws on a bound of zero
        // or less.
        var randomRes = randomIndex(if (mGameViewModel.enabled) mGameViewModel.onlineUsers.size else mGameViewModel.nonOwnerOnlineUsers.size)
        FrameworkLog.logWarning("GamesStartDialog", "玩游戏人数中，选中的随机数:$randomRes")
        // The position is replaced by that user's mic index, e.g. with 4 users and a pick of 2,
        // randomRes becomes the micIndex of the third entry.
        randomRes = if (mGameViewModel.enabled) mGameViewModel.onlineUsers.get(randomRes).micIndex else mGameViewModel.nonOwnerOnlineUsers.get(randomRes).micIndex
        FrameworkLog.logWarning("GamesStartDialog", "选中的麦位是:$randomRes")
        // The participant list follows the same host flag as the pick, so the chosen mic index
        // belongs to a user in the list sent.
        val extend = GameBroadCastExtend(
            if (mGameViewModel.enabled) mGameViewModel.onMicUsers else mGameViewModel.nonOwnerUsers,
            randomRes
        )
        val gameBroadCastExtend = Gson().toJson(extend)
        FrameworkLog.logWarning("GamesStartDialog", "游戏开始，发送广播的拓展字段:$gameBroadCastExtend")
        // Current game and mic index are stored on the shared view model before the start
        // broadcast with action code 0.
        mGameViewModel.currentGame = gameVo
        mGameViewModel.currentMicIndex = randomRes
        mGameViewModel.broadcastGameAction(gameVo?.gameId ?: "", gameBroadCastExtend, 0.toString())
    }

    private fun randomIndex(boundss: Int): Int {
        return random.nextInt(boundss)
    }

    private fun updateButtonStates() {
        // The limit hint and the start button are always in opposite states: the hint shows only
        // while starting is not allowed.
        if (canStartGame()) {
            requireView().findViewById<TextView>(GameResources.id.game_number_limit).setVisibility(View.INVISIBLE)
            requireView().findViewById<Button>(GameResources.id.start).setEnabled(true)
        } else {
            requireView().findViewById<TextView>(GameResources.id.game_number_limit).setVisibility(View.VISIBLE)
            requireView().findViewById<Button>(GameResources.id.start).setEnabled(false)
        }
        // Quit is enabled only when the selected count is exactly 1; any other value, including
        // null, also gets the faded text colour below.
        requireView().findViewById<Button>(GameResources.id.quit).setEnabled(if (mGameViewModel.selectedCount == 1) true else false)
        if ((mGameViewModel.selectedCount == null) || (mGameViewModel.selectedCount != 1)) {
            requireView().findViewById<Button>(GameResources.id.quit).setTextColor(getResources().getColor(GameResources.color.color_A6A6A6_transparency_4d))
        } else {
            requireView().findViewById<Button>(GameResources.id.quit)
                .setTextColor(getResources().getColor(GameResources.color.color_A6A6A6))
        }
        FrameworkLog.logWarning(
            "GamesStartDialog",
            "GamesStartDialog quit.isEnabled:" + requireView().findViewById<Button>(GameResources.id.quit)
                .isEnabled()
        )
    }

    /**
     * 检测是否满足游戏开始条件
     *
     * @return true代表满足游戏开始条件
     */
    private fun canStartGame(): Boolean {
        val userIds = mGameViewModel.onlineUsers
        //游戏人数
        val playGameNum = if (mGameViewModel.enabled) userIds.size else userIds.size - 1
        FrameworkLog.logWarning("GamesStartDialog", "playGameNum:$playGameNum")
        // At least two players are needed.
        return if (playGameNum < 2) {
            false
        } else {
            true
        }
    }

    private fun flipHostFlag() {
        // The flag lives on the shared view model, so it persists beyond this dialog instance and
        // feeds both canStartGame and attemptStartGame.
        mGameViewModel.enabled = !mGameViewModel.enabled
        updateHostIcon()
    }
    /**
     * 更新单选按钮的图片
     */
    private fun updateHostIcon() {
        val res: Int =
            if (mGameViewModel.enabled) GameResources.drawable.select_host else GameResources.drawable.unselect_host
        // If there is no context or no drawable, the icon is left unchanged.
        val selectDrawable = context?.getDrawable(res)
        if (selectDrawable != null) {
            requireView().findViewById<TextView>(GameResources.id.include_host)
                .setCompoundDrawablesWithIntrinsicBounds(selectDrawable, null, null, null)
        }
    }

    override fun getDialogName(): String {
        return "GamesStartDialog"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(gameVO: GameVO): GamesStartDialog {
            var mStartDialog = GamesStartDialog()
            // Arguments are attached before the dialog is shown, so the lazy gameVo can read them
            // in onViewCreated.
            mStartDialog.arguments = Bundle().apply { putSerializable("game_vo", gameVO) }
            return mStartDialog
        }
    }
}
