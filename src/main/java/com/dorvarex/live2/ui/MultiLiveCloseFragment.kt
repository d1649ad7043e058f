/*
 * Shows a seconds countdown on a live-close screen and finishes the host activity when it reaches
 * zero, or at once when the close icon is tapped. A CountDownTask created idle is reset to ten
 * one-second ticks when the activity is created. Its callback writes the remaining seconds into a
 * text view, and the task is released in onDestroy.
 */
package com.dorvarex.live2.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live2.R
import com.dorvarex.live2.utils.CountDownTask

class MultiLiveCloseFragment : BaseFragment() {
  /**
   * Created idle with zero values; startCountdown sets the real duration and interval before
   * starting it.
   */
  private val countDownTask = CountDownTask(0, 0L)
  //10s
  private val closeCountdownSeconds = 10
  companion object {
    @JvmStatic
    fun newInstance(): MultiLiveCloseFragment {
      return MultiLiveCloseFragment()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.multi_live_close_fragment_layout, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    startCountdown()
    requireView().findViewById<ImageView>(R.id.live_close_icon).setOnClickListener {
      showCountdown(0)
      activity?.finish()
    }
  }

  private fun startCountdown() {
    // Does not restart a task that is already running; the callback is replaced in either case, so
    // ticks go to this fragment.
    if (!countDownTask.isRunning()) {
      countDownTask.reset(closeCountdownSeconds,1000L).setLabel("MultiLiveCloseFragment").start()
    }
    countDownTask.setCallback(object : CountDownTask.Callback {
      override fun countDown(sec: Int, tag: String?) {
        // Skips ticks once the fragment is inactive, detached or being removed, since
        // showCountdown needs its view.
        if (!isFragmentActive() || this@MultiLiveCloseFragment.isDetached ||
          this@MultiLiveCloseFragment.isRemoving) {
          return
        }
        showCountdown(sec)
      }
      override fun countDownStart(tag: String?) {}
      override fun countDownFinish(tag: String?) {
        if (!isFragmentActive() || this@MultiLiveCloseFragment.isDetached ||
          this@MultiLiveCloseFragment.isRemoving) {
          return
        }
        showCountdown(0)
        activity?.finish()
      }
    })
  }

  @SuppressLint("SetTextI18n")
  private fun showCountdown(sec:Int) {
    // For example, 7 seconds shows as "7s".
    requireView().findViewById<TextView>(R.id.live_end_time).text = "${sec}s"
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the timer so it stops calling back into this fragment.
    countDownTask.release()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
