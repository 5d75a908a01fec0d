/*
 * Builds a menu screen where each clickable view opens another activity from inside a loadInter or
 * checkLogin block. Three image tiles pass a numeric function id to showPopup. When both BasisTask
 * switches are on, showPopup reads a per-id timestamp from SpUtils and either goes straight on or
 * shows a QuitDialog whose buttons call toNext. toNext may store that timestamp and starts
 * FunctionActivity with the id as the "type" extra. The isFirst5 flag set in initView lets
 * onResume load a native view into fl_container once.
 */
package com.weather.multifunctional

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ad.loader.checkLogin
import com.ad.loader.loadFull
import com.ad.loader.loadGGNative
import com.ad.loader.loadInter
import com.androidx.basis.BasisTask
import com.common.utils.CacheDataManager
import com.common.utils.ClickUtils.OnEvent
import com.common.utils.ClickUtils.doubleClick
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.app.ui.base.BaseFragment
import com.fenrevan.esmvmd.picture.TakeCameraActivity
import com.weather.app.camera.ModuleActivity
import com.fenrevan.esmvmd.vmbfjds.comicedit.FunctionActivity
import com.app.ui.activity.BmiActivity
import com.fenrevan.esmvmd.dcdddds.vmgkb.HealthCalcActivity
import com.app.ui.setting.FeedbackActivity
import com.app.ui.setting.OtherSettingActivity
import com.widget.dialog.QuitDialog
import org.jetbrains.anko.internals.AnkoInternals

class MultifunctionalFragment : BaseFragment() {

    /**
     * Holds the most recent dialog built by showPopup; each pass through the dialog branch
     * replaces it.
     */
    private var useSpecialEffectDialog: QuitDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_multifunctional
    }

    override fun initView() {
        // onResume reads this flag and clears it, so the native load in onResume happens once per
        // true value written here.
        SpUtils.set("isFirst5", true)
        StatusBarUtils.setPaddingSmart(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_multifunctional_top)
        )
        StatusBarUtils.darkMode(requireActivity())
        val ivSet = requireView().findViewById<ImageView>(R.id.iv_setting)
        ivSet.doubleClick(object : OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(Intent(requireActivity(), OtherSettingActivity::class.java))
                }

            }

        })
        val tvReport = requireView().findViewById<TextView>(R.id.tv_multifunctional_complaints_report)
        tvReport.doubleClick(object : OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(
                        Intent(
                            requireActivity(),
                            FeedbackActivity::class.java
                        ).putExtra(
                            "feedbackType",
                            11
                        )
                    )
                }
            }

        })
        val ivRxtx = requireView().findViewById<ImageView>(R.id.iv_rxtx)
        ivRxtx.doubleClick(object : OnEvent{
            override fun onEventClick() {
                // The three image tiles differ only in the id they pass (22, 4, 8); each id gets
                // its own unlock key in showPopup and toNext.
                requireActivity().checkLogin {
                    showPopup(22)
                }
            }

        })
        val ivNlbh = requireView().findViewById<ImageView>(R.id.iv_nlbh)
        ivNlbh.doubleClick(object : OnEvent{
            override fun onEventClick() {
                requireActivity().checkLogin {
                    showPopup(4)
                }
            }

        })
        val ivBbfx = requireView().findViewById<ImageView>(R.id.iv_bbfx)
        ivBbfx.doubleClick(object : OnEvent{
            override fun onEventClick() {
                requireActivity().checkLogin {
                    showPopup(8)
                }
            }

        })
        val flGszh = requireView().findViewById<FrameLayout>(R.id.fl_gszh)
        flGszh.doubleClick(object : OnEvent{
            override fun onEventClick() {
                requireActivity().loadInter {
                    // Anko's internal starter with an empty pair array launches ModuleActivity
                    // with no extras.
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        ModuleActivity::class.java,
                        arrayOf()
                    )
                }
            }

        })
        val flWztq = requireView().findViewById<FrameLayout>(R.id.fl_wztq)
        flWztq.doubleClick(object : OnEvent{
            override fun onEventClick() {
                toCamera(2)
            }

        })
        val flBmi = requireView().findViewById<FrameLayout>(R.id.fl_bmi)
        flBmi.doubleClick(object : OnEvent{
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(Intent(requireActivity(),BmiActivity::class.java))
                }
            }

        })
        val flJkzs = requireView().findViewById<FrameLayout>(R.id.fl_jkzs)
        flJkzs.doubleClick(object : OnEvent{
            override fun onEventClick() {
                requireActivity().loadInter {
                    startActivity(Intent(requireActivity(),HealthCalcActivity::class.java))
                }
            }

        })
    }

    override fun initData() {

    }

    /**
     * Puts type under "contentType" for TakeCameraActivity; the only caller passes 2.
     */
    private fun toCamera(type: Int) {
                requireActivity().loadInter {
                    val intent = Intent(requireContext(), TakeCameraActivity::class.java)
                    intent.putExtra("contentType", type)
                    startActivity(intent)
                }


    }

    fun showPopup(funcId: Int) {
        // When either switch is off, the dialog and stored timestamps are bypassed and toNext
        // launches FunctionActivity directly.
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            // The key is the prefix plus the id, so id 4 reads "home_func_unlk_4"; a positive
            // value means toNext stored a time for this id earlier.
            val hasUnlk = SpUtils.getLong("home_func_unlk_" + funcId)
            if (hasUnlk > 0) {
                // Passing 1 sends toNext down its loadInter branch rather than loadFull.
                toNext(funcId, true, 1)
            } else {
                // shouldGuide is true only while the cached count is 0; after one tryIt the count
                // becomes 1 and later dialogs get false.
                var tryCount = CacheDataManager.getInstance().getParam("tryCount", 0) as Int
                val shouldGuide = tryCount < 1
                // If the fragment is not attached to an activity, no dialog is shown and nothing
                // is launched.
                activity?.let {
                    useSpecialEffectDialog = QuitDialog(it, funcId, false, shouldGuide)
                    useSpecialEffectDialog?.setOnSelectButtonListener(object :
                        QuitDialog.OnSelectQuitListener {
                        override fun sure() {
                            // isReallyDo true with hasUnlk 0 takes the loadFull branch, which
                            // stores the timestamp.
                            toNext(funcId, true, 0)
                        }

                        override fun tryIt() {
                            // tryIt persists the bumped count, then launches without storing a
                            // timestamp, so the id still shows the dialog next time.
                            tryCount++
                            CacheDataManager.getInstance().setParam("tryCount", tryCount)
                            toNext(funcId, false, 0)
                        }

                    })
                    useSpecialEffectDialog?.show()
                }
            }

        } else {
            toNext(funcId, false, 0)
        }
    }

    /**
     * Launches FunctionActivity in one of three ways: loadFull when hasUnlk is 0, loadInter
     * otherwise, or directly when the switches are off or isReallyDo is false.
     */
    private fun toNext(funcId: Int, isReallyDo: Boolean, hasUnlk: Int = 0) {
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff() && isReallyDo) {
            if (hasUnlk == 0) {
                requireActivity().loadFull {
                    // The timestamp is written inside the callback, so the id counts as unlocked
                    // only once this block has run.
                    SpUtils.set("home_func_unlk_" + funcId, System.currentTimeMillis())
                    startActivity(
                        Intent(requireActivity(),FunctionActivity::class.java).putExtra("type",funcId)
                    )
                }
            } else {
                requireActivity().loadInter {
                    SpUtils.set("home_func_unlk_" + funcId, System.currentTimeMillis())
                    startActivity(
                        Intent(requireActivity(),FunctionActivity::class.java).putExtra("type",funcId)
                    )
                }

            }
        } else {
            // This path stores no timestamp, so showPopup's check for this id is unchanged.
            startActivity(
                Intent(requireActivity(),FunctionActivity::class.java).putExtra("type",funcId)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before loading keeps later resumes from loading into fl_container
        // again until initView sets it once more.
        if (SpUtils.getBoolean("isFirst5")) {
            SpUtils.set("isFirst5", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }
}
