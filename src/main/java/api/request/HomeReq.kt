/*
 * Home request naming an animation, defaulting to "v1_home_search" when none is given.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class HomeReq(
    @SerializedName("animation_name")
    val animation_name: String = "v1_home_search"
) : ApiRequest()
