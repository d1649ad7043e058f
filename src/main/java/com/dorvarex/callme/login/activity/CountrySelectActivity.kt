package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.fragment.CountrySelectFragment

/**
 * Hosts the country picker. The chosen country comes back to the caller's onActivityResult with
 * the extras KEY_COUNTRY_NAME, KEY_REGION_CODE (dialing code) and KEY_COUNTRY_CODE.
 */
class CountrySelectActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0x4C31

        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int = REQUEST_CODE) {
            activity.startActivityForResult(Intent(activity, CountrySelectActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_single)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, CountrySelectFragment.newInstance(intent.extras))
                .commit()
        }
    }
}
