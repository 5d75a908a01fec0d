/*
 * Runs the two phone-login requests in viewModelScope and reports only through LiveData. getSMS
 * puts the server's msg on sms when the code is 200, and login puts the UserBean on userBean when
 * the code is 200 and data is present. Any other answer puts the server's msg on userBeanError,
 * and any thrown exception puts the network_error string there. login takes the code that getSMS
 * had the server send.
 */
package com.galmetia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.core.app.AppContextHolder
import com.jj.weather.starfog.R
import com.model.bean.UserBean
import com.network.api.ApiServiceFactory
import kotlinx.coroutines.launch

/** Phone login: asks the server for an SMS code and logs in with it. */
class LoginViewModel : ViewModel() {
    /**
     * Set only by a login that succeeds with data.
     */
    val userBean = MutableLiveData<UserBean>()
    /** The server's message when a request fails. */
    val userBeanError = MutableLiveData<String>()
    /** The server's message when the code was sent. */
    val sms = MutableLiveData<String>()

    fun getSMS(map: MutableMap<String, Any>, phone: String, type: String) {
        viewModelScope.launch {
            try {
                // A new Retrofit service is built for each call. viewModelScope runs on the main
                // thread, so assigning value here is allowed.
                val response = ApiServiceFactory(2).getService().getSMS(map, phone, type)
                if (response.code == 200) sms.value = response.msg else userBeanError.value = response.msg
            } catch (e: Exception) {
                // Connection failures, HTTP errors and parse failures all end here and show the
                // same generic text.
                userBeanError.value = AppContextHolder.CONTEXT.getString(R.string.network_error)
            }
        }
    }

    fun login(map: MutableMap<String, Any>, phone: String, code: String) {
        viewModelScope.launch {
            try {
                val response = ApiServiceFactory(2).getService().login(map, phone, code)
                val data = response.data
                // A 200 answer without data also counts as a failure and is reported with its msg.
                if (response.code == 200 && data != null) userBean.value = data else userBeanError.value = response.msg
            } catch (e: Exception) {
                userBeanError.value = AppContextHolder.CONTEXT.getString(R.string.network_error)
            }
        }
    }
}
