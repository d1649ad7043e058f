/*
 * Works out which match type the user is on and whether a category trial has run out for the
 * current gender choice. The current type is kept as JSON in MultiProcessSharedPref and an update
 * index under a separate key; getPerfectMatchId prefers the index when it lies in 0..2 and
 * otherwise uses the stored type's id. checkRandomMatchAb reports through a callback, either at
 * once with false or later from the AB-test service through RandomMatchAbListener, and it only
 * reaches the service after setAbTestEnabled(true).
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.guestclient.ResourceIds
import com.dorvarex.guestclient.bean.MatchTypeBean
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.JsonParser

object MatchUtils {

    /**
     * Starts false, so checkRandomMatchAb answers false until setAbTestEnabled(true) is called.
     */
    private var abTestEnabled = false

    class RandomMatchAbListener(
        private val perfectMatchId: Int,
        private val function: ((Boolean) -> Unit)?
    ) : OnValueListener<RandomMatchAbDetailVO> {
        /**
         * Only the super implementation runs here, so cached values never invoke the callback.
         */
        override fun onCache(result: RandomMatchAbDetailVO?) {
            super.onCache(result)
        }

        override fun onRemote(result: RandomMatchAbDetailVO?) {
            super.onRemote(result)
            // && binds tighter than ||, so this reads (id 1 and no female times left) or (id 2 and
            // no male times left); id 2 with leftTimesMale 0 gives true, id 1 with leftTimesMale 0
            // gives false.
            result ?.apply {
                //是否已体验结束
                if (perfectMatchId == 1 &&
                    leftTimesFemale == 0 ||
                    perfectMatchId == 2 &&
                    leftTimesMale == 0
                ) {
                    function?.invoke(true)
                } else {
                    function?.invoke(false)
                }
            }
            // This runs only for a null result, so every remote answer invokes the callback
            // exactly once.
            result ?: function?.invoke(false)
        }

        override fun onError(exception: Throwable?) {
            super.onError(exception)
            function?.invoke(false)
        }
    }

    /**
     * 自动切换的类型仅支持 0 到 2，如果配置超出范围，
     * 直接选取匹配ID
     * @return 匹配ID
     */
    fun getPerfectMatchId(): Int {
        // The id falls back to 0 only when getCurrentMatchType yields null.
        val matchId = getCurrentMatchType(BasicConfig.getAppContext())?.id ?: 0
        val perfectMatchId = getMatchUpdateIndex(BasicConfig.getAppContext())
        // An unset index of -1 with a stored type id of 1 gives 1, while an index of 2 gives 2
        // whatever type is stored.
        val place = if (perfectMatchId in 0..2) {
            perfectMatchId
        } else {
            matchId
        }
        FrameworkLog.LogHelper.logError("MatchUtils", " startMatchUser matchId = $matchId " +
            " perfectMatchId = $place" +
            " ")
        return place
    }

    fun getCurrentMatchType(context: Context, isMatch: Boolean = false): MatchTypeBean? {
        val data = MultiProcessSharedPref.getInstance()
            .getString(context.getString(ResourceIds.StringRes2.match_cur_type), null)
        // Stored JSON always wins; the isMatch flag only chooses between the two built-in defaults
        // when nothing is stored.
        val matchTypeBean = when {
            !TextUtils.isEmpty(data) -> {
                JsonParser.fromJson(data!!, MatchTypeBean::class.java)
            }
            isMatch -> {
                val txt = context.getString(ResourceIds.StringRes2.match_drop_down_female)
                MatchTypeBean(1, txt, 5, "", 0)
            }
            else -> {
                val txt = context.getString(ResourceIds.StringRes2.match_drop_down_random)
                MatchTypeBean(0, txt, 0, "", 0)
            }
        }
        return matchTypeBean
    }

    fun checkRandomMatchAb(context: Context, function: ((Boolean) -> Unit)?) {
        val perfectMatchId = getPerfectMatchId()
        //若当前不是按类别匹配，则返回false
        if (perfectMatchId == 0) {
            function?.invoke(false)
            return
        }
        val data = MultiProcessSharedPref.getInstance()
            .getString(context.getString(ResourceIds.StringRes2.match_cur_type), null)
        try {
            if (abTestEnabled) {
                // If no type is stored, data!! throws, and the catch below reports false.
                val matchTypeBean = JsonParser.fromJson(data!!, MatchTypeBean::class.java)
                val listener = RandomMatchAbListener(perfectMatchId, function)
                ServiceAxis.instance.getService(IABTestService::class.java)
                    ?.getRandomMatchAbInfo(listener)
            } else {
                function?.invoke(false)
            }
        } catch (e: Exception) {
            function?.invoke(false)
        }
    }

    fun setAbTestEnabled(enabled: Boolean) {
        abTestEnabled = enabled
    }

    /**
     * 读取当前智能匹配序号，未设置时返回 -1
     * @param context
     * @return 智能匹配序号
     */
    fun getMatchUpdateIndex(context: Context): Int {
        // -1 marks an unset index, which getPerfectMatchId treats as out of range.
        val data = MultiProcessSharedPref.getInstance()
            .getInt(context.getString(ResourceIds.StringRes2.match_cur_type_update_index), -1)
        return data
    }
}
