package app.browser.ui2

import com.valmevik.lib.http.mia.entity.response.HomeAnima

/**
 * The home page's greetings and their links, loaded from the server by the splash.
 */
val homeAnimaList = ArrayList<HomeAnima>()
