/*
 * A serializable notification payload naming a course, module, section and page as strings.
 */
package com.zalmeno.ableview.NotificationData

data class NotificationDataForCourse(
        val course: String,
        val module: String,
        val section: String,
        val page: String
) : BaseNotificationData()
