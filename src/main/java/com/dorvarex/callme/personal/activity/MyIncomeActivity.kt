/*
 * Hosts MyIncomeFragment inside the generic fragment-wrapper layout, whose container has the id
 * genId; start launches it with a plain intent carrying no extras.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyIncomeFragment

class MyIncomeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyIncomeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_wrap)
        // commitAllowingStateLoss does not throw if state has already been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.genId, MyIncomeFragment())
            .commitAllowingStateLoss()
    }

}
