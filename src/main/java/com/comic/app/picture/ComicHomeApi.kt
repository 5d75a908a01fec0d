package com.comic.app.picture

import com.network.api.ApiServiceFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Asks the app server to redraw a picture in a style (photo styles and hair codes). */
class ComicHomeApi {

    /**
     * Posts {"type","image","age","style"} to the style endpoint on OkHttp's own thread; the answer's
     * data (a Base64 image) goes to finish when its code is 200, anything else to error.
     * templateId and templateImage are for face merging, which the endpoint does not take.
     */
    fun loadHS(
        type: Int,
        imageBase64: String,
        templateId: String,
        templateImage: String,
        age: Int,
        style: String,
        callback: ComicLoadCallback
    ) {
        val body = JSONObject().put("type", type).put("image", imageBase64).put("age", age).put("style", style)
        val request = Request.Builder()
            .url(ApiServiceFactory.getBaseUrl() + "api/picture/style")
            .post(RequestBody.create(JSON, body.toString()))
            .build()
        CLIENT.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.error()
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = try {
                    JSONObject(response.body()!!.string())
                } catch (e: Exception) {
                    null
                }
                if (answer != null && answer.optInt("code") == 200) {
                    callback.finish(answer.optString("data"))
                } else {
                    callback.error()
                }
            }
        })
    }

    companion object {
        private val CLIENT = OkHttpClient()
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
