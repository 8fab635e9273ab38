package com.zalmeno.ableview.RssFeedView

import android.os.Bundle
import com.zalmeno.ablecore.AppData.AppData
import objects.ContentMenu

/**
 * The drawer's news entry: opens the feed at url in a NewsFeedFragment.
 */
class NewsFeedContentMenu(text: String, icon: String, visible: Boolean, selectable: Boolean, headerImage: String,
                          val url: String, @Transient val appData: AppData, val tintColor: String) :
        ContentMenu(text, icon, visible, selectable, headerImage, ContentMenu.Type.ContentFrag) {

    fun createFragment(): NewsFeedFragment {
        val fragment = NewsFeedFragment()
        val args = Bundle()
        args.putString("url", url)
        args.putString("tintColor", tintColor)
        fragment.arguments = args
        return fragment
    }
}
