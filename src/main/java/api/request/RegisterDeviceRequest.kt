/*
 * Device registration request; imei, model and os are sent as device_imei, device_model and
 * device_system, and os defaults to 2.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class RegisterDeviceRequest(
    @SerializedName("device_imei")
    val imei: String,
    @SerializedName("device_model")
    val model: String,
    @SerializedName("device_system")
    val os: Int = 2,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()

) : ApiRequest()
