/*
 * Shows a push message over the lock screen. start() packs the message and its id into an intent,
 * and onCreate reads them back, picks a fragment by the message's style type and puts it in the
 * content view, or finishes if no message arrived. The window shows above the keyguard, asks for
 * the keyguard to be dismissed, and uses the wallpaper as its background.
 */
package com.dorvarex.callme.push.lockscreen

import android.app.KeyguardManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.push.ScreenPushMsg
import com.dorvarex.callme.push.lockscreen.material.ScreenMaterialFragment
import com.dorvarex.callme.push.lockscreen.pictext.ScreenPicTextFragment
import io.reactivex.disposables.Disposable
import java.io.Serializable

class ScreenPushActivity: BaseActivity(){

    companion object{
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context, and the extra
         * keys must match those read in initFromIntent.
         */
        fun start(context: Context, pushId: Long, pushMsg: ScreenPushMsg){
            context.startActivity(Intent(context, ScreenPushActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("ext_push_msg", pushMsg as Serializable)
                    .putExtra("pushid", pushId))
        }
    }

    private var pushId: Long = 0
    private var pushMsg: ScreenPushMsg? = null
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Even if this calls finish(), onCreate still runs the window setup below.
        initFromIntent(savedInstanceState)
        // API 27 and above use the activity methods, and older versions need the equivalent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            keyguardManager?.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
        // Reading the wallpaper drawable may throw, and any exception falls back to a transparent
        // background.
        try {
            val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(this)
            val wallpaperDrawable: Drawable = wallpaperManager.drawable
            window.setBackgroundDrawable(wallpaperDrawable)
        } catch (e: Exception) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    }

    private fun initFromIntent(savedInstanceState: Bundle?){
        pushId = intent.getLongExtra("pushid", 0)
        pushMsg = intent.getSerializableExtra("ext_push_msg") as ScreenPushMsg?
        pushMsg?.let {
            var fragment = createFragment(it)
            fragment?.let {
                // The fragment is tagged with its class name, and commitAllowingStateLoss lets the
                // replace proceed even after state has been saved, at the risk of the transaction
                // being lost on restore.
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it, it.javaClass.name).commitAllowingStateLoss()
            }
            // A message with an unknown style type returns here with no fragment, leaving the
            // activity open showing only the wallpaper.
            return
        }
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        if(disposable != null && !disposable!!.isDisposed){
            disposable!!.dispose()
        }
    }

    private fun createFragment(pushMsg: ScreenPushMsg): Fragment?{
        var fragment: Fragment? = null
        // Only "material" and "picText" are handled, and any other style yields null.
        when(pushMsg.styleType){
            "material" ->{
                fragment = ScreenMaterialFragment.newInstance(pushId, pushMsg)
            }

            "picText" -> {
                fragment = ScreenPicTextFragment.newInstance(pushId, pushMsg)
            }
        }
        return fragment
    }

}
