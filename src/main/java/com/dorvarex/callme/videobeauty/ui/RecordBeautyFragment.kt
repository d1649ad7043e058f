/*
 * Shows one seek bar dedicated to the skin smoothing effect, plus a "more" icon. onViewCreated
 * creates the smoothing item before attaching listeners, and onResume loads the stored value onto
 * the seek bar. Each progress change updates the item, goes to the listener, and is saved under
 * BUFF_SKIN. The "more" icon opens BeautyDialogFragment in mode 1, which lists the remaining
 * effects and reuses the same listener.
 */
package com.dorvarex.callme.videobeauty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.dorvarex.callme.commonresource.widget.InheritedSeekBar
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.videobeauty.BeautyEffectBean
import com.dorvarex.callme.videobeauty.BeautyEffectType
import com.dorvarex.callme.videobeauty.OnBeautyProgressChangedListener
import com.dorvarex.callme.videobeauty.ResIds
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs

class RecordBeautyFragment : BaseFragment() {

    private lateinit var seekBar: InheritedSeekBar
    private lateinit var beautyMore: ImageView
    private var progressListener: OnBeautyProgressChangedListener? = null
    /**
     * Created in onViewCreated; the seek bar listener dereferences it with !!, so it must exist
     * before any progress change.
     */
    private var buffSkinEffect: BeautyEffectBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResIds.layout.record_beauty_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogHelper.logWarning("RecordBeautyFragment", "onViewCreated")
        seekBar = view.findViewById(ResIds.id.beauty_buff_skin_seek_bar) as InheritedSeekBar
        beautyMore = view.findViewById(ResIds.id.beauty_more_icon) as ImageView
        // Must precede bindListeners, because the listener needs the item as soon as onResume sets
        // progress.
        initBuffSkinEffect()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        syncSeekBar()
    }

    private fun initBuffSkinEffect() {
        buffSkinEffect = BeautyEffectBean(BeautyEffectType.BUFF_SKIN, getString(ResIds.string.smooth_skin),
                ResIds.drawable.selector_buff_skin_icon, BeautyEffectPrefs.getEffectValue(BeautyEffectType.BUFF_SKIN))
    }

    private fun syncSeekBar() {
        // If the stored value differs from the current progress, SeekBar fires onProgressChanged
        // with fromUser=false. That sends the value to the listener and saves it again.
        seekBar.progress = BeautyEffectPrefs.getEffectValue(BeautyEffectType.BUFF_SKIN)
    }

    private fun bindListeners() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                buffSkinEffect!!.value = progress

                progressListener?.onProgressChaned(seekBar, progress, fromUser, buffSkinEffect!!)
                BeautyEffectPrefs.setEffectValue(BeautyEffectType.BUFF_SKIN, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        beautyMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    progressListener?.let {
                        // The dialog gets the same callback, so changes made there reach the same
                        // receiver. Each side only writes its own effect types.
                        BeautyDialogFragment.newMoreInstance(progressListener!!).show(activity)
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(callback: OnBeautyProgressChangedListener): RecordBeautyFragment {
            val instance = RecordBeautyFragment()
            instance.progressListener = callback
            return instance
        }
    }
}
