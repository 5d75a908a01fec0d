package com.location.dialog

import com.jj.weather.starfog.R

/** The prompt before sending the user to the system location settings. */
class LocationSettingDialog : LocationDialog(R.string.air_setting_title, R.string.air_setting_content, R.string.air_setting_confirm) {
    interface OnLocationDialogClickListener : Listener
}
