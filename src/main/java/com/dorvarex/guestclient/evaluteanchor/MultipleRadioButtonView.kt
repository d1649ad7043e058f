/*
 * Shows a description label and a radio group whose buttons are built from one DetailBean's
 * options, and writes the user's pick back into that bean. bindDetailBean clears the earlier
 * buttons and the button-to-option map, then creates one button per option and pre-checks the one
 * equal to the bean's selectItem. The shared map lets the group's change listener turn a checked
 * button back into its OptionsBean. The listener stores that option as the bean's selectItem and
 * passes it to the listener given to setOnCheckListener, which is only notified if it was set
 * before the user taps.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.AnchorEvaluateVo

/**
 * 单选view，按 DetailBean 的选项生成一组单选按钮
 *
 */
class MultipleRadioButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the checked option; it can be null because it comes from a lookup in the
     * button-to-option map.
     */
    interface OnCheckListener {
        fun onItemCheck(optionsBean: AnchorEvaluateVo.DetailBean.OptionsBean?)
    }

    /**
     * Maps each button made by the latest bindDetailBean call to its option; it is cleared on
     * every rebind, so lookups never return options from an earlier bean.
     */
    private val buttonOptions: MutableMap<RadioButton, AnchorEvaluateVo.DetailBean.OptionsBean> =
        mutableMapOf()

    init {
        inflate(context, ResourceIds.layout.layout_multuple_radiobutton_view, this)
    }

    private var detailBean: AnchorEvaluateVo.DetailBean? = null

    private var checkListener: OnCheckListener? = null

    /**
     * Returns the whole bound bean, not a single option; its selectItem holds the latest checked
     * option, and the property is null before any bean is bound.
     */
    val selectItem: AnchorEvaluateVo.DetailBean?
        get() = detailBean

    fun setOnCheckListener(onCheckListener: OnCheckListener) {
        checkListener = onCheckListener
    }

    fun setDesc(desc: String) {
        findViewById<TextView>(ResourceIds.IdRes2.desc).text = desc
    }

    /**
     * Removing the old buttons before adding new ones keeps a second bind from showing the options
     * of two beans together.
     */
    fun bindDetailBean(detailBean: AnchorEvaluateVo.DetailBean) {
        buttonOptions.clear()
        findViewById<AutoFixRadioGroup>(ResourceIds.IdRes2.radio_group)?.removeAllViews()
        this.detailBean = detailBean
        findViewById<TextView>(ResourceIds.IdRes2.desc).text = detailBean.name
        for (option in detailBean.options) {
            val radioButton = RadioButton(context)
            // The view id comes from the option's hashCode, giving each button an id that the
            // group reports as checkedId.
            radioButton.id = option.hashCode()
            radioButton.text = option.text
            // Restores an earlier choice by OptionsBean equality: a bean rebound after a selection
            // shows that option checked again.
            radioButton.isChecked = option == detailBean.selectItem

            val layoutParam = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the 15 left gap is not scaled by screen density.
            layoutParam.setMargins(15, 0, 0, 0)
            buttonOptions[radioButton] = option
            findViewById<AutoFixRadioGroup>(ResourceIds.IdRes2.radio_group).addView(radioButton, layoutParam)
            findViewById<AutoFixRadioGroup>(ResourceIds.IdRes2.radio_group)
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        val parent = findViewById<AutoFixRadioGroup>(ResourceIds.IdRes2.radio_group)
                        parent.childCount.let {
                            if (it >= 0) {
                                // Rather than using checkedId, the loop scans the children and
                                // acts on whichever button reports isChecked; getChildAt yields
                                // null for an index with no child, and the let below skips it.
                                for (i in 0..it) {
                                    LogHelper.logWarning("MultipleRadioButtonView", "checkedId:$checkedId")
                                    val visibleView =
                                        findViewById<AutoFixRadioGroup>(ResourceIds.IdRes2.radio_group).getChildAt(i)
                                    visibleView?.let { visible ->
                                        val radioBt = visible as RadioButton
                                        if (radioBt.isChecked) {
                                            val option = buttonOptions[radioBt]
                                            // Writing into the bean means selectItem reads the new
                                            // choice even when no listener is set.
                                            this@MultipleRadioButtonView.detailBean?.selectItem = (option)
                                            checkListener?.onItemCheck(option)
                                        }
                                    }
                                }
                            }
                        }

                    }
                })

        }
    }

    companion object
}
