/*
 * Checks a health form and, for valid input, shows a body-fat percentage, a basal energy figure
 * and a daily energy figure. Height, weight, age and waist come from four EditText fields. Sex and
 * activity level are picked in SelectDialog lists and kept as indices in two fields, which start
 * at -1. The calculate button checks the inputs and screens out a negative fat value, then hands
 * toShowData to loadFull as a callback. toShowData reads the fields again and writes the three
 * result texts. Reset clears the fields and indices inside a loadInter callback.
 */
package com.fenrevan.esmvmd.dcdddds.vmgkb

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.ui.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.InputValidator
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadFull
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter
import java.math.BigDecimal

class HealthCalcActivity : BaseActivity(){

    /**
     * Each time the screen pauses, both preference flags are set to true; nothing else in this
     * class reads them.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst5",true)
    }

    /**
     * The value -1 means no choice yet. The dialogs store the picked list index here, reset puts
     * both back to -1, and the calculate button refuses to go on while either is still -1.
     */
    private var mSexPosition = -1
    private var mDJPosition = -1
    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(findViewById<FrameLayout>(R.id.fl_a_container))
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "健康指数计算器"
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }

        })

        // When any of the four inputs gains focus, loadInter is called with an empty callback, so
        // the field itself does not depend on it.
        findViewById<EditText>(R.id.et_height).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //获取焦点
                loadInter(this) { }
            }
        }
        findViewById<EditText>(R.id.et_weight).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //获取焦点
                loadInter(this) { }
            }
        }
        findViewById<EditText>(R.id.et_old).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //获取焦点
                loadInter(this) { }
            }
        }
        findViewById<EditText>(R.id.et_yw).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //获取焦点
                loadInter(this) { }
            }
        }

        // The list order matters: index 0 to 4 picks the multiplier in toShowData (1.2 up to 1.9),
        // so reordering the entries changes which factor each label gets.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_select_dj), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HealthCalcActivity) {
                    val list = arrayListOf(
                        "无运动习惯者/久坐族",
                        "轻度运动者/每周1至3天运动",
                        "中度运动者/每周3至5天运动",
                        "激烈运动者/每周6至7天运动",
                        "超激烈运动者/体力活工作/每天训练2次"
                    )
                    val dialog = SelectDialog(this@HealthCalcActivity, list, "运动量等级")
                    dialog.setOnSelectClickListener(object : SelectDialog.OnSelectClickListener {
                        override fun onSelect(mPosition: Int) {
                            findViewById<TextView>(R.id.tv_select_dj).text = list[mPosition]
                            mDJPosition = mPosition
                        }

                    })
                    dialog.show()
                }
            }

        })
        // Index 0 and 1 select the constants 44.74 and 34.89 in the fat formula and +5 or −161 in
        // the energy formula, both here and in toShowData.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_select_sex), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@HealthCalcActivity) {
                    val list = arrayListOf("男", "女")
                    val dialog = SelectDialog(this@HealthCalcActivity, list, "性别")
                    dialog.setOnSelectClickListener(object : SelectDialog.OnSelectClickListener {
                        override fun onSelect(mPosition: Int) {
                            findViewById<TextView>(R.id.tv_select_sex).text = list[mPosition]
                            mSexPosition = mPosition
                        }

                    })
                    dialog.show()
                }
            }

        })
        // Checks run in a fixed order and the first failure shows one toast and returns: all four
        // fields non-empty, then each passes InputValidator.isNumber, then the ranges, then
        // activity level, then sex.
        ClickUtils.doubleClick(findViewById<TextView>(R.id.bt_js), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<EditText>(R.id.et_height).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.et_weight).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.et_old).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.et_yw).text.toString().isNotEmpty()
                ){
                    if (!InputValidator.isNumber(findViewById<EditText>(R.id.et_height).text.toString())
                        || !InputValidator.isNumber(findViewById<EditText>(R.id.et_weight).text.toString())
                        || !InputValidator.isNumber(findViewById<EditText>(R.id.et_old).text.toString())
                        || !InputValidator.isNumber(findViewById<EditText>(R.id.et_yw).text.toString())
                    ){
                        Toast.makeText(this@HealthCalcActivity,"输入的数字不合法！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (findViewById<EditText>(R.id.et_height).text.toString()
                            .toDouble() < 50 || findViewById<EditText>(R.id.et_height).text.toString()
                            .toDouble() > 300
                    ) {
                        Toast.makeText(this@HealthCalcActivity,"请输入正常的身高！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (findViewById<EditText>(R.id.et_weight).text.toString()
                            .toDouble() <= 0 || findViewById<EditText>(R.id.et_weight).text.toString()
                            .toDouble() > 300
                    ) {
                        Toast.makeText(this@HealthCalcActivity,"请输入正常的体重！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (findViewById<EditText>(R.id.et_old).text.toString()
                            .toDouble() < 0 || findViewById<EditText>(R.id.et_old).text.toString()
                            .toDouble() > 150
                    ) {
                        Toast.makeText(this@HealthCalcActivity,"请输入正常的年龄！",Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (findViewById<EditText>(R.id.et_yw).text.toString()
                            .toDouble() <= 0 || findViewById<EditText>(R.id.et_yw).text.toString()
                            .toDouble() > 100
                    ) {
                        Toast.makeText(this@HealthCalcActivity,"请输入正常的腰围！",Toast.LENGTH_SHORT).show()
                        return
                    }
                }else{
                    Toast.makeText(this@HealthCalcActivity,"条件不足！",Toast.LENGTH_SHORT).show()
                    return
                }
                if (mDJPosition == -1){
                    Toast.makeText(this@HealthCalcActivity,"请选择运动等级！",Toast.LENGTH_SHORT).show()
                    return
                }
                if (mSexPosition == -1){
                    Toast.makeText(this@HealthCalcActivity,"请选择性别！",Toast.LENGTH_SHORT).show()
                    return
                }

                // The keyboard is hidden before any result or dialog appears.
                toHideSoft()
                // This is a pre-check of the fat value. For a male with waist 60 and weight 70,
                // 44.4 − 50.48 = −6.08 is negative, so ResultDialog opens and the results are not
                // shown.
                when(mSexPosition){
                    0->{
                        val vFat =
                            findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74 - (findViewById<EditText>(
                                R.id.et_weight).text.toString().toDouble() * 0.082 + 44.74)
                        if (vFat < 0){
                            ResultDialog(this@HealthCalcActivity).show()
                            return
                        }
                    }
                    1->{
                        val vFat =
                            findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74 - (findViewById<EditText>(
                                R.id.et_weight).text.toString().toDouble() * 0.082 + 34.89)
                        if (vFat < 0){
                            ResultDialog(this@HealthCalcActivity).show()
                            return
                        }
                    }

                }

                // Results are shown only from inside the loadFull callback, so toShowData runs
                // once that call invokes it.
                loadFull(this@HealthCalcActivity){
                    toShowData()
                }
            }

        })
        // The reset click hides the results, empties the inputs and labels, and sets both indices
        // back to -1 so the next calculation needs new choices. All of this runs inside the
        // loadInter callback.
        findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            loadInter(this){
                findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.GONE
                findViewById<EditText>(R.id.et_height).setText("")
                findViewById<EditText>(R.id.et_weight).setText("")
                findViewById<EditText>(R.id.et_old).setText("")
                findViewById<EditText>(R.id.et_yw).setText("")
                findViewById<TextView>(R.id.tv_select_dj).text = ""
                findViewById<TextView>(R.id.tv_select_sex).text = ""
                mDJPosition = -1
                mSexPosition = -1
            }
        }

    }

    /**
     * The formulas are computed again from the current field text, not passed in, so the fields
     * must still hold the checked values when this runs. If a sex or level index is outside the
     * handled cases, bmr and kll stay 0.0 and ber stays "".
     */
    fun toShowData(){
        findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.VISIBLE
        var bmr = 0.0
        var ber = ""

        when (mSexPosition) {
            0 -> {
                //男性
                val vFat =
                    findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74 - (findViewById<EditText>(
                        R.id.et_weight
                    ).text.toString().toDouble() * 0.082 + 44.74)
                // The percentage is rounded to two places. For a male with waist 90 and weight
                // 70, vFat is 66.6 − 50.48 = 16.12, then 1612 / 70 prints as "23.03". The weight
                // check above (> 0) keeps this divisor from being zero.
                ber =BigDecimal(vFat).multiply(BigDecimal(100)).divide(BigDecimal(findViewById<EditText>(
                    R.id.et_weight
                ).text.toString()),2,BigDecimal.ROUND_HALF_UP).toString()
                //10*体重+6.25*身高-5*年龄+5
                bmr = 10 * findViewById<EditText>(R.id.et_weight).text.toString()
                    .toDouble() + findViewById<EditText>(R.id.et_height).text.toString()
                    .toDouble() * 6.25 - findViewById<EditText>(R.id.et_old).text.toString()
                    .toDouble() * 5 + 5
            }

            1 -> {
                //女性
                val vFat =
                    findViewById<EditText>(R.id.et_yw).text.toString().toDouble() * 0.74 - (findViewById<EditText>(
                        R.id.et_weight
                    ).text.toString().toDouble() * 0.082 + 34.89)
                // Female example: with waist 80 and weight 60, vFat is 59.2 − 39.81 = 19.39, and
                // 1939 / 60 rounds half-up to "32.32".
                ber =BigDecimal(vFat).multiply(BigDecimal(100)).divide(BigDecimal(findViewById<EditText>(
                    R.id.et_weight
                ).text.toString()),2,BigDecimal.ROUND_HALF_UP).toString()
                //10*体重+6.25*身高-5*年龄-161
                bmr = 10 * findViewById<EditText>(R.id.et_weight).text.toString()
                    .toDouble() + findViewById<EditText>(R.id.et_height).text.toString()
                    .toDouble() * 6.25 - 5 * findViewById<EditText>(R.id.et_old).text.toString()
                    .toDouble() - 161

            }
        }

        var kll = 0.0
        // The daily figure is bmr times a factor for the level. With bmr 1648.75 at level index 2
        // it is 1.55 × 1648.75 = 2555.5625, shown as "2555.56".
        when (mDJPosition) {
            0 -> {
                //1.	无运动习惯者/久坐族
                kll = 1.2 * bmr
            }

            1 -> {
                //2.	轻度运动者/每周1至3天运动
                kll = 1.375 * bmr
            }

            2 -> {
                //3.	中度运动者/每周3至5天运动
                kll = 1.55 * bmr
            }

            3 -> {
                //4.	激烈运动者/每周6至7天运动
                kll = 1.725 * bmr
            }

            4 -> {
                //5.	超激烈运动者/体力活工作/每天训练2次
                kll = 1.9 * bmr
            }
        }
        // ber is already a two-place string, so only "%" is added. The two energy values are
        // formatted with "%.2f", which uses the default locale, so the decimal separator follows
        // the device settings.
        findViewById<TextView>(R.id.tv_ber_value).text = ber+"%"
        findViewById<TextView>(R.id.tv_bmr_value).text =
            String.format("%.2f",bmr)+"大卡"
        findViewById<TextView>(R.id.tv_kll_value).text =
            String.format("%.2f",kll)+"大卡"

    }

    /**
     * 隐藏软键盘
     */
    private fun toHideSoft() {
        // The keyboard is hidden using the window token of the decor view, so it does not matter
        // which EditText currently has focus.
        val localView = window.peekDecorView()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(localView.windowToken, 0)
    }

    override fun initData() {

    }

    /**
     * The base class uses this id as the screen layout, and every findViewById here looks up views
     * in it.
     */
    override fun setLayoutId(): Int {
       return R.layout.ac_cal_health
    }
}
