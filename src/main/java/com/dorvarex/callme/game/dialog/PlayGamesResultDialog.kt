/*
 * Asks the user to pick truth or dare on a dialog that cannot be cancelled, and picks at random
 * when a countdown runs out. A choice dims the chosen image, starts the sticker game through the
 * activity-scoped PlayGameViewModel with the stored mic position, notifies the optional callback
 * and dismisses the dialog. A click and the end of the countdown both lead to submitChoice, and a
 * click stops the countdown first.
 */
package com.dorvarex.callme.game.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.util.CountDownTask
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.game.GameResources
import com.dorvarex.callme.game.viewmodel.PlayGameViewModel
import kotlin.random.Random
import tv.athena.widget.image.CircleImageView

class PlayGamesResultDialog: BaseDialog(), CountDownTask.Callback{

    interface SelectTruthOrDareCallback{
        fun selectFinish()
    }

    private var truthOrDareCallback: SelectTruthOrDareCallback? = null

    /**
     * Built lazily on its first use in startCountDown, with this dialog receiving its countDown
     * and countDownFinish calls.
     */
    private val countDownTask by lazy { CountDownTask(5, 1000L).setCallback(this) }
    /**
     * 麦上位置position
     */
    private val micPosition by lazy { arguments?.getInt("mic_position") ?: -1}

    fun setSelectTruthOrDareCallback(truthOrDareCallback: SelectTruthOrDareCallback){
        this.truthOrDareCallback = truthOrDareCallback
    }

    override fun getDialogName(): String {
        return "PlayGamesResultDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Neither the back key nor a touch outside closes the dialog, so it ends only after a
        // choice is made.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return inflater.inflate(GameResources.layout.game_dialog_roulette_result, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClickListeners()
        startCountDown()
    }

    private fun submitChoice(choice: String){
        // Skips the request once the fragment is no longer added, because requireActivity would
        // then throw.
        if (isAdded && !isDetached){
            val playGameViewModel = ViewModelProviders.of(requireActivity()).get(PlayGameViewModel::class.java)
            // micPosition is -1 only when the dialog has no arguments; newInstance always sets it.
            playGameViewModel.startStickerGame(
                micPosition,
                "真心话大冒险",
                "sticker_truth_or_dare",
                choice,
                true
            )
            truthOrDareCallback?.selectFinish()
        }
    }

    private fun bindClickListeners(){

        requireView().findViewById<CircleImageView>(GameResources.id.iv_result_dare).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Stopping before the delayed submit keeps countDownFinish from sending a second,
                // random choice during the one-second wait.
                stopCountDown()
                requireView().findViewById<CircleImageView>(GameResources.id.iv_result_dare).setAlpha(0.5f)
                requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).postDelayed(Runnable {
                    submitChoice("dare")
                    dismiss()
                },1000L)

            }
        })

        requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                stopCountDown()
                requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).setAlpha(0.5f)
                requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).postDelayed(Runnable {
                    submitChoice("truth")
                    dismiss()
                }, 1000L)

            }
        })
    }
    private fun startCountDown() {
        restartCountDown()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks once the dialog is destroyed, because countDown and countDownFinish
        // reach the view through requireView.
        stopCountDown()
    }

    private fun restartCountDown() {
        // Stops and resets only a running task, then starts it, so each start begins from the
        // initial count.
        if (countDownTask.isRunning()){
            countDownTask.stop()
            countDownTask.reset()
        }
        countDownTask.start()
    }

    private fun stopCountDown(){
        if (countDownTask.isRunning()){
            countDownTask.stop()
            countDownTask.reset()
        }
    }

    override fun countDownStart(tag: String?) {

    }

    override fun countDown(sec: Int, tag: String?) {
        // The remaining seconds are formatted into a string resource and parsed as HTML, so markup
        // in that resource shows as styled text.
        requireView().findViewById<TextView>(GameResources.id.tv_choose_count).text = Html.fromHtml(getString(GameResources.string.choose_count_down, sec))
    }

    override fun countDownFinish(tag: String?) {
        // Unlike a click, the random choice is submitted at once, and only the dismissal waits one
        // second so the dimmed image stays visible.
        submitChoice(pickRandomChoice())
        requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).postDelayed(Runnable {
            dismiss()
        }, 1000L)
    }

    // Chooses truth or dare at random when the user did not pick in time
    private fun pickRandomChoice(): String {
        // nextInt(2) yields 0 or 1: 1 dims the dare image and returns "dare", 0 dims the truth
        // image and returns "truth".
        return if(Random.nextInt(2) == 1){
            requireView().findViewById<CircleImageView>(GameResources.id.iv_result_dare).setAlpha(0.5f)
            "dare"
        } else{
            requireView().findViewById<CircleImageView>(GameResources.id.iv_result_truth).setAlpha(0.5f)
            "truth"
        }
    }


    companion object{

        /**
         * Stores micPosition under "mic_position", the key that the lazy micPosition field reads.
         */
        fun newInstance(micPosition: Int): PlayGamesResultDialog {
            val fragment = PlayGamesResultDialog()
            val args = Bundle()
            args.putInt("mic_position", micPosition)
            fragment.arguments = args
            return fragment
        }

    }
}
