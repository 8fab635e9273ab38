/*
 * A serializable base that gives each notification data class an isConsumed flag, false at first.
 */
package com.zalmeno.ableview.NotificationData

import java.io.Serializable

open class BaseNotificationData : Serializable {

    var isConsumed: Boolean = false

}
