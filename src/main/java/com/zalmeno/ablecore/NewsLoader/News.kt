package com.zalmeno.ablecore.NewsLoader

import java.io.Serializable

class News : Serializable {
    var title: String? = null
    var link: String? = null
    var date: String? = null
    var description: String? = null
    var summary: String? = null
    var thumbnailURL: String? = null
    var content: String? = null
}
