/*
 * Hosts MyTransactionsFragment directly in the window's content view with no layout of its own,
 * committing with state loss allowed; start opens it with a plain intent carrying no extras.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.fragment.MyTransactionsFragment

class MyTransactionActivity : BaseActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, MyTransactionActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(
            android.R.id.content,
            MyTransactionsFragment.newInstance()
        ).commitAllowingStateLoss()
    }
}
