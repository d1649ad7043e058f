/*
 * Holds one nullable Float in a ViewModel; it stays null until assigned.
 */
package com.dorvarex.live

import androidx.lifecycle.ViewModel

class MatchShareDataViewModel : ViewModel() {

    var shareData: Float? = null
}
