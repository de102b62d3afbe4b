package server

import com.syteza.vpnpro.model.ServerModel
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

/**
 * The app's server: a JSON list of servers. Its base URL is the system property
 * "vpnpro.server.url" (README), read when an instance is created.
 */
interface ServerApi {
    @GET("servers.json")
    fun getServers(): Call<ArrayList<ServerModel>>

    companion object {
        const val BASE_URL_PROPERTY = "vpnpro.server.url"

        fun create(): ServerApi = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8089/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerApi::class.java)
    }
}
