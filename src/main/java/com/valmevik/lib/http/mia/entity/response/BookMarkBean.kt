/*
 * Mutable bookmark node whose list holds child nodes of the same type, starting empty, so entries
 * can nest into a tree.
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

class BookMarkBean(
    var title: String? = null,
    var url: String? = "www.baidu",
    var type: Int = 0,
    var list: ArrayList<BookMarkBean> = ArrayList()
)
