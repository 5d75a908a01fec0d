/*
 * Runs a decision wheel screen: initData loads the saved title and builds the wheel from six
 * colours, matching icon bitmaps and option labels, and initView wires the buttons that navigate,
 * rename the title or spin the wheel. When a spin ends, the rotate listener stores the current
 * title and the landed label as a historical decision through DecisionManager. Editing options
 * from the wheel reopens a dialog whose confirmation rebuilds the wheel with the same builder. The
 * "isFirst1" flag, set in initView and cleared in onResume, limits loadGGNative to one call per
 * initView.
 */
package com.fenrevan.esmvmd.turntable

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import com.app.ui.base.BaseFragment
import com.weather.app.turntable.wheel.WheelSurfView
import com.weather.app.turntable.dialog.ModifyDecidingDialog
import com.weather.app.turntable.dialog.ModifyTitleDialog
import com.weather.app.turntable.listener.RotateListener
import com.fenrevan.esmvmd.vmbnng.sunny.DecisionManager
import com.common.utils.ClickUtils
import com.common.utils.DensityUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadFull
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter
import kotlinx.android.synthetic.main.fragment_turntable.*
import org.jetbrains.anko.startActivity
import java.util.Random

class TurntableFragment : BaseFragment() {

    /**
     * Six alternating fills; its size also sets how many icon bitmaps initData decodes.
     */
    private val colors =
        arrayOf(
            Color.parseColor("#ffffff"),
            Color.parseColor("#fff9cc"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#fff9cc"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#fff9cc")
        )
    /**
     * Default labels, kept only while DecisionManager's decision list is empty.
     */
    private var deses = arrayOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")
    private var titleDecision = "晴天做什么"
    private var mListBitmap: MutableList<Bitmap> = ArrayList<Bitmap>()

    var modifyTitleDialog: ModifyTitleDialog? = null
    var modifyDecidingDialog: ModifyDecidingDialog? = null
    /**
     * Created in initData and reused by every initWheelSurfView call, so initWheelSurfView must
     * not run before initData.
     */
    private var build: WheelSurfView.Builder? = null

    override fun setLayoutResId() = R.layout.fragment_turntable

    override fun initView() {
        // Arms the one-time loadGGNative call that the next onResume performs and then disarms.
        SpUtils.set("isFirst1", true)
        StatusBarUtils.setPaddingSmart(
            requireActivity(),
            rl_turntable_top
        )
        StatusBarUtils.darkMode(requireActivity())

        ClickUtils.doubleClick(tv_turntable_activities, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<SunnyActivitiesActivity>()
                }
            }
        })

        ClickUtils.doubleClick(tv_turntable_history, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<HistoricalDecisionsActivity>()
                }
            }
        })

        ClickUtils.doubleClick(tv_turntable_activity_edit, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    // The dialog is built once with the title text of that moment, but its
                    // listener is replaced on every click.
                    if (modifyTitleDialog == null) {
                        modifyTitleDialog = ModifyTitleDialog(
                            requireActivity(),
                            tv_turntable_activity.text.toString()
                        )
                    }
                    modifyTitleDialog!!.setOnModifyListener(object : ModifyTitleDialog.OnClickListener {
                        override fun modify(content: String) {
                            loadFull(requireActivity()) {
                                // The saved title is what initData reads back on the next load.
                                SpUtils.set("xwtq_decision_title", content)
                                tv_turntable_activity.text = content
                                modifyTitleDialog?.dismiss()
                            }
                        }
                    })
                    modifyTitleDialog!!.show()
                }
            }
        })

        ClickUtils.doubleClick(tv_turntable_start_deciding, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(requireActivity()) {
                    // 随机 1-6
                    val num = Random().nextInt(6) + 1
                    wheel_sv_turntable.startRotate(num)
                }
            }
        })
    }

    override fun initData() {
        // Without a stored title, the built-in default stays.
        if (SpUtils.getString("xwtq_decision_title") != null) {
            titleDecision = SpUtils.getString("xwtq_decision_title")
        }
        tv_turntable_activity.text = titleDecision
        // Adds one separately decoded copy of the same icon per colour, giving six bitmaps.
        for (i in colors.indices) {
            mListBitmap.add(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.icon_edit
                )
            )
        }
        // The list is replaced by the result of rotateBitmaps rather than changed in place.
        mListBitmap = WheelSurfView.rotateBitmaps(mListBitmap)
        build = WheelSurfView.Builder()
        initWheelSurfView()
        wheel_sv_turntable.setRotateListener(object : RotateListener {
            override fun rotateBefore(goImg: ImageView?) {}
            override fun rotateEnd(position: Int, des: String) {
                // Records the title as currently shown, so a renamed title applies to later spins.
                toAddHistoricalDecisions(tv_turntable_activity.text.toString(), des)
            }
            override fun rotating(valueAnimator: ValueAnimator?) {}
            override fun rotateEdit(position: Int) {
                // The dialog keeps the deses array it was first given, even if initWheelSurfView
                // later reassigns deses.
                if (modifyDecidingDialog == null) {
                    modifyDecidingDialog = ModifyDecidingDialog(requireActivity(), deses)
                }
                modifyDecidingDialog!!.setOnModifyListener(object : ModifyDecidingDialog.OnClickListener {
                    override fun modify() {
                        // Rebuilds the wheel so that any labels DecisionManager now holds replace
                        // the current ones.
                        initWheelSurfView()
                        modifyDecidingDialog?.dismiss()
                    }
                })
                modifyDecidingDialog!!.show()
            }
        })
    }

    /**
     * 添加历史决策记录
     */
    private fun toAddHistoricalDecisions(title: String, content: String) {
        val decision = DecisionManager.createNewHistoricalDecisions()
        // Parts are joined without zero padding, so month 3 and day 7 produce a date ending in
        // "-3-7".
        decision.date = decision.beginYear.toString() + "-" + decision.beginMonth + "-" + decision.beginDay
        decision.title = title
        decision.content = content
        DecisionManager.insertHistoricalDecisions(decision)
    }

    fun initWheelSurfView() {
        // An empty stored list leaves deses unchanged, whether it holds the defaults or labels
        // loaded earlier.
        if (DecisionManager.getDecisionList().size != 0) {
            deses = DecisionManager.getDecisionList()
        }

        build!!.setmColors(colors)
            .setmDeses(deses)
            .setmIcons(mListBitmap)
            .setmType(1)
            .setmTypeNum(6)
            .setmVarTime(100)
            .setmTextColor(Color.parseColor("#B86200"))
            .setmTextSize(DensityUtils.dp2px(18F))
            .build()
        wheel_sv_turntable.setConfig(build)
    }

    override fun onResume() {
        super.onResume()
        // Passes only once per arming in initView, because the flag is cleared before loadGGNative
        // runs.
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.set("isFirst1", false)
            requireActivity().loadGGNative(fl_container)
        }
    }
}
