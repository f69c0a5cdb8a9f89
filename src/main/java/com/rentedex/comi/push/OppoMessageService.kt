/*
 * Subclasses the Heytap data-message service without overriding anything, so all behaviour is
 * inherited.
 */
package com.rentedex.comi.push

import com.heytap.msp.push.service.DataMessageCallbackService

class OppoMessageService : DataMessageCallbackService()
