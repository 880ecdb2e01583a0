/*
 * Models a system configuration reply for Gson: the server time, a config block and the
 * latest-version record, each property bound to its JSON key through @SerializedName. The nested
 * LastVersionBean also builds its own JSON-style text.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

class ConfigSysBean(
    @SerializedName("server_time") val server_time : Long,
    @SerializedName("config") val config : ConfigBean,
    @SerializedName("last_version") val last_version : LastVersionBean
) {




    data class LastVersionBean(
        @SerializedName("version_code") val version_code : Int = 0,
        @SerializedName("version_name") val version_name : String,
        @SerializedName("force_update") val force_update : Int,
        @SerializedName("downloadurl") val downloadurl : String,
        @SerializedName("description") val description : String,
        @SerializedName("force_update_title") val force_update_title : String,
        @SerializedName("channel_isverfly") val channel_isverfly : Int
    ) {

        /**
         * Builds the text by hand: version_code, force_update and channel_isverfly go in bare, the
         * string fields are wrapped in quotes, and only the last field has no trailing comma, so
         * version_code 3 and force_update 1 begin it as {"version_code":3,"force_update":1,.
         */
        override fun toString(): String {
            val result = StringBuilder("{")
            result.append("\"version_code\":").append(version_code).append(",")
            result.append("\"force_update\":").append(force_update).append(",")
            result.append("\"version_name\":\"").append(version_name).append("\",")
            result.append("\"downloadurl\":\"").append(downloadurl).append("\",")
            result.append("\"description\":\"").append(description).append("\",")
            result.append("\"force_update_title\":\"").append(force_update_title).append("\",")
            result.append("\"channel_isverfly\":").append(channel_isverfly)
            return result.append("}").toString()
        }


    }


    /**
     * Holds the two string settings read from the "config" object.
     */
    data class ConfigBean(
        @SerializedName("contact_us_qq") val contact_us_qq : String,
        @SerializedName("version") val version : String
    )
}
