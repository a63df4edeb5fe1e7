package guide

import app.settings.resource.AnimationInfo

/**
 * One guide page: its animation, title and intro. The intro holds one placeholder per link;
 * links come in (text, url) pairs.
 */
class PageData {
    var animation: AnimationInfo? = null
    var title: String? = null
    var intro: String = ""
    var links: List<String>? = null
}
