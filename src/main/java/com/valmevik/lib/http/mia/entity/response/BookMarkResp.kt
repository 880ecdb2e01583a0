/*
 * Gson model of one stored bookmark record, with each property bound to the JSON key in its
 * annotation.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

//返回书签数据的结构
class BookMarkResp(
    @SerializedName("id") val id: Int,
    @SerializedName("hashcode") val hashcode: String,
    @SerializedName("member_id") val member_id: String,
    @SerializedName("file_url") val file_url: String,
    @SerializedName("create_time") val create_time: Long,
    @SerializedName("version_code") val version_code: Int
) {
    /**
     * Concatenates only id, member_id, file_url and version_code into JSON-shaped text. member_id
     * is written without quotes while version_code is quoted, and hashcode and create_time are
     * left out.
     */
    override fun toString(): String {
        return "{\"id\":"
            .plus(id)
            .plus(",\"member_id\":")
            .plus(member_id)
            .plus(",\"file_url\":\"")
            .plus(file_url)
            .plus("\"\"version_code\":\"")
            .plus(version_code)
            .plus("\"}")
    }
}
