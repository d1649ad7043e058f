/*
 * Implements IContactsService by returning the contacts fragment class. For a given fragment, it
 * also returns the recommend-entry stream from that fragment's ContactsViewModel.
 */
package com.dorvarex.callme.contacts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.contacts.fragments.ContactsFragment
import com.dorvarex.callme.contacts.viewmodel.ContactsViewModel
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IContactsService::class)
class ContactsServiceImpl: IContactsService {
    override fun getContactsFragmentCls(): Class<out Fragment> {
        return ContactsFragment::class.java
    }

    override fun getRecommendEntranceResult(fragment: Fragment): Observable<Boolean> {
        // The ViewModel is scoped to the fragment, so repeated calls with the same fragment reuse
        // one ContactsViewModel.
        val vm = ViewModelProviders.of(fragment).get(ContactsViewModel::class.java)
        return vm.observeShouldShowRecommend()
    }
}
