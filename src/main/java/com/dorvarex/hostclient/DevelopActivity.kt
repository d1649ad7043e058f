/*
 * Developer screen that wires its buttons to navigation and permission requests. onCreate inflates
 * the layout and then attaches the listeners. The go-to-main button opens MainActivity. The
 * live-as-owner button asks for audio, camera and storage permissions and shows a toast when they
 * are refused. The remaining buttons use singleton listener objects.
 */
package com.dorvarex.hostclient

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dralavio.ypermission.PermissionManager
import kotlinx.android.synthetic.main.activity_develop.*

/**
 * 开发者入口，方便开发者操作
 *
 */
class DevelopActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_develop)
        // Listeners must be attached after setContentView, because the synthetic view properties
        // and findViewById resolve against the inflated layout.
        setupListeners()
    }

    private fun setupListeners() {
        //进入主页面
        findViewById<Button>(R.id.goto_main)?.setOnClickListener {
            // baseContext is used only to build the explicit intent, and the activity's own
            // startActivity launches it.
            startActivity(Intent(baseContext, MainActivity::class.java))
        }

        //送礼按钮
        bt_send_gift.setOnClickListener(SendGiftClickListener)

        //个人中心按钮
        bt_me.setOnClickListener(MeClickListener)

        goto_live_as_owner.setOnClickListener {
            // All three permissions are requested in one call. A refusal arrives in
            // onPermissionDenied with the refused entries, and the base handler runs before the
            // toast.
            PermissionManager.requestPermission(this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionManager.PermissionCallback() {
                    override fun onPermissionGranted() {}

                    override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                        super.onPermissionDenied(noPermissionsList)
                        tv.athena.util.toast.ToastUtil.show("No Permission")
                    }
                })
        }
        // These listeners are Kotlin object singletons, so one instance is shared wherever it is
        // attached and it holds no reference to this activity.
        goto_live_as_audience.setOnClickListener(LiveAsAudienceClickListener)

    }

    /**
     * 观众进入直播的响应Listener
     */
    private object LiveAsAudienceClickListener : View.OnClickListener {
        override fun onClick(view: View) {



        }
    }

    /**
     * 送礼的响应Listener
     */
    private object SendGiftClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    /**
     * 我的的响应Listener
     */
    private object MeClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }
}
