/*
 * Empty WebChromeClient subclass, so every callback keeps the platform default behaviour.
 */
package com.rentedex.collie.ui.main

import android.webkit.WebChromeClient

class OnCreateWebChromeClient internal constructor(): WebChromeClient() {

}
