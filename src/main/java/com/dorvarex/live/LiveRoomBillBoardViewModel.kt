/*
 * Loads and saves a user's billboard text through IUserInfoService and exposes it as LiveData.
 * After a successful, non-empty load it also translates the text from the default translation
 * language into the device locale's language, unless translateEnabled is set. Save outcomes go out
 * as one-shot events. Translation subscriptions are disposed when the ViewModel is cleared.
 */
package com.dorvarex.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import com.dorvarex.callme.commonbusiness.trans.TranslateLanguage
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IUserInfoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import tv.athena.core.axis.ServiceAxis

/**
 * 主播橱窗viewModel
 */
class LiveRoomBillBoardViewModel : ViewModel() {
    val billboardContent = MutableLiveData<String>()
    val saveResult = SingleLiveEvent<Boolean>()
    val translatedContent = MutableLiveData<String>()
    /**
     * When true, loadBillboard does not start a translation.
     */
    var translateEnabled : Boolean = false
    /**
     * Holds the translation subscriptions so onCleared can cancel them.
     */
    private val disposables = CompositeDisposable()


    //查询橱窗
    fun loadBillboard(uid: Long) {
        ServiceAxis.getService(IUserInfoService::class.java)?.getBillboard(uid, object : IMessageCallback3<String> {
            override fun onMessageSuccess(result: String?, code: Int, msg: String) {
                // Only code 0 counts as success; any other code, and onMessageFail, set null.
                // Observers can therefore tell a failed load (null) from a successful empty one
                // ("" when the result is null).
                if (code == 0) {
                    billboardContent.value = result ?: ""
                    if(result != null && result.isNotEmpty() && !translateEnabled) {
                        val local = BasicConfig.getAppContext().resources.configuration.locale
                        val localLanguage = local.language
                        val transDefaultLanguage = TranslateLanguage.getDefaultLanguage()
                        disposables.add(TranslateAPI()
                            .translate(transDefaultLanguage, localLanguage, result)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : io.reactivex.functions.Consumer<String> {
                                override fun accept(translation: String?) {
                                    // Empty or null translations are ignored, so the previous
                                    // translation stays.
                                    if (!translation.isNullOrEmpty()) translatedContent.value = translation
                                }
                            }, object : io.reactivex.functions.Consumer<Throwable> {
                                override fun accept(error: Throwable?) {
                                    // A failed translation keeps the previous translated text.
                                }
                            }))
                    }
                }else{
                    billboardContent.value = null
                }
            }
            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                billboardContent.value = null
            }
        })
    }

    //保存橱窗内容
    fun saveBBContent(newContent: String, uid: Long) {
        ServiceAxis.getService(IUserInfoService::class.java)?.saveBillboard(uid, newContent) { success ->
            saveResult.value = success
            if (success) {
                billboardContent.value = newContent
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a translation still in flight, so it cannot set a value after the
        // ViewModel is gone.
        disposables.clear()
    }

}
