/*
 * Runs a settings screen that handles login and logout, a push toggle, agreement pages, about and
 * feedback pages, a version check, and two account-removal flows. initView wires each row's click,
 * and most actions run inside the block passed to loadInter. Login state lives in SpUtils, and
 * setLoginView redraws the account header from it at start, after logout and after a login result
 * of 100/200. The version check runs as a coroutine held in versionCheckJob, which onDestroy
 * cancels. Both removal flows confirm in dialogs, then post mGoUnlockTask on mHandler with a 3000
 * ms delay; that task clears stored data and pops every activity.
 */
package com.app.ui.setting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.app.ui.base.BaseActivity
import com.galmetia.PhoneLoginActivity
import com.app.ui.web.WebHelper
import com.common.utils.AppUtil
import com.common.utils.ChannelUtil
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.VersionUtil
import com.config.setting.SettingManager
import com.core.ext.AgreementManager
import com.core.ext.click
import com.core.ext.isLogin
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter
import com.core.ext.setPhone
import com.google.gson.Gson
import com.jj.weather.starfog.R
import com.model.bean.VersionInfo
import com.model.bean.VersionRequest
import com.network.api.ApiServiceFactory
import com.umeng.analytics.MobclickAgent
import com.widget.dialog.DeleteUserDialog
import com.widget.dialog.UnregisterDialog
import com.widget.dialog.VersionUpdateDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class OtherSettingActivity : BaseActivity() {

    /**
     * First-step confirmation dialog (type 0), created on the first tap of rl_delete and reused
     * after that.
     */
    var unRegistAccountDialog: UnregisterDialog? = null
    /**
     * Second-step dialog (type 1), opened only from the first dialog's agree callback and reused
     * the same way.
     */
    private var unRegistAccountDialogTwo: UnregisterDialog? = null
    /**
     * Latest version-check job; each tap on rl_update overwrites it, so only the most recent job
     * is reachable from onDestroy.
     */
    var versionCheckJob: Job? = null
    var deleteUserDialog: DeleteUserDialog? = null
    /**
     * Holds the most recently shown update dialog; each check that finds an update builds a new
     * one.
     */
    var versionDialog: VersionUpdateDialog? = null

    /**
     * Sets both flags to true on every pause, whatever happened on the screen; nothing here sets
     * them back to false.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst5",true)
    }

    override fun setLayoutId() = R.layout.hc_activity_other_setting

    override fun initView(savedInstanceState: Bundle?) {
        // Passes fl_container to loadGGNative before any click wiring.
        loadGGNative(findViewById<FrameLayout>(R.id.fl_container))
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.rl_pro_top))
        setLoginView()
        // Whether the protect row shows depends only on the boolean from
        // BasisTask.exeTaskEventResultBoolen(null, 5), read once here; it is not re-evaluated
        // later.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)){
            findViewById<RelativeLayout>(R.id.rl_protect).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.rl_protect).visibility = View.GONE
        }
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_protect), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    startActivity<ProtectActivity>()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_logout), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    // Acts as a toggle. When logged in it clears the three login keys and redraws;
                    // otherwise it opens the login screen. Logging out starts no activity.
                    if (isLogin()) {
                        SpUtils.set("is_login", false)
                        SpUtils.set("login_token", "")
                        SpUtils.set("login_phone", "")
                        setLoginView()
                    } else {
                        // Request code 100 pairs with onActivityResult, which also needs result
                        // code 200. A login screen that returns RESULT_OK (-1) would leave the
                        // header unchanged until another redraw.
                        startActivityForResult(Intent(this@OtherSettingActivity, PhoneLoginActivity::class.java), 100)
                    }
                }
            }
        })
        // The avatar runs the same logic as tv_logout. While logged out, tv_logout is GONE, so
        // this tap is the only way into login.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_user_img), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    if (isLogin()) {
                        SpUtils.set("is_login", false)
                        SpUtils.set("login_token", "")
                        SpUtils.set("login_phone", "")
                        setLoginView()
                    } else {
                        startActivityForResult(Intent(this@OtherSettingActivity, PhoneLoginActivity::class.java), 100)
                    }
                }
            }
        })
        // The button's selected state mirrors SettingManager's push flag. It is seeded here and
        // written back on every click.
        findViewById<ImageButton>(R.id.iv_check).isSelected = SettingManager.getInstance().push
        findViewById<ImageButton>(R.id.iv_check).click{
            // The block is empty, so the toggle below does not wait on loadInter; it flips
            // immediately. This row uses the click extension instead of ClickUtils.doubleClick.
            loadInter(this){}
            var isSelected = findViewById<ImageButton>(R.id.iv_check).isSelected
            findViewById<ImageButton>(R.id.iv_check).isSelected = !isSelected
            SettingManager.getInstance().push = findViewById<ImageButton>(R.id.iv_check).isSelected
        }
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The analytics event fires before loadInter, so it is recorded even if the block
                // never runs.
                MobclickAgent.onEvent(this@OtherSettingActivity, "ysxy")
                loadInter(this@OtherSettingActivity) {
                    WebHelper.showWeb1(this@OtherSettingActivity,"privacy_agreement","隐私协议")
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_about), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    startActivity<AboutActivity>()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_feedback), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    startActivity<FeedbackActivity>()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    // A fresh request is built on every tap, so the channel is re-read each time.
                    var bean = VersionRequest()
                    bean.appSource = "xwtq"
                    bean.channelName = ChannelUtil.getChannel(this@OtherSettingActivity)
                    bean.configKey = "version_message_info"
                    // This scope is not tied to the activity. The job is kept in versionCheckJob
                    // so onDestroy can cancel it, and a later tap replaces the stored job.
                    versionCheckJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val respVersion = ApiServiceFactory(2).service.getUpdate(bean)
                            val respVersionData = respVersion.data
                            // Every path that finds no usable update ends in the same "already
                            // latest" toast. That includes a non-200 code, missing data, empty
                            // configValue and status other than 1. An exception shows a failure.
                            if (respVersion.code == 200 && respVersionData != null && !respVersionData.configValue.isNullOrEmpty()) {
                                // Malformed JSON in configValue makes Gson throw, which lands in
                                // the catch and shows the failure toast.
                                val versionInfo =
                                    Gson().fromJson(respVersion.data?.configValue, VersionInfo::class.java)
                                if (respVersion.data?.status == 1) {
                                    // A null versionInfo or versionId skips this block, so that
                                    // case shows neither a dialog nor a toast.
                                    versionInfo?.versionId?.let {
                                        // A dialog appears only when VersionUtil.isUpdata returns
                                        // true for the installed version name and the remote
                                        // versionId; false gives the "already latest" toast.
                                        if (VersionUtil.isUpdata(AppUtil.getAppVersionName(), it)) {
                                            // Any null body, URL or mustUpdate throws here. The
                                            // catch below turns that into a failure toast.
                                            versionDialog = VersionUpdateDialog(this@OtherSettingActivity, it, versionInfo.versionBody!!, versionInfo.downloadUrl!!, versionInfo.mustUpdate!!)
                                            versionDialog!!.show()
                                        } else {
                                            ToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }
                        }catch (e: Exception){
                            ToastUtils.showShort("服务异常，请稍后重试")
                        }
                    }
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_user), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@OtherSettingActivity, "yhxy")
                loadInter(this@OtherSettingActivity) {
                    WebHelper.showWeb1(this@OtherSettingActivity,"user_agreement","用户协议")
                }
            }
        }, 1L)
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_sdk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    WebHelper.showWeb1(this@OtherSettingActivity,"sdk_list_agreement","第三方SDK列表")
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_detailed), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    WebHelper.showWeb1(this@OtherSettingActivity,"detailed_list_agreement","收集个人信息明示清单")
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    // The dialog is built once, but the listener is reassigned on every tap; each
                    // assignment does the same thing.
                    if (unRegistAccountDialog == null) {
                        unRegistAccountDialog = UnregisterDialog(this@OtherSettingActivity, 0)
                    }
                    unRegistAccountDialog?.surekListen =
                        object : UnregisterDialog.OnClickListen {
                            override fun onClickAgree() {
                                // Agreeing in the first dialog only opens the second. The cleanup
                                // is queued only when the second dialog is agreed.
                                showUnRegistAccoutTwo()
                            }
                        }
                    unRegistAccountDialog?.show()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@OtherSettingActivity) {
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteUserDialog(this@OtherSettingActivity)
                    }
                    // Confirming here revokes the agreement through the same cleanup task as
                    // account deletion, after the same delay.
                    deleteUserDialog?.sureListen = object : DeleteUserDialog.OnClickListen {
                        override fun onClickSure() {
                            Toast.makeText(this@OtherSettingActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // The 3000 ms delay matches the "3s" in the toast. The cleanup still
                            // runs if the activity is destroyed first.
                            mHandler.postDelayed(mGoUnlockTask, 3000)
                        }
                    }
                    deleteUserDialog?.show()
                }
            }
        })
    }

    /**
     * Second step of account deletion. On agree it shows a toast and posts mGoUnlockTask on
     * mHandler, as the revoke flow does.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = UnregisterDialog(this, 1)
        }
        unRegistAccountDialogTwo?.surekListen =
            object : UnregisterDialog.OnClickListen {
                override fun onClickAgree() {
                    Toast.makeText(this@OtherSettingActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    // Repeated confirmations each post the task. Example: posts at 0 s and 1 s are
                    // due at 3 s and 4 s. The first run clears the handler's queue, so the second
                    // never runs.
                    mHandler.postDelayed(mGoUnlockTask, 3000)
                }
            }
        unRegistAccountDialogTwo?.show()
    }

    /**
     * Wires only the back button, which finishes this screen.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    /**
     * Redraws the header from isLogin(). It runs in initView, after a logout tap and after a
     * successful login result.
     */
    fun setLoginView() {
        if (isLogin()) {
            findViewById<ImageView>(R.id.iv_user_img).setImageResource(R.mipmap.icon_user)
            findViewById<TextView>(R.id.tv_logout).text = "退出登录"
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_logout).setBackgroundResource(R.drawable.shape_f8f8f8_22)
            // If no phone is stored, tv_phone keeps whatever text it already had.
            if (!SpUtils.getString("login_phone").isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_phone).text =
                    setPhone(SpUtils.getString("login_phone"))
            }
        } else {
            findViewById<ImageView>(R.id.iv_user_img).setImageResource(R.mipmap.icon_user)
            findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_logout).text = "登录"
            // Hiding tv_logout while logged out means its "登录" label is never visible; login goes
            // through the avatar instead.
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_logout).setBackgroundResource(R.drawable.shape_theme_22)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match; any other request or result code leaves the header as it was.
        if (requestCode == 100 && resultCode == 200) {
            setLoginView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops an in-flight version check, so it does not touch this screen after it is gone. A
        // confirmed cleanup stays queued: it touches no view of this screen.
        versionCheckJob?.cancel()
    }

    /**
     * Posts to the main looper, so mGoUnlockTask runs on the UI thread even after this activity is
     * destroyed.
     */
    val mHandler = Handler(Looper.getMainLooper())

    // Clears stored permission and city data, revokes the agreement and closes all activities
    val mGoUnlockTask = Runnable {
        // Clearing every pending callback first drops duplicate posts of this task queued by
        // repeated confirmations.
        mHandler.removeCallbacksAndMessages(null)
        // The permission value becomes 0 and city_manager an empty string; neither key is removed.
        SpUtils.setLong("permission", 0L)
        SpUtils.set("city_manager", "")
        AgreementManager.saveAgreement(false)
        // Pops every activity tracked by PlateInsideActivityUtil, which closes the app's screens.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

}
