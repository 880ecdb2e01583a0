/*
 * Suspending contract for the app's HTTP calls: quick login and SMS codes, profile and avatar
 * updates, account removal, device registration, feedback, bookmarks, remote config, and home,
 * share, navigation and audio content. Every call except registerDevice returns a nullable result,
 * so callers must handle null as well as data. The interface extends HttpServiceProtocol typed to
 * MiaHttpServiceConfig, and settings change through updateConfig, which runs a block with that
 * config as receiver.
 */
package com.valmevik.lib.http.mia

import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.http.HttpServiceProtocol
import com.valmevik.lib.http.mia.entity.response.AudioResponse
import com.valmevik.lib.http.mia.entity.response.BookMarkResp
import com.valmevik.lib.http.mia.entity.response.ConfigResponse
import com.valmevik.lib.http.mia.entity.response.FeedbackResponse
import com.valmevik.lib.http.mia.entity.response.HomeAnimaResponse
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.valmevik.lib.http.mia.entity.response.ShareResponse
import com.valmevik.lib.http.mia.entity.response.UserHeadResponse
import com.valmevik.lib.http.mia.entity.response.UserInfo
import org.json.JSONObject
import java.util.ArrayList

interface MiaHttpServiceProtocol : HttpServiceProtocol<MiaHttpServiceConfig> {
    /**
     * bookmarkQuery takes no input, while bookmark sends a JSON string; both produce a list of
     * BookMarkResp.
     */
    suspend fun bookmarkQuery(): ArrayList<BookMarkResp>?

    suspend fun quickLogin(
        type: String,
        id: String,
        birthday: String,
        sex: Int,
        nickname: String,
        photo: String,
        push: String,
        mobile: String? = null,
        code: String? = null,
        imei: String
    ): UserInfo?

    suspend fun sendSms(mobile: String): String?

    suspend fun updateUserInfo(
        nickname: String? = null,
        sex: Int? = null,
        birthday: String? = null,
        push: String? = null,
        photo: String? = null
    ): UserInfo?

    suspend fun updateHead(
        filebody: String = ""
    ): UserInfo?

    suspend fun getUserInfo(): UserInfo?

    suspend fun logoffUser(): JSONObject?

    suspend fun registerDevice(imei: String)

    /**
     * feedBack defaults both text and file body to empty strings, so either can be sent without
     * the other. updateUserInfo above defaults every field to null, so a caller names only the
     * fields it changes, and quickLogin likewise lets mobile and code be left out.
     */
    suspend fun feedBack(
        content: String = "",
        filebody: String = ""
    ): FeedbackResponse?

    suspend fun config(): ConfigResponse?

    suspend fun bookmark(strJson: String): ArrayList<BookMarkResp>?

    suspend fun userHead(): UserHeadResponse?

    suspend fun shareImg(): ShareResponse?

    suspend fun homeAnima(): HomeAnimaResponse?

    suspend fun getNavigation(): ArrayList<NavigationCategory>?

    suspend fun audioBg(): AudioResponse?

    override fun updateConfig(block: (MiaHttpServiceConfig.() -> Unit))
}
