/*
 * A serializable notification payload with a path and optional extras, which default to null.
 */
package com.zalmeno.ableview.NotificationData

data class NotificationData(
        val path: String,
        val extras: String? = null
) : BaseNotificationData()
