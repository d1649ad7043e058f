/*
 * Holds the user agreement, privacy policy and terms URLs in one process-wide object and rewrites
 * them whenever an environment callback arrives. The getters always return the latest values.
 */
package com.dorvarex.callme.personal.impl

import com.dorvarex.callme.framework.setting.OnEnvChangeListener
import tv.athena.klog.api.KLog

object UrlProvider : OnEnvChangeListener {
    /**
     * The initial values match what onProduct sets, so the production links are used before any
     * callback arrives.
     */
    private var userAgreementUrl = "http://m.media-site.example/article/agreement"
    private var policyUrl = "http://www.social-app.example/article/policy"
    private var userTermsUrl = "http://www.social-app.example/article/Terms"

    fun getAgreementUrl() = userAgreementUrl

    fun getPolicyUrl() = policyUrl

    fun getTermsUrl() = userTermsUrl

    override fun onTest() {
        KLog.info("UrlProvider", "onTest")
        // Test and develop set identical values. Only the agreement host differs from production;
        // the policy and terms URLs stay the same in every environment.
        policyUrl = "http://www.social-app.example/article/policy"
        userAgreementUrl = "http://m-test.media-site.example/article/agreement"
        userTermsUrl = "http://www.social-app.example/article/Terms"
    }

    override fun onProduct() {
        KLog.info("UrlProvider", "onProduct")
        policyUrl = "http://www.social-app.example/article/policy"
        userAgreementUrl = "http://m.media-site.example/article/agreement"
        userTermsUrl = "http://www.social-app.example/article/Terms"
    }

    override fun onDevelop() {
        KLog.info("UrlProvider", "onDevelop")
        policyUrl = "http://www.social-app.example/article/policy"
        userAgreementUrl = "http://m-test.media-site.example/article/agreement"
        userTermsUrl = "http://www.social-app.example/article/Terms"
    }
}
