/*
 * Retrofit turns each suspend function into a POST to the base URL plus its path, and Gson reads
 * the answer into a BaseResponse. The form endpoints send the caller's map as fields together with
 * any named @Field. getToken adds a deviceId header, postWeatherInfo adds the caller's headers,
 * and getUpdate sends a VersionRequest as its body. @JvmSuppressWildcards keeps Map<String, Any>
 * from becoming a wildcard type, which Retrofit's parameter parsing rejects.
 */
package com.network.api

import com.data.bean.weather.WeatherData
import com.model.bean.ConfigBean
import com.model.bean.TokenBean
import com.model.bean.UserBean
import com.model.bean.VersionRequest
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/** The app server's endpoints; every answer is {"code", "msg", "data"} (200 is success). */
@JvmSuppressWildcards
interface ApiService {

    /**
     * For a non-2xx HTTP status these suspend calls throw instead of returning, so callers handle
     * that in their catch.
     */
    @FormUrlEncoded
    @POST("api/air/quality")
    suspend fun postWeatherInfo(@HeaderMap headers: Map<String, Any>, @FieldMap fields: Map<String, Any>): BaseResponse<WeatherData>

    @FormUrlEncoded
    @POST("api/user/token")
    suspend fun getToken(@FieldMap fields: Map<String, Any>, @Header("deviceId") deviceId: String): BaseResponse<TokenBean>

    @FormUrlEncoded
    @POST("api/user/sms")
    suspend fun getSMS(@FieldMap fields: Map<String, Any>, @Field("phone") phone: String, @Field("type") type: String): BaseResponse<Any>

    @FormUrlEncoded
    @POST("api/user/login")
    suspend fun login(@FieldMap fields: Map<String, Any>, @Field("phone") phone: String, @Field("code") code: String): BaseResponse<UserBean>

    /**
     * This call is not form-encoded; the Gson converter writes the request object as the JSON
     * body.
     */
    @POST("api/app/config")
    suspend fun getUpdate(@Body request: VersionRequest): BaseResponse<ConfigBean>

    @FormUrlEncoded
    @POST("api/feedback")
    suspend fun postFeedback(@FieldMap fields: Map<String, Any>): BaseResponse<Any>
}
