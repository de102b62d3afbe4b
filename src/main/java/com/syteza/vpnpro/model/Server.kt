/*
 * Server record that Gson fills from JSON keys named in @SerializedName. Every field is nullable
 * and defaults to null. It is Serializable, so it can travel in Intents or Bundles.
 */
package com.syteza.vpnpro.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Server(
    @SerializedName("country_name") var countryName: String? = null,
    @SerializedName("flag") var flag: String? = null,
    @SerializedName("file_name") var fileName: String? = null,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("protocol") var protocol: String? = null,
    @SerializedName("vip") var  vip: String? = null,
    @SerializedName("url") var url: String? = null,
    val id: Int? = null,
): Serializable {


}
