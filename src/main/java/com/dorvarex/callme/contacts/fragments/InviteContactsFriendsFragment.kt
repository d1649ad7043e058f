/*
 * Loads the device contacts on an IO thread, attaches each contact's first phone number, gives
 * each an uppercase letter index and sorts them, then shows them in a RecyclerView with a letter
 * SideBar for jumping. Tapping a row's invite button picks a number and builds an invite message
 * from the user's nickname, the app name and a download URL read from shared preferences. It then
 * opens a dialog that offers SMS or WhatsApp. The loading subscription is kept in a field and
 * disposed in onDestroy.
 */
package com.dorvarex.callme.contacts.fragments

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvarex.callme.contacts.R
import com.dorvarex.callme.contacts.adapter.InviteContactAdapter
import com.dorvarex.callme.contacts.adapter.InviteContactBean
import com.dorvarex.callme.contacts.comparator.InviteContactComparator
import com.dorvarex.callme.contacts.widget.InviteFriendsDialog
import com.dorvarex.callme.contacts.widget.SideBar
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.AppUtils2
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.PinyinUtils
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Locale

import tv.athena.core.axis.ServiceAxis
import tv.athena.util.ToastUtils

class InviteContactsFriendsFragment : BaseFragment() {
    /**
     * Url for user install app via Play Store.
     */
    private val storeUrl = "https://play.google.com/store/apps/details?id=com.example.app"
    /**
     * Url for user download app
     */
    private val downLoadUrlDelegate = lazy {
        // Read once, on first use, and then cached for the fragment's life; the store URL is the
        // fallback when the key is absent, and a null result becomes an empty string.
        MultiProcessSharedPref.getInstance()
            .getString("marku_invite_download_url", storeUrl) ?: ""
    }
    /**
     * Created in setupViews; the contact loader later hands its sorted list to it on the main
     * thread.
     */
    private var adapter: InviteContactAdapter? = null
    /**
     * Kept so onDestroy can dispose the pipeline and stop a late result from reaching a destroyed
     * fragment.
     */
    private var subscription: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_contacts_friends, container, false)
    }

    /**
     * setupViews must run first so the adapter exists before loadContacts delivers its list to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadContacts()
    }

    private fun setupViews() {
        // Back finishes the whole host activity, not just this fragment.
        requireView().findViewById<CommonTitleView>(R.id.title_bar).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.finish()
            }
        })

        adapter = InviteContactAdapter()
        // Only clicks on the tv_invite child are handled; other child views fall through with no
        // action.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_invite) {
                val item = adapter.getItem(position) as InviteContactBean
                // The event is reported before any checks, so it is counted even when the contact
                // has no number.
                ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("11011", "0001")

                // Prefers the normalized number; a contact with no phone row has both values null,
                // and the tap ends here.
                val destNum = item.phoneNormalizedNumber ?: item.phoneNumber
                if (destNum == null) {
                    return@setOnItemChildClickListener
                }

                val userInfoService = ServiceAxis.instance.getService(IUserInfoService::class.java)
                // A missing service or user info gives an empty nickname, and the message is still
                // built.
                val inviteName = userInfoService?.getMyUserInfo()?.nickname ?: ""

                // A detached fragment has no context, so the invite is dropped.
                val context = context ?: return@setOnItemChildClickListener
                val fromAppName = AppUtils2.getAppName(context)
                showInviteDialog(destNum, inviteName, fromAppName, resolveDownLoadUrl())
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * Callback handed to the dialog; both actions send the same preformatted message to the same
     * phone.
     */
    inner class InviteActionListener(
        private val message: String,
        private val fragment: InviteContactsFriendsFragment,
        private val nickname: String,
        private val appName: String,
        private val downLoadUrl: String,
        private val phone: String
    ) : InviteFriendsDialog.OnInviteFriendsListener {

        override fun inviteByMessage() {
            /* Accion para enviar msgs */
            val intnt =  Intent(Intent.ACTION_SENDTO).apply {
                // ACTION_SENDTO with an smsto: URI addresses the SMS app to this phone, and
                // sms_body pre-fills the text.
                data = Uri.parse("smsto:" + phone)
                putExtra("sms_body", message)
            }
            fragment.startActivity(intnt)
        }

        override fun inviteByWhatsApp() {
            /* Accion para enviar whatsapp */
            fragment.sendWhatsAppInvite(phone,message)
        }
    }

    private fun loadContacts() {
        subscription = Observable.create<List<InviteContactBean>> {
            val list = ArrayList<InviteContactBean>()
            // Queries every contact with all columns; a null cursor leaves the list empty and an
            // empty list is still emitted.
            val cursor = context?.contentResolver?.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
            cursor?.let {
                while (it.moveToNext()) {
                    val contactsBean = InviteContactBean()
                    // The bean is added before its fields are set; because the list holds the same
                    // reference, the fields filled in below still show.
                    list.add(contactsBean)
                    contactsBean.contactId = it.getLong(it.getColumnIndex(ContactsContract.Contacts._ID))
                    contactsBean.name = it.getString(it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    contactsBean.avatar = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactsBean.contactId)

                    // One query per contact, filtered by CONTACT_ID; only the first phone row is
                    // read.
                    val phoneCursor = context!!.contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactsBean.contactId,
                            null,
                            null
                    )

                    // This inner it is the phone cursor and shadows the outer contacts cursor; it
                    // is closed once read.
                    phoneCursor?.let {
                        if (it.moveToNext()) {
                            contactsBean.phoneNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            contactsBean.phoneNormalizedNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                        }
                        it.close()
                    }
                }
                // Closes the contacts cursor after every row has been visited.
                it.close()
            }

            // Get fist char of every user name, transform it to pinyin and upper case.
            list.forEach {
                // Converts only the first character. Example: a converted "b" becomes "B" and is
                // kept; any result that is not a single letter from A to Z, including an empty
                // one, becomes "#".
                val indexStr = PinyinUtils.getPinYin(it.name?.take(1)).toUpperCase(Locale.ENGLISH)
                if (indexStr.matches(Regex("[A-Z]"))) {
                    it.indexStr = indexStr
                } else {
                    it.indexStr = "#"
                }
            }

            // Sort users list.
            Collections.sort(list, InviteContactComparator())

            // Emits once; observeOn moves delivery to the main thread.
            it.onNext(list)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<InviteContactBean>> {
                override fun accept(contacts: List<InviteContactBean>) {
                    bindContacts(contacts)
                }

                // Must run on the main thread because it touches views and the adapter.
                fun bindContacts(list: List<InviteContactBean>) {
                    // Get all letters to assembly SideBar index list.
                    val strSet = ArrayList<String>()
                    // Keeps first-seen order, so the SideBar letters follow the sorted list, e.g.
                    // indexes A, A, C, C, # give A, C, #.
                    list.forEach {
                        if (!strSet.contains(it.indexStr)) {
                            strSet.add(it.indexStr)
                        }
                    }

                    // The SideBar becomes visible only once data has arrived.
                    view?.findViewById<SideBar>(R.id.sidebar_contacts)?.visibility = View.VISIBLE
                    view?.findViewById<SideBar>(R.id.sidebar_contacts)?.setStrIndexList(strSet.toTypedArray())
                    view?.findViewById<SideBar>(R.id.sidebar_contacts)?.setOnTouchingLetterChangedListener(object: SideBar.OnTouchingLetterChangedListener {
                        // Scans linearly for the first contact with the touched index and scrolls
                        // it to the top with offset 0; if no contact matches, nothing scrolls.
                        override fun onTouchingLetterChanged(s: String) {
                            // Scroll to specified position when click a letter on SideBar.
                            list.forEachIndexed { index, contactsBean ->
                                if (contactsBean.indexStr == s) {
                                    (view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(index, 0)
                                    return
                                }
                            }
                        }
                    })

                    // Reset the SideBar selection when the list scrolls.
                    view?.findViewById<RecyclerView>(R.id.recyclerview)?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // Every scroll clears the SideBar highlight with -1, including scrolls
                            // started by the SideBar itself.
                            view?.findViewById<SideBar>(R.id.sidebar_contacts)?.setChoose(-1)
                        }
                    })

                    // Replaces the adapter's whole data set with the sorted list.
                    adapter?.setNewData(list)
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Nothing is shown if the fragment is no longer attached.
     */
    private fun showInviteDialog(phone: String, nickname: String, appName: String, downLoadUrl: String) {
        context?.let {
            // The invite_text format takes nickname, app name and download URL, in that order.
            val message = getString(R.string.invite_text,nickname,appName,downLoadUrl)
            val listener = InviteActionListener(message,this, nickname, appName, downLoadUrl, phone)
            val dialog = InviteFriendsDialog(it, listener)
            DialogUtils.show(dialog)
        }
    }

    /**
     * Public so that InviteActionListener can call it. The phone goes into the URL as is, while
     * the text is URL-encoded, e.g. "hi there" becomes "hi%20there". Any exception from
     * startActivity shows a toast instead of propagating.
     */
    fun sendWhatsAppInvite(num: String, content: String) {
        try {
            val uri = Uri.parse("https://api.whatsapp.com/send?phone=$num&text=" + Uri.encode(content))
            val sendIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(sendIntent)
        }catch (e: Exception){
            ToastUtils.ToastUtil.show("No tienes instalado Whatsapp para esta accion")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the loader's result from being bound after the fragment is
        // destroyed.
        subscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun resolveDownLoadUrl(): String {
        // The first call triggers the shared preferences read; later calls return the cached
        // string.
        return downLoadUrlDelegate.value
    }
}
