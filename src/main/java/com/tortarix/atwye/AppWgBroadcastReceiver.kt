/*
 * Receives broadcast intents and compares each intent's action with the action string returned by
 * ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310.베베새베판변판판().
 */
package com.tortarix.atwye

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import ud310ubcc0ubcc0ud310uc0c8.ud310ubca0ubcc0uc0c8ubca0.ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310.ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310

class AppWgBroadcastReceiver : BroadcastReceiver() {
    /**
     * TextUtils.equals treats two nulls as equal, so an intent without an action matches only when
     * the returned action string is also null.
     */
    override fun onReceive(context: Context, intent: Intent) {
        //监听所需接收的广播
        if (TextUtils.equals(intent.action, ubca0ubca0uc0c8ubca0ud310ubcc0ud310ud310.베베새베판변판판())) {
        }
    }
}
