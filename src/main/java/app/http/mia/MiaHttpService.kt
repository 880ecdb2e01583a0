/*
 * Builds a Retrofit client for the Mia API and exposes each endpoint as a suspend call that
 * returns only the payload of a successful response. The constructor sets up Gson with a Boolean
 * deserializer and an OkHttp client carrying MiaInterceptor, then creates the MiaApi proxy. Each
 * endpoint method runs its request through obtainWrapper, which unwraps the ResponseWrapper. Login
 * and device registration write the returned token and activation timestamp into the shared HTTP
 * preferences. The user-info calls read that token and skip the request when it is empty.
 */
package app.http.mia

import android.os.Build

import app.base.BaseHttpService

import com.google.gson.GsonBuilder
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.MiaHttpServiceProtocol
import com.valmevik.lib.http.mia.entity.response.AudioResponse
import com.valmevik.lib.http.mia.entity.response.BookMarkResp
import com.valmevik.lib.http.mia.entity.response.BooleanJsonDeserializer
import com.valmevik.lib.http.mia.entity.response.ConfigResponse
import com.valmevik.lib.http.mia.entity.response.FeedbackResponse
import com.valmevik.lib.http.mia.entity.response.HomeAnimaResponse
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.valmevik.lib.http.mia.entity.response.ResponseWrapper
import com.valmevik.lib.http.mia.entity.response.ShareResponse
import com.valmevik.lib.http.mia.entity.response.UserHeadResponse
import com.valmevik.lib.http.mia.entity.response.UserInfo

import api.request.BookMark
import api.request.BookMarkQuery
import api.request.ConfigReq
import api.request.FeedbackReq
import api.request.GetNavigationRequest
import api.request.GetUserInfoRequest
import api.request.HeadReq
import api.request.HomeReq
import api.request.LogoffUserRequest
import api.request.NullReq
import api.request.QuickLoginRequest
import api.request.RegisterDeviceRequest
import api.request.SendSmsRequest
import api.request.UpdateUserInfoRequest

import okhttp3.OkHttpClient

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import service.MiaApi

class MiaHttpService(config: MiaHttpServiceConfig) :
	BaseHttpService<MiaHttpServiceConfig>(config), MiaHttpServiceProtocol {

	/**
	 * Proxy created once in init and shared by every endpoint method.
	 */
	val api: MiaApi

	init {
		val retrofitBuilder = Retrofit.Builder()
			.baseUrl(config.host)

		val gsonBuilder = GsonBuilder()
		// Boolean fields in responses are parsed by BooleanJsonDeserializer instead of Gson's
		// default handling.
		gsonBuilder.registerTypeAdapter(Boolean::class.java, BooleanJsonDeserializer())
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))

		val clientBuilder = OkHttpClient.Builder()
		// Every request made through the proxy passes through MiaInterceptor, built from the same
		// config as the base URL.
		clientBuilder.addInterceptor(MiaInterceptor(config))
		retrofitBuilder.client(clientBuilder.build())

		api = retrofitBuilder.build().create(MiaApi::class.java)
	}

	override suspend fun homeAnima(): HomeAnimaResponse? {
		return obtainWrapper { api.homeAnima(HomeReq()) }
	}

	override suspend fun audioBg(): AudioResponse? {
		return obtainWrapper { api.audioBg(NullReq()) }
	}

	override suspend fun bookmark(strJson: String): java.util.ArrayList<BookMarkResp>? {
		// Sends the caller's JSON string unchanged inside BookMark and returns only the list. A
		// failed call or an absent list both give null.
		return obtainWrapper { api.bookmark(BookMark(strJson)) }?.list
	}

	override suspend fun bookmarkQuery(): java.util.ArrayList<BookMarkResp>? {
		return obtainWrapper { api.bookmarkQuery(BookMarkQuery()) }?.list
	}

	override suspend fun config(): ConfigResponse? {
		return obtainWrapper { api.config(ConfigReq()) }
	}

	// Returns the wrapped data only when the server answered with code 200
	suspend fun <T> obtainWrapper(block: suspend () -> ResponseWrapper<T>?): T? {
		val result = runSuspend(block)
		if (result == null) {
			return null
		}
		// A null wrapper, a non-200 code such as 401, and a 200 reply with null data all end as
		// null, so callers cannot tell these cases apart.
		if (result.code != 200) {
			return null
		}
		return result.data
	}

	override suspend fun feedBack(content: String, filebody: String): FeedbackResponse? {
		return obtainWrapper { api.feedBack(FeedbackReq("5", content, filebody)) }
	}

	override suspend fun getNavigation(): java.util.ArrayList<NavigationCategory>? {
		return obtainWrapper { api.getNavigation(GetNavigationRequest()) }?.categories
	}

	override suspend fun getUserInfo(): UserInfo? {
		// With no stored token the request is never sent and null is returned.
		if (MiaLib.preference().http().token.isEmpty()) {
			return null
		}
		return obtainWrapper { api.getUserInfo(GetUserInfoRequest()) }?.info
	}

	override suspend fun logoffUser(): JSONObject? {
		return obtainWrapper { api.logoffUser(LogoffUserRequest()) }
	}

	override suspend fun quickLogin(
		type: String,
		id: String,
		birthday: String,
		sex: Int,
		nickname: String,
		photo: String,
		push: String,
		mobile: String?,
		code: String?,
		imei: String
	): UserInfo? {
		// A stored value of 0 means no activation time is known yet. The current time is then sent
		// instead, but it is not saved here.
		var activate = MiaLib.preference().http().activate
		if (activate == 0L) {
			activate = System.currentTimeMillis()
		}
		val result = obtainWrapper {
			api.quickLogin(
				QuickLoginRequest(
					type, id, birthday, sex,
					nickname, photo, imei, activate,
					push, mobile, code
				)
			)
		} ?: return null
		// The token is saved before returning, so later token checks in getUserInfo and
		// updateUserInfo pass.
		MiaLib.preference().http().token = result.token
		// Only an unset activation is filled, and it uses the server's timestamp rather than the
		// local fallback. A value already saved by registerDevice is kept.
		if (MiaLib.preference().http().activate == 0L) {
			MiaLib.preference().http().activate = result.timestamp
		}
		return result.info
	}

	override suspend fun registerDevice(imei: String) {
		val result = obtainWrapper {
			// Builds a description such as brand "Acme" and model "X1" on release "13" into "acme
			// X1 13". Lowercasing uses the default locale.
			val brand = Build.BRAND.toLowerCase()
			api.registerDevice(
				RegisterDeviceRequest(
					imei,
					"$brand ${Build.MODEL} ${Build.VERSION.RELEASE}"
				)
			)
		} ?: return
		// Unlike quickLogin, this overwrites any stored activation time whenever the call
		// succeeds.
		MiaLib.preference().http().activate = result.timestamp
	}

	override suspend fun sendSms(mobile: String): String? {
		// Returns only the token field of the SMS reply.
		return obtainWrapper { api.sendSms(SendSmsRequest(mobile)) }?.token
	}

	override suspend fun shareImg(): ShareResponse? {
		return obtainWrapper { api.shareImg(NullReq()) }
	}

	override suspend fun updateHead(filebody: String): UserInfo? {
		return obtainWrapper { api.updateHead(HeadReq(filebody)) }?.info
	}

	override suspend fun updateUserInfo(
		nickname: String?,
		sex: Int?,
		birthday: String?,
		push: String?,
		photo: String?
	): UserInfo? {
		if (MiaLib.preference().http().token.isEmpty()) {
			return null
		}
		// If every field is null, nothing is sent. Otherwise the null fields are passed through as
		// null in the request.
		if (nickname == null && sex == null && birthday == null && push == null && photo == null) {
			return null
		}
		return obtainWrapper {
			api.updateUserInfo(
				UpdateUserInfoRequest(
					nickname, sex, birthday, push, photo
				)
			)
		}?.info
	}

	override suspend fun userHead(): UserHeadResponse? {
		return obtainWrapper { api.userHead(NullReq()) }
	}
}
