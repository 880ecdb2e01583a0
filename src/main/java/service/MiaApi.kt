/*
 * A Retrofit interface. Each method is a suspend POST: its request object becomes the body, and
 * the reply is parsed into a ResponseWrapper of that call's type. The paths are relative, so they
 * resolve against the base URL of the Retrofit instance that creates this interface. All calls
 * share this shape, so a new call needs only a path, a request class and a reply type.
 */
package service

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
import com.valmevik.lib.http.mia.entity.response.AudioResponse
import com.valmevik.lib.http.mia.entity.response.BookMarkResponse
import com.valmevik.lib.http.mia.entity.response.ConfigResponse
import com.valmevik.lib.http.mia.entity.response.FeedbackResponse
import com.valmevik.lib.http.mia.entity.response.GetUserInfoResponse
import com.valmevik.lib.http.mia.entity.response.HomeAnimaResponse
import com.valmevik.lib.http.mia.entity.response.NavigationResponse
import com.valmevik.lib.http.mia.entity.response.QuickLoginResponseWrapper
import com.valmevik.lib.http.mia.entity.response.RegisterDeviceResponse
import com.valmevik.lib.http.mia.entity.response.ResponseWrapper
import com.valmevik.lib.http.mia.entity.response.SendSmsResponse
import com.valmevik.lib.http.mia.entity.response.ShareResponse
import com.valmevik.lib.http.mia.entity.response.UpdateUserInfoResponse
import com.valmevik.lib.http.mia.entity.response.UserHeadResponse
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Mia server's API: every call is a POST of a JSON body (MiaInterceptor encrypts it) to api/<call>.
 */
interface MiaApi {
    /**
     * Retrofit throws at the call site on a network error or a non-2xx status, so callers catch
     * exceptions instead of checking a result code from the transport.
     */
    @POST("api/config")
    suspend fun config(@Body req: ConfigReq): ResponseWrapper<ConfigResponse>

    @POST("api/homeAnima")
    suspend fun homeAnima(@Body req: HomeReq): ResponseWrapper<HomeAnimaResponse>

    /**
     * The reply type is itself a wrapper, nested inside ResponseWrapper.
     */
    @POST("api/quickLogin")
    suspend fun quickLogin(@Body req: QuickLoginRequest): ResponseWrapper<QuickLoginResponseWrapper>

    @POST("api/sendSms")
    suspend fun sendSms(@Body req: SendSmsRequest): ResponseWrapper<SendSmsResponse>

    @POST("api/getUserInfo")
    suspend fun getUserInfo(@Body req: GetUserInfoRequest): ResponseWrapper<GetUserInfoResponse>

    @POST("api/updateUserInfo")
    suspend fun updateUserInfo(@Body req: UpdateUserInfoRequest): ResponseWrapper<UpdateUserInfoResponse>

    /**
     * Shares its reply type with updateUserInfo.
     */
    @POST("api/updateHead")
    suspend fun updateHead(@Body req: HeadReq): ResponseWrapper<UpdateUserInfoResponse>

    /**
     * The reply has no entity class of its own and is parsed as a ResponseWrapper of JSONObject.
     */
    @POST("api/logoffUser")
    suspend fun logoffUser(@Body req: LogoffUserRequest): ResponseWrapper<JSONObject>

    @POST("api/registerDevice")
    suspend fun registerDevice(@Body req: RegisterDeviceRequest): ResponseWrapper<RegisterDeviceResponse>

    @POST("api/feedBack")
    suspend fun feedBack(@Body req: FeedbackReq): ResponseWrapper<FeedbackResponse>

    /**
     * bookmark and bookmarkQuery take different request types but share BookMarkResponse.
     */
    @POST("api/bookmark")
    suspend fun bookmark(@Body req: BookMark): ResponseWrapper<BookMarkResponse>

    @POST("api/bookmarkQuery")
    suspend fun bookmarkQuery(@Body req: BookMarkQuery): ResponseWrapper<BookMarkResponse>

    /**
     * userHead, shareImg and audioBg send the same NullReq request type as their body.
     */
    @POST("api/userHead")
    suspend fun userHead(@Body req: NullReq): ResponseWrapper<UserHeadResponse>

    @POST("api/shareImg")
    suspend fun shareImg(@Body req: NullReq): ResponseWrapper<ShareResponse>

    @POST("api/getNavigation")
    suspend fun getNavigation(@Body req: GetNavigationRequest): ResponseWrapper<NavigationResponse>

    @POST("api/audioBg")
    suspend fun audioBg(@Body req: NullReq): ResponseWrapper<AudioResponse>
}
