/*
 * Reads a height in centimetres and a weight, validates both, and shows a BMI, a reference weight
 * and a category with matching texts. initView wires the listeners. Focusing either input calls
 * loadInter, and reset clears both inputs and hides the result panel inside a loadInter callback.
 * The calculate button runs the checks, hides the keyboard and calls toShowData from the loadFull
 * callback. toShowData keeps no state and re-reads the EditTexts on each run, so results match the
 * text present at that moment. initData styles the status bar and sets the title.
 */
package com.app.ui.activity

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

class BmiActivity : BaseActivity(){
    override fun setLayoutId(): Int {
        return R.layout.activity_bmi
    }

    /**
     * Stores true under both keys every time the screen pauses, whether or not a result was ever
     * shown.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst5",true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(this, findViewById<FrameLayout>(R.id.fl_a_container))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The callback passed to loadInter is empty, so focusing the height field (and likewise
        // the weight field below) changes nothing on this screen itself.
        findViewById<EditText>(R.id.et_height).setOnFocusChangeListener { ev, b ->
            if(b){
                loadInter(this){}
            }
        }
        findViewById<EditText>(R.id.et_weight).setOnFocusChangeListener { ev, b ->
            if(b){
                loadInter(this){}
            }
        }

        // Hiding the result and clearing both inputs happens only inside the loadInter callback,
        // so the reset takes effect only when that callback is invoked.
        ClickUtils.doubleClick(
            findViewById(R.id.tv_reset), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(this@BmiActivity){
                        findViewById<ConstraintLayout>(R.id.con_result).visibility = View.GONE
                        findViewById<EditText>(R.id.et_height).setText("")
                        findViewById<EditText>(R.id.et_weight).setText("")
                    }

                }
            })

        ClickUtils.doubleClick(
            findViewById(R.id.bt_js), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    if (findViewById<EditText>(R.id.et_height).text.toString().isEmpty() || findViewById<EditText>(R.id.et_weight).text.toString().isEmpty()) {
                        Toast.makeText(this@BmiActivity, "条件不足！", Toast.LENGTH_SHORT).show()
                        return
                    } else if (!InputValidator.isNumber(findViewById<EditText>(R.id.et_height).text.toString()) || !InputValidator.isNumber(
                            findViewById<EditText>(R.id.et_weight).text.toString()
                        )
                    ) {
                        Toast.makeText(this@BmiActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                        return
                    } else if ((findViewById<EditText>(R.id.et_height).text.toString()
                            .toDouble() < 50) || (findViewById<EditText>(R.id.et_height).text.toString()
                            .toDouble() > 300)
                    ) {
                        Toast.makeText(this@BmiActivity, "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                        return
                    } else if ((findViewById<EditText>(R.id.et_weight).text.toString()
                            .toDouble() < 0) || (findViewById<EditText>(R.id.et_weight).text.toString()
                            .toDouble() > 300)
                    ) {
                        Toast.makeText(this@BmiActivity, "请输入正常的体重！", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Hides the keyboard before calling loadFull; the result panel is filled only
                    // from the loadFull callback.
                    toHideSoft()
                    loadFull(this@BmiActivity) {
                        toShowData()
                    }
                }
            })
    }

    // BMI = weight (kg) / (height (m))^2, rounded to two decimals
    fun toShowData() {
        findViewById<ConstraintLayout>(R.id.con_result).visibility = View.VISIBLE

        // Height is converted from centimetres to metres. The BigDecimal is built from the double,
        // so 170 becomes the binary value nearest 1.7, and the square is close to 2.89 rather than
        // exact.
        val heightSquared = BigDecimal(findViewById<EditText>(R.id.et_height).text.toString().toDouble() / 100)
            .multiply(BigDecimal(findViewById<EditText>(R.id.et_height).text.toString().toDouble() / 100))

        // Weight is divided by the squared height to two decimals, rounding half up. For
        // example, 65 / 2.89 ≈ 22.49.
        val bmi =
            BigDecimal(findViewById<EditText>(R.id.et_weight).text.toString()).divide(heightSquared, 2, BigDecimal.ROUND_HALF_UP)



        findViewById<TextView>(R.id.tv_bmi_value).text = bmi.toString()
        // The reference weight is (height − 100) × 0.9, formatted to two decimals with the default
        // locale's separator; 170 cm gives 63.00.
        findViewById<TextView>(R.id.tv_bz_weight).text = String.format(
            "%.2f", (findViewById<EditText>(R.id.et_height).text.toString().toDouble() - 100) * 0.9
        )

        // The thresholds form half-open ranges tested in order: below 18.5, 18.5 to under 23, 23
        // to under 30, and 30 or more. The 22.49 from the example above lands in the second
        // branch.
        if (bmi.toDouble() < 18.5) {
            findViewById<TextView>(R.id.tv_zk).text = "偏瘦"
            findViewById<TextView>(R.id.tv_jb).text = "低"
            findViewById<TextView>(R.id.tv_hs).text = "你的体型适合当模特"
        } else if (bmi.toDouble() < 23.0) {
            findViewById<TextView>(R.id.tv_zk).text = "正常"
            findViewById<TextView>(R.id.tv_jb).text = "低"
            findViewById<TextView>(R.id.tv_hs).text = "哇，你的体型好标准"
        } else if (bmi.toDouble() < 30.0) {
            findViewById<TextView>(R.id.tv_zk).text = "过重"
            findViewById<TextView>(R.id.tv_jb).text = "略高"
            findViewById<TextView>(R.id.tv_hs).text = "您的体型在大唐是标准身材哦"
        } else {
            findViewById<TextView>(R.id.tv_zk).text = "肥胖"
            findViewById<TextView>(R.id.tv_jb).text = "高"
            findViewById<TextView>(R.id.tv_hs).text = "额～自己开心就好！o(π--π)o"
        }
    }

    override fun initData() {
        // Pads the top bar for the status bar height and switches the status bar to dark mode.
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.darkMode(this, true)
        findViewById<TextView>(R.id.tv_title).setText("BMI指数计算")
    }

    /**
     * Hides the soft keyboard using the decor view's window token, passing no flags.
     */
    private fun toHideSoft() {
        val view: View = window.peekDecorView()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
