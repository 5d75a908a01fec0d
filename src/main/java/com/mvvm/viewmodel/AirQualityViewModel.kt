package com.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.network.api.ApiServiceFactory
import kotlinx.coroutines.launch

class AirQualityViewModel : ViewModel() {
    /** Emits the WeatherData of a request, null when the server has none, or the Exception of a failure. */
    val weather = MutableLiveData<Any?>()

    fun getWeatherInfo(headers: Map<String, Any>, fields: Map<String, Any>) {
        viewModelScope.launch {
            try {
                val response = ApiServiceFactory(2).getService().postWeatherInfo(headers, fields)
                weather.value = if (response.code == 200 && response.data != null) response.data else null
            } catch (e: Exception) {
                weather.value = e
            }
        }
    }
}
