/*
 * A base fragment that holds subscriptions, a reused loading dialog and an exit transaction. It
 * also turns the resume/pause, hidden and user-visible-hint callbacks into single
 * onVisible/onInvisible calls. visibleToUser records the last state dispatched and blocks repeat
 * dispatches from resume, pause and hint changes. hintVisible remembers the hint set through
 * setUserVisibleHint and is cleared on a pause while the fragment is invisible.
 */
package com.dorvarex.callme.framework.platform

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.platform.components.AeFragment

open class BaseFragment : AeFragment() {
    companion object

    private var disposables: CompositeDisposable? = null
    private var loadingDialog : LoadingDialog? = null

    private fun clearDisposables() {
        disposables?.dispose()
    }

    open fun addDisposable(disposable: Disposable) {
        if(disposables == null){
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * Returns false when there is no activity, the activity is destroyed, the fragment is not
     * added, or it is detached.
     */
    fun isFragmentActive():Boolean{
        val activity = activity ?: return false
        if(activity.isDestroyed) return false
        return isAdded && !isDetached
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.requestApplyInsets()
    }

    open fun showLoadingDialog() {
        if(loadingDialog == null){
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .build()
            loadingDialog?.setOnKeyDownListener(object: OnKeyDownListener{
                override fun onKeyDown(dialog: DialogInterface, keyCode: Int, event: KeyEvent?) {
                    triggerBackPress()
                }
            })
        }
        if(loadingDialog?.isShowing == false)
            loadingDialog?.show(this)
    }

    open fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** The names most screens call: the same loading dialog and active check as above. */
    open fun showLoading() = showLoadingDialog()

    open fun hideLoading() = dismissLoadingDialog()

    fun isFragmentAlive() = isFragmentActive()

    override fun onDestroy() {
        clearDisposables()
        super.onDestroy()
    }

    open fun exitFragment(){
        val anim = getExitAnimation()
        // Uses no enter animation and getExitAnimation() for the exit, then removes the fragment
        // synchronously even after state is saved. Nothing happens when fragmentManager is null.
        fragmentManager?.beginTransaction()?.setCustomAnimations(0,anim)?.remove(this)?.commitNowAllowingStateLoss()
    }

    fun triggerBackPress(){
        activity?.onBackPressed()
    }

    open fun getExitAnimation():Int = R.anim.back_exit

    open fun isActivityInvalid() = activity == null || activity?.isFinishing == true || activity?.isDestroyed == true

    // Callbacks for visibility changing
    private var visibleToUser:Boolean = false
    private var hintVisible:Boolean = false

    open fun setVisibleToUser(userVisible:Boolean){
        visibleToUser = userVisible
    }

    open fun isVisibleToUser() = visibleToUser

    open fun setHintVisible(userVisible:Boolean){
        hintVisible = userVisible
    }

    open fun isHintVisible() = hintVisible

    open fun checkVisibleToUser() = isVisibleToUser()

    override fun onResume() {
        super.onResume()
        // Dispatches visible only when the fragment is not already visible, not hidden, and the
        // combined hint is true.
        if(!isVisibleToUser() && !isHidden && userVisibleHint){
            dispatchVisibility(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing hintVisible here means the hint getter falls back to the framework value on the
        // next resume.
        if(!isVisibleToUser()){
            setHintVisible(false)
        }
        if(isVisibleToUser() && !isHidden && userVisibleHint){
            dispatchVisibility(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While the fragment is not resumed the change is not dispatched; onResume handles it
        // later.
        if(isResumed){
            dispatchVisibility(!hidden)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The getter ORs in hintVisible, so hintVisible takes the new hint directly.
        setHintVisible(isVisibleToUser)
        if(isResumed){
            // Dispatches only on a real transition: from invisible to a true hint, or from visible
            // to a false hint.
            if(!isVisibleToUser() && isVisibleToUser){
                dispatchVisibility(true)
            }else if(isVisibleToUser() && !isVisibleToUser){
                dispatchVisibility(false)
            }
        }
    }

    override fun getUserVisibleHint(): Boolean {
        // Stays true while hintVisible is set, even if the framework hint is false.
        return super.getUserVisibleHint() || isHintVisible()
    }

    private fun dispatchVisibility(visible:Boolean){
        // The state is recorded before the callback runs, so onVisible and onInvisible overrides
        // already see the new isVisibleToUser() value.
        setVisibleToUser(visible)
        if(visible){
            onVisible()
        }else{
            onInvisible()
        }
    }

    open fun onVisible(){}
    open fun onInvisible(){}
}
