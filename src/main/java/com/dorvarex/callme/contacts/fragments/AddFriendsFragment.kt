/*
 * A screen where the user types a numeric uid, looks that user up through ContactsViewModel, sees
 * the profile found, and adds or removes that user as a friend. onCreateView asks for the soft
 * keyboard, and onActivityCreated wires the views and then subscribes to the view model's
 * LiveData. A search click calls loadUserInfo, and showUserInfo renders the result. showUserInfo
 * also writes the "ID:" text and the liked flag, which the add button later reads.
 * addFriendsLiveData updates liked and the button images after each add or cancel.
 */
package com.dorvarex.callme.contacts.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.contacts.ContactsResources
import com.dorvarex.callme.contacts.viewmodel.ContactsViewModel
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.CommonTitleView
import kotlinx.android.synthetic.main.fragment_add_friends.*
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtil

/**
 * use to the add friends function.
 */
class AddFriendsFragment : BaseFragment() {
    /**
     * Assigned in observeViewModel, which runs right after initViews in onActivityCreated, so the
     * click handlers can only reach it after both have finished.
     */
    private lateinit var viewModel: ContactsViewModel
    /**
     * Whether the shown user is already a friend. It is set from userInfo.isLiked in showUserInfo
     * and from addFriendsLiveData, and it decides whether the add button cancels or adds.
     */
    private var liked = false

    /**
     * Gap between the gender icon and the age text in tv_friends_age.
     */
    private val drawablePadding = SizeUtils.dp2px(2f)
    private val largePadding = SizeUtils.dp2px(4f)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 弹键盘
        activity?.apply {
            // Clearing these two flags lets the window take focus and the input method, and
            // STATE_VISIBLE asks for the keyboard when the window gains focus.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        return inflater.inflate(ContactsResources.layout.fragment_add_friends, container, false)
    }

    /**
     * The layout was inflated in onCreateView. initViews runs first, so the result panel starts
     * hidden before observers can render anything.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViews()
        observeViewModel()
    }

    private fun initViews() {
        // The result panel stays hidden until a lookup returns a non-null user.
        layout_friends.visibility = View.GONE

        title_bar.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.finish()
            }

        })

        edt_search_value.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only for non-empty text. Clearing the field to "" disables
                // it and greys its label.
                tvBtn_search.isEnabled = !TextUtils.isEmpty(s?.toString())
                tvBtn_search.setTextColor(if (tvBtn_search.isEnabled) resources.getColor(ContactsResources.color.gray_292929)
                    else resources.getColor(ContactsResources.color.gray_909090))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tvBtn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogHelper.logWarning("AddFriendsFragment", "begins to search friend")
                // The enable check in afterTextChanged only guarantees non-empty text. The value
                // is then parsed as a Long uid; text that does not parse is reported as an unknown account.
                val uid = edt_search_value.text.toString().toLongOrNull()
                if (uid != null) {
                    viewModel.loadUserInfo(uid)
                } else {
                    ToastUtil.show(resources.getString(ContactsResources.string.account_not_exist))
                }
                // The keyboard is hidden whether or not the text parsed.
                hideKeyboard()
            }
        })

        ivBtn_add_friends.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LogHelper.logWarning("AddFriendsFragment", "begins to add friend")
                // strip the "ID:" prefix
                val friendId = tv_friends_id.text.toString().substring(3)
                // The button image does not change here. It updates only when addFriendsLiveData
                // emits the new state.
                if (liked) {
                    viewModel.cancelFriend(friendId.toLong())
                } else {
                    viewModel.addFriend(friendId.toLong())
                }
            }

        })
        // Focusing the search field makes the keyboard requested in onCreateView type into it.
        edt_search_value.setFocusable(true)
        edt_search_value.setCursorVisible(true)
        edt_search_value.setFocusableInTouchMode(true)
        edt_search_value.requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, and both observers
        // are tied to the fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(ContactsViewModel::class.java).apply {
            userInfoLiveData.observe(this@AddFriendsFragment, Observer {
                showUserInfo(it)
            })
            addFriendsLiveData.observe(this@AddFriendsFragment, Observer {
                // A null emission is ignored, so liked and the button images keep their previous
                // state.
                it?.let {
                    liked = it
                    if (liked) {

                        ivBtn_add_friends.setImageResource(ContactsResources.drawable.ic_add_friends_ok)
                        ivBtn_add_friends.setBackgroundResource(ContactsResources.drawable.bg_add_friends_btn_ok)
                    } else {
                        ivBtn_add_friends.setImageResource(ContactsResources.drawable.ic_add_friends)
                        ivBtn_add_friends.setBackgroundResource(ContactsResources.drawable.bg_add_friends_btn)
                    }
                }
            })
        }

    }

    private fun showUserInfo(userInfo: UserInfo?) {
        // A null user shows the "account not exist" toast and hides the panel. liked is left as it
        // was.
        if (userInfo == null) {
            ToastUtil.show(resources.getString(ContactsResources.string.account_not_exist))
            layout_friends.visibility = View.GONE
            return
        } else {
            layout_friends.visibility = View.VISIBLE
        }

        GlideUtils.loadRounded(cIv_friends_head, userInfo.avatar,
                ContactsResources.drawable.default_img_avatar_bg, SizeUtils.dp2px(50f), 0)
        tv_friends_name.text = userInfo.nickname
        // An age above zero is shown with a gender icon: sex 1 gives the male icon, 2 gives the
        // female icon, and any other value gives 0, which clears the icon.
        if (userInfo.age!! > 0) {
            tv_friends_age.visibility = View.VISIBLE
            tv_friends_age.text = "${userInfo.age}"
            val genderResId = when (userInfo.sex) {
                1 -> ContactsResources.drawable.ic_contact_male
                2 -> ContactsResources.drawable.ic_contact_female
                else -> 0
            }
            setDrawableStart(tv_friends_age, genderResId, drawablePadding)
        } else {
            tv_friends_age.visibility = View.GONE
        }
        // A null or empty region hides the country label.
        if (userInfo.region.isNullOrEmpty()) {
            tv_friends_country.visibility = View.GONE
        } else {
            tv_friends_country.visibility = View.VISIBLE
            tv_friends_country.text = userInfo.region
        }

        // The add button parses this exact "ID:" prefix format back into a Long.
        tv_friends_id.text = "ID:${userInfo.uid}"

        // If isLiked is null, liked and the button keep the state left by the previous user or
        // action.
        userInfo.isLiked?.let {
            liked = it
            if (liked) {
                ivBtn_add_friends.setImageResource(ContactsResources.drawable.ic_add_friends_ok)
                ivBtn_add_friends.setBackgroundResource(ContactsResources.drawable.bg_add_friends_btn_ok)
            } else {
                ivBtn_add_friends.setImageResource(ContactsResources.drawable.ic_add_friends)
                ivBtn_add_friends.setBackgroundResource(ContactsResources.drawable.bg_add_friends_btn)
            }
        }
    }

    /**
     * Hides the keyboard using the decor view's window token. Nothing happens if the decor view
     * does not exist yet.
     */
    private fun hideKeyboard() {
        activity?.apply {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = window.peekDecorView();
            if (currentFocus != null) {
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

        }
    }

    /**
     * A resId of 0 removes the start drawable and its padding. Any other id sets that drawable
     * with the given padding, and the drawable is null if the fragment has no context.
     */
    private fun setDrawableStart(textView: TextView, resId: Int, padding: Int) {
        val drawable = if (resId == 0) null else context?.getDrawable(resId)
        if (resId == 0) {
            textView.compoundDrawablePadding = 0
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            textView.compoundDrawablePadding = padding
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    companion object

}
