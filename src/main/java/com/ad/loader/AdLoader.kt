package com.ad.loader

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.core.ext.isLogin
import com.galmetia.PhoneLoginActivity

private fun adsOn() = BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()

/** Plays an ad through the SDK and runs then when it closes; with the ad switches off, at once. */
private fun playAd(activity: Activity, then: () -> Unit) {
    if (!adsOn()) {
        then()
        return
    }
    LuckWork.loadV(activity, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)), true,
        object : ResourceCallback() {
            override fun onClose() {
                if (!activity.isFinishing) then()
            }
        })
}

fun loadInter(activity: Activity, then: () -> Unit) = playAd(activity, then)

@JvmName("loadInterOn")
fun Activity.loadInter(then: () -> Unit) = playAd(this, then)

fun loadFull(activity: Activity, then: () -> Unit) = playAd(activity, then)

@JvmName("loadFullOn")
fun Activity.loadFull(then: () -> Unit) = playAd(this, then)

fun loadHSReward(activity: Activity, then: () -> Unit) = playAd(activity, then)

fun loadReward(activity: Activity, then: () -> Unit) = playAd(activity, then)

/** Asks the SDK for a native ad in the container while the ad switches are on (type 1: the small dialog form). */
fun loadGGNative(activity: Activity, container: ViewGroup?, type: Int = 0) {
    if (container == null || !adsOn()) return
    LuckWork.loadV(activity, BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)), false,
        object : ResourceCallback() {})
}

@JvmName("loadGGNativeOn")
fun Activity.loadGGNative(container: ViewGroup?, type: Int = 0) = loadGGNative(this, container, type)

/** Runs then when logged in; otherwise opens the phone login. */
fun Activity.checkLogin(then: () -> Unit) {
    if (isLogin()) then() else startActivity(Intent(this, PhoneLoginActivity::class.java))
}
