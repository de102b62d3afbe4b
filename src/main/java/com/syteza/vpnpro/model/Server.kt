package com.syteza.vpnpro.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

@Keep
data class Server(
    @c_2("country_name") var countryName: String? = null,
    @c_2("flag") var flag: String? = null,
    @c_2("file_name") var fileName: String? = null,
    @c_2("user_name") var userName: String? = null,
    @c_2("password") var password: String? = null,
    @c_2("protocol") var protocol: String? = null,
    @c_2("vip") var  vip: String? = null,
    @c_2("url") var url: String? = null,
    val id: Int? = null,
): Serializable {


}
