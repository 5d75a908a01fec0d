package com.location.dialog

import com.jj.weather.starfog.R

/** The prompt before asking for the location permission. */
class LocationPermissionDialog : LocationDialog(R.string.air_permission_title, R.string.air_permission_content, R.string.air_permission_confirm) {
    interface OnLocationDialogClickListener : Listener
}
