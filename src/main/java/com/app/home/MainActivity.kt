/*
 * Hosts a five-tab home screen whose pages share one container and are switched by hiding every
 * existing page, then showing or lazily adding the chosen one in a single fragment transaction.
 * Each tab's selected state acts as a guard against repeat taps, and updateDefault resets all tabs
 * before one is highlighted. On start it registers for event-bus messages, refreshes a home-screen
 * widget with memory figures and adds the first page; on resume it may create a widget and start
 * the interstitial flow. showInterstitial, its callback and showFirstTipDialog hand control back
 * and forth through the isClose flag, while isbz, when true, skips that resume work.
 */
package com.app.home

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentTransaction

import com.androidx.basis.BasisTask
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.wall.PlateWallMsg
import com.app.ui.fragment.AirQualityFragment
import com.weather.cloud.CloudFragment
import com.app.ui.base.BaseActivity
import com.weather.multifunctional.MultifunctionalFragment
import com.fenrevan.esmvmd.turntable.TurntableFragment
import com.fenrevan.esmvmd.picture.WardrobeFragment
import com.common.utils.DeviceTypeUtils
import com.common.utils.MathUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.jj.weather.starfog.R
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import com.jj.weather.starfog.widget.WidgetOneActivity
import com.core.app.AppContextHolder
import com.umeng.analytics.MobclickAgent
import com.helper.ext.createAppWidget
import com.helper.ext.getAvailableInternalMemorySize
import com.helper.ext.getSystemAvaialbeMemorySize
import com.helper.ext.getToalAvailableInternalMemorySize
import com.helper.ext.getTotalRam
import com.helper.ext.getUnitValue
import com.ad.loader.loadReward
import com.ui.dialog.TipDialog

import kotlinx.android.synthetic.main.hc_activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Each page field stays null until its tab is first opened, except the turntable page, which
     * initView creates; hideFragment hides every non-null page on each switch.
     */
    private var turntableFragment: TurntableFragment? = null
    private var cloudFragment: CloudFragment? = null
    private var wardrobeFragment: WardrobeFragment? = null
    private var airQualityFragment: AirQualityFragment? = null
    private var multifunctionalFragment: MultifunctionalFragment? = null
    /**
     * Its pending callbacks are dropped in onDestroy.
     */
    private val handler = Handler()
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private var firstTime: Long = 0
    /**
     * When true, onResume skips the widget and interstitial step; onEvent and onResume can reset
     * it to false.
     */
    var isbz = false
    var builder: NotificationCompat.Builder?=null
    override fun initData() {

    }

    /**
     * The synthetic view fields used below, such as ll_one and tv_one, come from this layout.
     */
    override fun setLayoutId() :Int {
        return R.layout.hc_activity_main
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; onEvent receives PlateWallMsg only while
        // registered.
        EventBus.getDefault().register(this)

        // The result of task event 5 decides whether the app context shows its notification; the
        // same check gates widget creation in onResume.
        val isPlay = BasisTask.exeTaskEventResultBoolen(null, 5)
        if (isPlay) {
            (AppContextHolder.CONTEXT as AppContextHolder).showwNewNotify()
        }

        // 更新小部件
        updateWidget()
        // setDefaultFragment adds this instance with a non-null assertion, so it must exist before
        // that call.
        if (turntableFragment == null) {
            turntableFragment = TurntableFragment()
        }
        setDefaultFragment()
        //转盘
        ll_one.setOnClickListener(View.OnClickListener {
            // A tap on the tab that is already selected returns before any transaction begins, so
            // the visible page is not hidden and shown again.
            if (ll_one.isSelected) return@OnClickListener

            val transaction = supportFragmentManager.beginTransaction()
            // Hiding every page and resetting all tabs to grey comes before this tab is
            // highlighted, so exactly one tab ends up selected.
            hideFragment(transaction)
            updateDefault()

            // Dark status-bar font is re-applied on every switch, as in setDefaultFragment.
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()

            // The first visit adds the page to rl_content; later visits only show the hidden
            // instance, so the page keeps its state across switches.
            if (turntableFragment == null) {
                turntableFragment = TurntableFragment()
                transaction.add(R.id.rl_content, turntableFragment!!)
            } else {
                transaction.show(turntableFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.color_333333))
            iv_one.setImageResource(R.mipmap.ic_turntable_select)
            ll_one.isSelected = true
            // The hide, add and show steps are committed together, while the tab look above
            // changes at once.
            transaction.commit()
        })
        //便签
        ll_two.setOnClickListener(View.OnClickListener {
            if (ll_two.isSelected) return@OnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()

            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (cloudFragment == null) {
                cloudFragment = CloudFragment()
                transaction.add(R.id.rl_content, cloudFragment!!)
            } else {
                transaction.show(cloudFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.color_333333))
            iv_two.setImageResource(R.mipmap.ic_cloud_select)
            ll_two.isSelected = true
            transaction.commit()
        })
        //着装
        ll_three.setOnClickListener(View.OnClickListener {
            // Same sequence as tab one; only the page field, icon and text view differ, so any
            // change to the switch logic has to be made in all five handlers.
            if (ll_three.isSelected) return@OnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()

            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (wardrobeFragment == null) {
                wardrobeFragment = WardrobeFragment()
                transaction.add(R.id.rl_content, wardrobeFragment!!)
            } else {
                transaction.show(wardrobeFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.color_333333))
            iv_three.setImageResource(R.mipmap.ic_notebook_select)
            ll_three.isSelected = true
            transaction.commit()
        })
        //空气质量
        ll_four.setOnClickListener(View.OnClickListener {
            if (ll_four.isSelected) return@OnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()

            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (airQualityFragment == null) {
                airQualityFragment = AirQualityFragment()
                transaction.add(R.id.rl_content, airQualityFragment!!)
            } else {
                transaction.show(airQualityFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.color_333333))
            iv_four.setImageResource(R.mipmap.icon_air_select)
            ll_four.isSelected = true
            transaction.commit()
        })
        //多功能
        ll_five.setOnClickListener(View.OnClickListener {
            if (ll_five.isSelected) return@OnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()

            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.statusBarDarkFont(true)
            mImmersionBar.init()
            if (multifunctionalFragment == null) {
                multifunctionalFragment = MultifunctionalFragment()
                transaction.add(R.id.rl_content, multifunctionalFragment!!)
            } else {
                transaction.show(multifunctionalFragment!!)
            }
            tv_five.setTextColor(resources.getColor(R.color.color_333333))
            iv_five.setImageResource(R.mipmap.icon_multifunctional_select)
            ll_five.isSelected = true
            transaction.commit()
        })
    }

    /**
     * Clears selection on all five tabs and sets grey text and normal icons; without this, the
     * previous tab would stay selected and its early-return guard would ignore the next tap on it.
     */
    private fun updateDefault() {
        ll_one.isSelected = false;
        ll_two.isSelected = false;
        ll_three.isSelected = false;
        ll_four.isSelected = false;
        ll_five.isSelected = false;
        tv_one.setTextColor(resources.getColor(R.color.color_DCDCDC));
        tv_two.setTextColor(resources.getColor(R.color.color_DCDCDC));
        tv_three.setTextColor(resources.getColor(R.color.color_DCDCDC));
        tv_four.setTextColor(resources.getColor(R.color.color_DCDCDC));
        tv_five.setTextColor(resources.getColor(R.color.color_DCDCDC));
        iv_one.setImageResource(R.mipmap.icon_turntable);
        iv_two.setImageResource(R.mipmap.ic_cloud_normal);
        iv_three.setImageResource(R.mipmap.ic_notebook_normal);
        iv_four.setImageResource(R.mipmap.icon_air_normal);
        iv_five.setImageResource(R.mipmap.icon_multifunctional_normal);
    }

    /**
     * Adds the turntable page and marks tab one selected, so its click handler returns early until
     * another tab is chosen. Pages the fragment manager restored after a recreation are removed
     * first, as the page fields start empty again.
     */
    private fun setDefaultFragment() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.init()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == R.id.rl_content }.forEach { transaction.remove(it) }
        transaction.add(R.id.rl_content, turntableFragment!!).commit()
        this.tv_one.setTextColor(this.resources.getColor(R.color.color_333333))
        this.iv_one.setImageResource(R.mipmap.ic_turntable_select)
        this.ll_one.isSelected = true
    }


    /**
     * Replaces default back handling without calling super: a press more than 2000 ms after the
     * last hint shows the hint again, a press within 2000 ms finishes. Example: hint at 10000,
     * press at 11500 gives 1500, so finish; press at 12500 gives 2500, so hint again and firstTime
     * becomes 12500.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = secondTime
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Pages still null were never added, so they are skipped; hidden pages stay attached to the
     * fragment manager.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (null != turntableFragment) {
            transaction.hide(turntableFragment!!);
        }
        if (null != cloudFragment) {
            transaction.hide(cloudFragment!!);
        }
        if (null != wardrobeFragment) {
            transaction.hide(wardrobeFragment!!);
        }
        if (null != airQualityFragment) {
            transaction.hide(airQualityFragment!!);
        }
        if (null != multifunctionalFragment) {
            transaction.hide(multifunctionalFragment!!);
        }
    }

    override fun onResume() {
        super.onResume()
        // With isbz false, widget creation needs both task event checks 5 and 1 to return true,
        // and the interstitial flow then starts with position 0.
        if (isbz) {
        } else {
            val isPlay = BasisTask.exeTaskEventResultBoolen(null, 5)
            if (isPlay && BasisTask.exeTaskEventResultBoolen(this, 1)) {
                createAppWidget(this)
            }
            showInterstitial(0)
        }
        // If BasisTask.isInOpen returns false, isbz is cleared so the next resume runs the block
        // above.
        if (!BasisTask.isInOpen(this)) {
            isbz = false
        }
    }

    /**
     * True lets the second branch of showInterstitial start a load; it is set false before
     * loading, and the tip dialog's dismiss sets it true again.
     */
    private var isClose = true
    private fun showInterstitial(position: Int) {
        // This branch needs isClose false, so on a call with isClose true only the second branch
        // runs; after a load has started, a later resume can reach it. Clearing the stored
        // "isFirst" flag first stops it running again while that flag stays false.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && SpUtils.getBoolean("isFirst") && !isClose) {
            SpUtils.set("isFirst", false)
            loadReward(this) {
            }
        }
        // Setting isClose false before loading keeps a later onResume from starting another load
        // until the tip dialog is dismissed.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && isClose) {
            isClose = false
            // When getLuckGGSSource returns 7 a null entry is passed; otherwise the entry is
            // looked up by the decrypted BASIS_ONE id.
            LuckWork.loadV(this, if (BasisTask.getLuckGGSSource() == 7) null else BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE)), true, object : ResourceCallback() {
                override fun onClose() {
                    // Only the call from onResume (position 0) opens the tip dialog on close, and
                    // not while finishing; the dialog's own call passes 1, so the chain stops
                    // after one more load.
                    if (position == 0 && !isFinishing) {
                        showFirstTipDialog()
                    }
                }

                override fun onShow() {
                    this@MainActivity.isClose = false
                }
            })
        }
    }

    /**
     * Dismissing the dialog sets isClose true and calls showInterstitial(1), which can start a
     * second load whose close does not reopen the dialog.
     */
    fun showFirstTipDialog() {
        val tipDialog = TipDialog(this);
        tipDialog.setDismissListener(object : TipDialog.DismissListener {
            override fun onDismiss() {
                isClose = true
                showInterstitial(1)
            }
        })
        tipDialog.show();
    }

    /**
     * Delivered on the main thread; code 222 clears isbz and logs an analytics event whose key
     * depends on DeviceTypeUtils.checkDeviceType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: PlateWallMsg) {
        if (wallMsg.code == 222) {
            isbz = false
            if (DeviceTypeUtils.checkDeviceType(this)) {
                MobclickAgent.onEvent(this, "yy")
            } else {
                MobclickAgent.onEvent(this, "fh")
            }
        }
    }

    /**
     * 1桌面部件
     */
    private fun updateWidget() {
        // Nothing is sent to AppWidgetManager unless the stored "isCreateAppWidget" flag is true.
        val is_create_appWidget = SpUtils.getBoolean("isCreateAppWidget")
        if (is_create_appWidget) {
            val componentName = ComponentName(AppContextHolder.CONTEXT, WidgetOneActivity::class.java)
            val remoteViews = RemoteViews(AppContextHolder.CONTEXT.packageName, R.layout.layout_widget_one)
            // Tapping ry_content opens SplashActivityZs; FLAG_UPDATE_CURRENT reuses a matching
            // pending intent with request code 0 and updates its extras.
            remoteViews.setOnClickPendingIntent(
                    R.id.ry_content,
                    PendingIntent.getActivity(
                            AppContextHolder.CONTEXT,
                            0,
                            Intent(
                                    AppContextHolder.CONTEXT,
                                    SplashActivityZs::class.java
                            ),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            )
            val memory = getTotalRam()
            var percent = MathUtils.div(memory?.replace("GB", "")!!.toDouble() - getUnitValue(getSystemAvaialbeMemorySize(this),1024f), memory?.replace("GB", "")!!.toDouble(),2)
            remoteViews.setTextViewText(R.id.tv_clear,memory)
            // This bar shows the free share, so 0.75 used becomes 100 − 75 = 25.
            remoteViews.setProgressBar(R.id.clear_progressbar, 100, MathUtils.sub(100.0, percent*100).toInt(), false)

            val msd = getToalAvailableInternalMemorySize()
            // Same formula for internal storage.
            percent = MathUtils.div(msd?.replace("GB", "")!!.toDouble() - getUnitValue(getAvailableInternalMemorySize(),1024f), msd?.replace("GB", "")!!.toDouble(),2)

            remoteViews.setTextViewText(R.id.tv_speed,msd)
            // Unlike the RAM bar, this one shows the used share directly, so 0.6 becomes 60.
            remoteViews.setProgressBar(R.id.speed_progressbar, 100, (percent*100).toInt(), false)


            val manager = AppWidgetManager.getInstance(AppContextHolder.CONTEXT)
            // Applies the views to every placed widget of the WidgetOneActivity provider.
            manager.updateAppWidget(componentName, remoteViews)
        }
    }


    /**
     * Unregistering stops event delivery to this finished activity, and
     * removeCallbacksAndMessages(null) drops all pending handler work.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }
}
