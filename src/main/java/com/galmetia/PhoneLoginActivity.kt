/*
 * Runs a login screen where the user logs in with a phone number and an SMS code. The SMS button
 * validates input, asks the view model to send a code and starts a 60-second countdown on a
 * main-thread handler. The login button validates the agreement checkbox, phone and code, then
 * either logs in directly or first fetches a token when none is stored under "login_token".
 * Results come back through the view model's observed data in startObserve: success saves login
 * state, posts a LoginEvent and finishes, while a token-expiry error refetches the token, and a
 * successful fetch calls loginAction again.
 */
package com.galmetia

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View

import com.app.ui.web.WebHelper
import com.app.ui.base.BaseVmActivity
import com.common.utils.ClickUtils
import com.common.utils.DeviceUtils
import com.common.utils.SpUtils
import com.common.utils.SpanBuilder
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.isInternetAvailable
import com.jj.weather.starfog.R
import com.network.api.ApiServiceFactory
import com.model.bean.LoginEvent
import com.core.ext.isMobileNO

import kotlinx.android.synthetic.main.cd_activity_phone_login.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneLoginActivity : BaseVmActivity<LoginViewModel>() {

    override fun initVM(): LoginViewModel {
        return getViewModel(LoginViewModel::class)
    }

    /**
     * TIME_MESSAGE is the only message id the handler reacts to. time holds the seconds left and
     * is reset to 60 before each countdown. canSMS blocks new SMS requests while a countdown runs.
     */
    val TIME_MESSAGE = 1
    var time = 60
    var canSMS = true
    // Counts down once per second until the SMS code may be requested again
    private val handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIME_MESSAGE -> {
                    // Each tick decrements before checking. Starting from 60, the first tick shows
                    // 59s. When time reaches 0 the button reopens, which is about 59 seconds after
                    // the request.
                    time--
                    if (time > 0) {
                        canSMS = false
                        sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                        tv_get_sms.text = "重新获取（${time}s）"
                        tv_get_sms.textColor = Color.parseColor("#999999")
                    } else {
                        canSMS = true
                        // No tick is rescheduled in this branch, so the countdown stops here until
                        // the SMS button sends the next message.
                        removeCallbacksAndMessages(null)
                        tv_get_sms.text = "重新获取"
                        tv_get_sms.textColor = Color.parseColor("#4989FF")
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Both flags are written as true on every pause, whether or not login succeeded.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst5", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, rl_top);StatusBarUtils.darkMode(this)

        // Registration needs at least one @Subscribe method, which onEvent supplies. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener { finish() }

        tv_title.visibility = View.GONE
        // The agreement starts unchecked, and checkAgree blocks login until the user taps it.
        iv_select_agree.setSelected(false)
        // Builds the agreement line with two clickable links. Each opens a web page by key and
        // draws in the accent colour without underline.
        SpanBuilder.with(tv_agreement)
            .append("登录即表示同意")
            .append("《用户协议》")
            .setForegroundColor(Color.parseColor("#4989FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebHelper.showWeb1(this@PhoneLoginActivity, "user_agreement", "用户协议", 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(com.baidu.ocr.ui.R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#4989FF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebHelper.showWeb1(this@PhoneLoginActivity, "privacy_agreement", "隐私协议", 0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(com.baidu.ocr.ui.R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            })
            .create()
        iv_select_agree.setOnClickListener {
            iv_select_agree.setSelected(!iv_select_agree.isSelected)
        }
        ClickUtils.doubleClick(tv_get_sms, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Checks run in this order: network, then phone format, then countdown. A tap
                // during a countdown is ignored without a message.
                if (!isInternetAvailable()){
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                if (et_phone.text.toString().length != 11 || !et_phone.text.toString().isMobileNO()) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                if (!canSMS) {
                    return
                }
                val map: MutableMap<String, Any> = mutableMapOf()
                map["reqAppSource"] = "xwtq"
                map["deviceId"] = DeviceUtils.getUniqueDeviceId()
                // The phone number and the purpose "login" are passed beside the request map.
                mViewModel.getSMS(map,et_phone.text.toString(), "login")
                // The countdown starts as soon as the request is dispatched, not when the send
                // succeeds. Success is reported separately by the sms observer.
                time = 60
                handler.sendEmptyMessage(TIME_MESSAGE)
                et_sms.requestFocus()
            }
        })
        ClickUtils.doubleClick(tv_btn, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if(!checkAgree()){
                    return
                }
                if (et_phone.text.toString().length != 11 && !et_phone.text.toString().isMobileNO()) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                // The code must be exactly 4 characters long, matching the check in checkBtnEable.
                if (et_sms.text.toString().length != 4) {
                    ToastUtils.showShort("请输入正确的验证码")
                    return
                }
                if (!isInternetAvailable()){
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token, getToken fetches one and calls loginAction itself once the
                // token is saved. Otherwise login goes straight out with the stored token.
                if (SpUtils.getString("login_token").isNullOrEmpty()) {
                    getToken()
                } else {
                    loginAction()
                }
            }
        })
        // Every edit to either field re-runs checkBtnEable, so the login button's enabled state
        // follows the current text.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        et_sms.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Sends the stored token along when one exists, which is the case when this runs after an
     * expiry error.
     */
    private fun getToken() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["appSource"] = "xwtq"
        map["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!SpUtils.getString("login_token").isNullOrEmpty()){
            map["token"] = SpUtils.getString("login_token")!!
        }
        //发起请求
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val tokenBean = ApiServiceFactory(2).getService().getToken(map, DeviceUtils.getUniqueDeviceId())
                // The token is stored and login retried only for code 200 with data; other codes
                // end here with no message to the user.
                if (tokenBean.code == 200) {
                    tokenBean.data?.let {
                        SpUtils.set("login_token", it.token)
                        loginAction()
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showShort("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * Reads the token fresh from prefs at call time, so a token just saved by getToken is
     * included. The outcome arrives through userBean or userBeanError.
     */
    internal fun loginAction(){
        val map: MutableMap<String, Any> = mutableMapOf()
        map["deviceId"] = DeviceUtils.getUniqueDeviceId()
        map["reqAppSource"] = "xwtq"
        map["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (!SpUtils.getString("login_token").isNullOrEmpty()){
            map["token"] = SpUtils.getString("login_token")!!
        }
        mViewModel.login(map, et_phone.text.toString(), et_sms.text.toString())
    }

    /**
     * Uses trimmed text. For example, an 11-character number that passes isMobileNO plus a code
     * "1234" enables the button, while a 3-digit code disables it.
     */
    private fun checkBtnEable(){
        val phone = et_phone.text.toString().trim()
        val sms = et_sms.text.toString().trim()
        tv_btn.isEnabled = phone.length == 11 && phone.isMobileNO() && sms.length == 4
    }

    /**
     * Shows a toast when the box is unchecked, then returns the selected state.
     */
    fun checkAgree(): Boolean {
        if (!iv_select_agree.isSelected){
            ToastUtils.showShort("登录需要同意用户协议")
        }
        return iv_select_agree.isSelected
    }

    override fun startObserve() {
        mViewModel.userBean.observe(this,{
            it?.let {
                // The token in the user result replaces any token saved earlier by getToken.
                SpUtils.set("login_token", it.token)
                SpUtils.set("is_login", true)
                SpUtils.set("login_phone", et_phone.text.toString().trim())
                EventBus.getDefault().post(LoginEvent("isLogin"))
                // Reports result code 200 to the caller before closing, after LoginEvent has been
                // posted to subscribers.
                setResult(200)
                finish()
            }
        })
        mViewModel.userBeanError.observe(this,{
            if (!it.isNullOrEmpty()){
                // Matches the expiry phrase as a substring of the error text, then refetches the
                // token, and a successful fetch retries login. Any other non-empty error is shown
                // as a toast.
                if (it.contains("token过期")){
                    getToken()
                } else{
                    ToastUtils.showShort(it)
                }
            }
        })
        // Every emission on sms shows the success toast, whatever value it carries.
        mViewModel.sms.observe(this,{
            ToastUtils.showShort("短信发送成功")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending countdown ticks so the handler does not update tv_get_sms after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {}

    /**
     * The body is empty, and the method's presence is what lets the register call in initView
     * succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {

    }

    override fun setLayoutId(): Int = R.layout.cd_activity_phone_login
}
