/*
 * Shows a static screen: the fragment only inflates fragment_order_learning without attaching it
 * to the container, and newInstance builds it with no arguments, so it keeps no state of its own.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.R

class OrderLearningFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_learning, container, false)
    }

    companion object {
        fun newInstance(): OrderLearningFragment {
            return OrderLearningFragment()
        }
    }
}
