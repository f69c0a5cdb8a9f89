/*
 * Asks for an SMS code for a phone; clientUid stays empty unless set.
 */
package com.rentedex.collie.bean

data class SMSCodeReq(val phone: String, val appType: String) {
    var clientUid: String = ""
}
