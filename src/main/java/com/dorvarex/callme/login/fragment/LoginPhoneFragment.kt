/*
 * Pre-fills the dialing code and the last phone number from the activity-wide LoginViewModel,
 * sends the code and login requests through it, and reacts to its LiveData. smsCodeState and
 * errorState re-enable the code button, and loginSuccess decides whether IPhoneCodeModel keeps the
 * number that was set just before verifyCode. countryCode is the fragment's only state, and both
 * buttons do nothing while it is not positive.
 */
package com.dorvarex.callme.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import tv.athena.core.axis.ServiceAxis
import java.util.Locale

/**
 * Phone login: choose the dialing code, enter the number, ask for an SMS code, then log in with it.
 * The number goes to the server in international form, "00" + dialing code + number.
 */
class LoginPhoneFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel
    private var countryCode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_phone_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // this LoginViewModel and its LiveData.
        viewModel = ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java)
        val countryView = view.findViewById<TextView>(R.id.tv_country_code)!!
        val phoneView = view.findViewById<EditText>(R.id.et_phone)!!
        val codeView = view.findViewById<EditText>(R.id.et_sms_code)!!
        val getCodeView = view.findViewById<Button>(R.id.btn_get_code)!!
        val loginView = view.findViewById<Button>(R.id.btn_login)!!

        // A saved code wins when it is positive; otherwise the device's country is looked up. For
        // example, a saved 0 and a numberCode of "44" for the locale's country give 44, while a
        // missing entry or a non-numeric code leaves 0.
        countryCode = viewModel.getCountryCode().takeIf { it > 0 } ?: defaultCountryCode()
        showCountryCode()
        viewModel.getLastPhone()?.let { phoneView.setText(it) }

        countryView.setOnClickListener { CountrySelectActivity.startForResult(requireActivity()) }
        getCodeView.setOnClickListener {
            val phone = phoneView.text.toString().trim()
            if (phone.isNotEmpty() && countryCode > 0) {
                // The button stays disabled until smsCodeState or errorState fires, so repeated
                // taps don't send more requests.
                getCodeView.isEnabled = false
                viewModel.requestVerificationCode(fullPhone(phone))
            }
        }
        loginView.setOnClickListener {
            val phone = phoneView.text.toString().trim()
            val code = codeView.text.toString().trim()
            if (phone.isNotEmpty() && code.isNotEmpty() && countryCode > 0) {
                // The number is stored before verification. The loginSuccess observer then saves
                // it when the value is true and clears it otherwise.
                ServiceAxis.getService(IPhoneCodeModel::class.java)?.setPhoneCode(phone, countryCode)
                viewModel.verifyCode(fullPhone(phone), code)
            }
        }
        viewModel.smsCodeState.observe(viewLifecycleOwner, Observer {
            getCodeView.isEnabled = true
            if (it.isSuccess) {
                codeView.requestFocus()
            }
        })
        viewModel.errorState.observe(viewLifecycleOwner, Observer { getCodeView.isEnabled = true })
        viewModel.loginSuccess.observe(viewLifecycleOwner, Observer { success ->
            val model = ServiceAxis.getService(IPhoneCodeModel::class.java)
            // A null value counts as failure and clears the stored number.
            if (success == true) model?.savePhoneCode() else model?.clearPhoneCode()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CountrySelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing or non-numeric KEY_REGION_CODE leaves countryCode unchanged; "86" sets it
            // to 86.
            data?.getStringExtra("KEY_REGION_CODE")?.toIntOrNull()?.let {
                countryCode = it
                showCountryCode()
            }
        }
    }

    private fun showCountryCode() {
        view?.findViewById<TextView>(R.id.tv_country_code)?.text = if (countryCode > 0) "+$countryCode" else "+"
    }

    /** The dialing code of the device's country, when the country list knows it. */
    private fun defaultCountryCode(): Int {
        // Loads the country list only when CountryHelper reports none loaded, so later calls reuse
        // the list.
        if (!CountryHelper.hasCountries()) {
            CountryHelper.loadCountries()
        }
        val info = CountryHelper.findByCode(Locale.getDefault().country)
        return info?.numberCode?.toIntOrNull() ?: 0
    }

    private fun fullPhone(phone: String): String {
        // For example, countryCode 44 and "7700123" give "00447700123". An empty phone is returned
        // as is, without the prefix.
        return if (TextUtils.isEmpty(phone)) phone else "00$countryCode$phone"
    }
}
