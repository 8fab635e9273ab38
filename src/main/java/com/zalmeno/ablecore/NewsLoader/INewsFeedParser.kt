package com.zalmeno.ablecore.NewsLoader

import java.io.InputStream

interface INewsFeedParser {
    fun parse(inputStream: InputStream): List<News>
}
