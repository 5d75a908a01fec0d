/*
 * Shows a wardrobe screen with two panes. Six category tabs refill a left list of subcategories,
 * and a two-column grid on the right lists saved items filtered by the chosen category and
 * subcategory. Item groups come from WardrobeRepository into oldWardrobeList, which onResume and
 * each deletion reload before initRecyclerView rebuilds the grid. The filter depends on two shared
 * fields, mParentId and mSelectId, which wardrobeSubcategories resets, so the subcategory list
 * must be refilled before the grid. Adding an item goes through a dialog that leads either to
 * camera capture or to photo import, each behind its own permission flow.
 */
package com.fenrevan.esmvmd.picture

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jj.weather.starfog.R
import com.app.ui.base.BaseFragment
import com.common.utils.ClickUtils
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ad.loader.loadInter
import com.tool.app.ui.dialog.PermissionDialog
import com.tool.app.ui.dialog.PermissionTipDialog

class WardrobeFragment : BaseFragment() {
    /**
     * Active top-level category, 0 to 5. It starts at 0 to match the category 0 list that initData
     * loads, and only wardrobeSubcategories changes it.
     */
    private var mParentId: Int = 0
    private var wardrobeLeftAdapter: WardrobeLeftAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_wardrobe
    }

    override fun initView() {
        // The flag is set to true each time the view is built and cleared again in onResume, so it
        // stays true only between these two calls.
        SpUtils.set("isFirst3", true)

        StatusBarUtils.setPaddingSmart(requireActivity(), view!!.findViewById<RelativeLayout>(R.id.rl_wardrobe_top))
        //暗色主题
        StatusBarUtils.darkMode(requireActivity())
        //设置布局管理器
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recycler_wardrobe_left).layoutManager = layoutManager
        // A null animator turns off item animations, so selection changes in the left list redraw
        // without animating.
        view!!.findViewById<RecyclerView>(R.id.recycler_wardrobe_left).itemAnimator = null
        wardrobeLeftAdapter = WardrobeLeftAdapter()
        view!!.findViewById<RecyclerView>(R.id.recycler_wardrobe_left).adapter = wardrobeLeftAdapter
        // The right adapter is only created here. Each call to initRecyclerView attaches it to a
        // freshly built grid.
        wardrobeRightAdapter = WardrobeRightAdapter()
        // The six tab handlers below all follow one pattern: tab n (0 here, then 1 to 5 in order)
        // refills the left list for category n, shows only that tab's indicator image, hides the
        // other five and rebuilds the grid, all inside the loadInter callback.
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_shangyi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    // wardrobeSubcategories must run before initRecyclerView because it updates
                    // mParentId, which the grid filter uses.
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(0))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
                    initRecyclerView()
                }
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_xiazhuang), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(1))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
                    initRecyclerView()
                }
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_taozhuang), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(2))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
                    initRecyclerView()
                }
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_waitao), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(3))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
                    initRecyclerView()
                }
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_peishi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(4))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.GONE
                    initRecyclerView()
                }
            }
        })
        ClickUtils.doubleClick(view!!.findViewById<FrameLayout>(R.id.fl_wardrobe_xiezi), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeLeftAdapter?.setList(wardrobeSubcategories(5))
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.VISIBLE
                    initRecyclerView()
                }
            }
        })
        // The add button opens the entry dialog, which offers camera capture or photo import.
        ClickUtils.doubleClick(view!!.findViewById<ImageView>(R.id.tv_wardrobe_right_add), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    wardrobeEnterDialog()
                }
            }
        })
        // position indexes dataList, which wardrobeSubcategories refills for the active category.
        // Position 0 yields id -1, meaning all subcategories.
        wardrobeLeftAdapter?.setOnItemClickListener { adapter, view, position ->
            loadInter(requireActivity()) {
                // Choosing a subcategory narrows the grid filter. For example, with mParentId 3,
                // position 2 stores id 1, so the next initRecyclerView keeps only the group with
                // parentId 3 and id 1.
                mSelectId = dataList[position].id
                wardrobeLeftAdapter?.setSelected(position)
            }
        }
        // Rebuilds the grid whenever the left adapter invokes its then callback; both arguments
        // are ignored.
        wardrobeLeftAdapter?.setThen { i, wardrobeBean ->
            initRecyclerView()
        }
        // The right adapter's then callback hands over the tapped item, and the delete dialog is
        // then opened for that item.
        wardrobeRightAdapter?.setThen { i, wardrobeBean ->
            loadInter(requireActivity()) {
                // The dialog is built once and reused. Its listener is replaced on every tap, so
                // delete always acts on the most recently tapped wardrobeBean.
                if (deleteWardrobeDialog == null) {
                    deleteWardrobeDialog = DeleteWardrobeDialog(requireActivity())
                }
                deleteWardrobeDialog!!.setOnDeleteListener(object :
                    DeleteWardrobeDialog.OnClickListener {
                    override fun delete() {
                        requireActivity().runOnUiThread {
                            if (oldWardrobeList.isNotEmpty()) {
                                var m = -1
                                var n = -1
                                for (groupIndex in oldWardrobeList.indices) {
                                    // A group matches when its parentId equals the item's parentId
                                    // and its id equals the item's grandparentId.
                                    if (oldWardrobeList[groupIndex].parentId == wardrobeBean.parentId && oldWardrobeList[groupIndex].id == wardrobeBean.grandparentId) {
                                        for (itemIndex in oldWardrobeList[groupIndex].wardrobes.indices) {
                                            // The item is found by reference (===), not by
                                            // equality, so only the exact object held in
                                            // oldWardrobeList is removed.
                                            if (oldWardrobeList[groupIndex].wardrobes[itemIndex] === wardrobeBean) {
                                                n = itemIndex
                                            }
                                        }
                                        m = groupIndex
                                    }
                                }
                                // Removal happens only when both a group and the item were found.
                                // The changed group is then passed to
                                // WardrobeRepository.insertWardrobe to be stored.
                                if (m != -1 && n != -1) {
                                    oldWardrobeList[m].wardrobes.removeAt(n)
                                    WardrobeRepository.insertWardrobe(oldWardrobeList[m])
                                }
                            }
                            // Reloading from the repository before rebuilding makes the grid show
                            // the stored state rather than the in-memory edit.
                            oldWardrobeList = WardrobeRepository.getWardrobeList()
                            initRecyclerView()
                        }
                        deleteWardrobeDialog?.dismiss()
                    }
                })
                deleteWardrobeDialog!!.show()
            }
        }
    }

    override fun initData() {
        // Loads the first category's subcategories so the left list is filled before any tab is
        // tapped.
        wardrobeLeftAdapter?.setNewInstance(wardrobeSubcategories(0))
    }

    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("isFirst3")) {
            SpUtils.set("isFirst3", false)
        }
        // onResume runs on the main thread, where runOnUiThread executes the block at once. So
        // oldWardrobeList is reloaded before initRecyclerView below, and items stored while
        // another screen was open appear.
        requireActivity().runOnUiThread {
            oldWardrobeList = WardrobeRepository.getWardrobeList()
        }
        initRecyclerView()
    }

    private var wardrobeRightAdapter: WardrobeRightAdapter? = null
    /**
     * This is the shared subcategory list for the current category, refilled in place by
     * wardrobeSubcategories.
     */
    val dataList: MutableList<WardrobeItem> = ArrayList()
    /**
     * -1 means all subcategories of mParentId; any other value must equal a group's id to pass the
     * grid filter.
     */
    private var mSelectId: Int = -1
    /**
     * Cached item groups from WardrobeRepository. Each group carries parentId, id and its own
     * mutable wardrobes list.
     */
    var oldWardrobeList = ArrayList<WardrobeItem>()
    var deleteWardrobeDialog: DeleteWardrobeDialog? = null

    /**
     * Rebuilds the grid on every call instead of updating it in place, then fills the shared right
     * adapter from oldWardrobeList using mParentId and mSelectId.
     */
    private fun initRecyclerView() {
        // Clearing the container first keeps exactly one grid inside it after each rebuild.
        view!!.findViewById<LinearLayout>(R.id.ll_wardrobe_group).removeAllViews()
        val recyclerView = RecyclerView(requireActivity())
        // Two columns per row.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = wardrobeRightAdapter
        val linearParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        view!!.findViewById<LinearLayout>(R.id.ll_wardrobe_group).addView(recyclerView, linearParams)
        // Example: with mParentId 1 and mSelectId -1, the items of every group with parentId 1 are
        // concatenated in cache order. With mSelectId 2, only the group with parentId 1 and id 2
        // contributes. An empty cache yields an empty grid.
        if (mSelectId == -1) {
            val list: MutableList<WardrobeItem> = ArrayList()
            if (oldWardrobeList.isNotEmpty()) {
                for (element in oldWardrobeList) {
                    if (element.parentId == mParentId) {
                        list.addAll(element.wardrobes)
                    }
                }
            }
            wardrobeRightAdapter?.setList(list)
        } else {
            val list: MutableList<WardrobeItem> = ArrayList()
            if (oldWardrobeList.isNotEmpty()) {
                for (element in oldWardrobeList) {
                    if (element.parentId == mParentId && element.id == mSelectId) {
                        list.addAll(element.wardrobes)
                    }
                }
            }
            wardrobeRightAdapter?.setList(list)
        }
    }

    private var wardrobeEnterDialog: EnterWardrobeDialog? = null

    /**
     * The dialog is created lazily and kept. Its listener is set again before each show.
     */
    private fun wardrobeEnterDialog() {
        if (wardrobeEnterDialog == null) {
            wardrobeEnterDialog = EnterWardrobeDialog(requireActivity())
        }
        wardrobeEnterDialog!!.setOnDeleteListener(object : EnterWardrobeDialog.OnClickListener {
            // Capture checks the camera permission, which then leads to TakeCameraActivity.
            override fun capture() {
                checkCameraPermission()
            }

            // Import opens the picture chooser only once storage access is confirmed.
            override fun import() {
                checkStoragePermission {
                    toChoosePhoto()
                }
            }
        })
        wardrobeEnterDialog!!.show()
    }

    /**
     * Opens ChoosePictureActivity inside the loadInter callback.
     */
    private fun toChoosePhoto() {
        loadInter(requireActivity()) {
            val intent = Intent(requireActivity(), ChoosePictureActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 1001 is the default request code of requestManageStorage. Returning from the
            // settings screen always continues with toChoosePhoto, not with the then callback
            // passed earlier. On Android 11 and later, access is checked again and a toast is
            // shown if it is still missing.
            1001 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        toChoosePhoto()
                    } else {
                        ToastUtils.showLong("无法使用文件权限")
                    }
                } else {
                    toChoosePhoto()
                }
            }
        }
    }

    /**
     * Both permissions are requested together. The combined result counts as granted only when
     * both are granted.
     */
    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * Runs then once storage access is available; otherwise it leads the user to grant it.
     */
    private fun checkStoragePermission(then: (() -> Unit)? = null) {
        // On Android 11 and later, only all-files access is checked; the runtime permission flag
        // below is not used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestManageStorage {
                then?.invoke()
            }
        } else {
            // While this SpUtils flag is false, a missing grant goes through the tip dialog and
            // the system request.
            if (!SpUtils.getBoolean("isHomeFragmentReqPer")) {
                if (PermissionUtils.isGran(storagePermissions, requireActivity())) {
                    then?.invoke()
                } else {
                    val permissionTipDialog = PermissionTipDialog(requireActivity(), 1)
                    permissionTipDialog.setOnSelectButtonListener(object :
                        PermissionTipDialog.OnSelectQuitListener {
                        override fun sure() {
                            // The flag is stored before the system request, so every later call
                            // skips both the tip and the system prompt.
                            SpUtils.set("isHomeFragmentReqPer", true)
                            // requestEachCombined emits one combined result for all the listed
                            // permissions, and then runs only if that result is granted.
                            RxPermissions(this@WardrobeFragment)
                                .requestEachCombined(*storagePermissions)
                                .subscribe {
                                    if (it.granted) {
                                        then?.invoke()
                                    } else {
                                        if (it.shouldShowRequestPermissionRationale) {
                                            showStoragePermissionDialog()
                                        } else {
                                            showStoragePermissionDialog()
                                        }
                                    }
                                }
                        }
                    })
                    permissionTipDialog.show()
                }
            } else {
                // After the one-time request, a missing grant goes straight to the storage
                // PermissionDialog.
                if (PermissionUtils.isGran(storagePermissions, requireActivity())) {
                    then?.invoke()
                } else {
                    showStoragePermissionDialog()
                }
            }
        }
    }

    //Android 11 及以上需先获得所有文件访问权限
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        // When access is already held, or below Android 11, then runs at once. Otherwise a tip
        // dialog leads to the system settings screen, started for result with requestCode, and
        // then is not run; onActivityResult continues the flow instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                then?.invoke()
            } else {
                val permissionTipDialog = PermissionTipDialog(requireActivity(), 1)
                permissionTipDialog.setOnSelectButtonListener(object :
                    PermissionTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        val intent =
                            Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                        startActivityForResult(intent, requestCode)
                    }

                })
                permissionTipDialog.show()
            }
        } else {
            then?.invoke()
        }
    }


    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * The grant is checked first, so an already granted camera permission skips all dialogs
     * regardless of the flag.
     */
    private fun checkCameraPermission() {
        if (PermissionUtils.isGran(cameraPermissions, requireActivity())) {
            toEditType()
        } else {
            // Uses its own SpUtils key, so the camera prompt's one-time state is independent of
            // the storage one.
            if (!SpUtils.getBoolean("isHomeFragmentReqPer2")) {
                val permissionTipDialog = PermissionTipDialog(requireActivity(), 2)
                permissionTipDialog.setOnSelectButtonListener(object :
                    PermissionTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        SpUtils.set("isHomeFragmentReqPer2", true)
                        // As with storage, the flag is set before the request, and the combined
                        // result decides between opening the camera and showing PermissionDialog
                        // type 1.
                        RxPermissions(requireActivity())
                            .requestEachCombined(*cameraPermissions)
                            .subscribe {
                                if (it.granted) {
                                    toEditType()
                                } else {
                                    if (it.shouldShowRequestPermissionRationale) {
                                        showCameraPermissionDialog()
                                    } else {
                                        showCameraPermissionDialog()
                                    }
                                }
                            }
                    }
                })
                permissionTipDialog.show()
            } else {
                // Once the one-time request has happened, a missing camera grant shows
                // PermissionDialog type 1 directly.
                if (PermissionUtils.isGran(cameraPermissions, requireActivity())) {
                    toEditType()
                } else {
                    showCameraPermissionDialog()
                }
            }
        }
    }

    /**
     * Opens TakeCameraActivity with the isTake extra set to true, inside the loadInter callback.
     */
    private fun toEditType() {
        loadInter(requireActivity()) {
            val intent = Intent(requireActivity(), TakeCameraActivity::class.java)
            intent.putExtra("isTake", true)
            startActivity(intent)
        }
    }

    /**
     * A new dialog is built on every call.
     */
    private fun showCameraPermissionDialog() {
        val permissionDialog = PermissionDialog(requireActivity(), 1)
        permissionDialog.show()
    }

    private fun showStoragePermissionDialog() {
        val permissionDialog = PermissionDialog(requireActivity(), 2)
        permissionDialog.show()
    }

    //根据一级分类生成对应的二级分类列表
    private fun wardrobeSubcategories(parentId: Int): MutableList<WardrobeItem> {
        // Also resets mSelectId to -1, so switching categories always returns the grid to all
        // subcategories. dataList is cleared and refilled in place and the same instance is
        // returned. The first entry is always id -1, then ids count up from 0, and the last
        // constructor argument repeats the category number. For example, category 3 yields four
        // entries with ids -1, 0, 1 and 2. A parentId outside 0 to 5 leaves the list empty.
        mParentId = parentId
        mSelectId = -1
        dataList.clear()
        when (parentId) {
            0 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 0))
                dataList.add(WardrobeItem(0, "短袖", "", 0))
                dataList.add(WardrobeItem(1, "长袖", "", 0))
                dataList.add(WardrobeItem(2, "卫衣", "", 0))
                dataList.add(WardrobeItem(3, "毛衣", "", 0))
                dataList.add(WardrobeItem(4, "秋衣", "", 0))
                dataList.add(WardrobeItem(5, "其他", "", 0))
            }
            1 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 1))
                dataList.add(WardrobeItem(0, "短下装", "", 1))
                dataList.add(WardrobeItem(1, "长裤", "", 1))
                dataList.add(WardrobeItem(2, "长裙", "", 1))
                dataList.add(WardrobeItem(3, "棉裤", "", 1))
                dataList.add(WardrobeItem(4, "其他", "", 1))
            }
            2 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 2))
                dataList.add(WardrobeItem(0, "夏装套装", "", 2))
                dataList.add(WardrobeItem(1, "长袖连衣裙", "", 2))
                dataList.add(WardrobeItem(2, "秋装套装", "", 2))
                dataList.add(WardrobeItem(3, "冬装套装", "", 2))
            }
            3 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 3))
                dataList.add(WardrobeItem(0, "薄外套", "", 3))
                dataList.add(WardrobeItem(1, "厚外套", "", 3))
                dataList.add(WardrobeItem(2, "羽绒服", "", 3))
            }
            4 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 4))
                dataList.add(WardrobeItem(0, "包包", "", 4))
                dataList.add(WardrobeItem(1, "围巾", "", 4))
                dataList.add(WardrobeItem(2, "毛呢帽", "", 4))
                dataList.add(WardrobeItem(3, "鸭舌帽", "", 4))
                dataList.add(WardrobeItem(4, "其他", "", 4))
            }
            5 -> {
                dataList.add(WardrobeItem(-1, "全部", "", 5))
                dataList.add(WardrobeItem(0, "帆布鞋", "", 5))
                dataList.add(WardrobeItem(1, "马丁靴", "", 5))
                dataList.add(WardrobeItem(2, "凉拖鞋", "", 5))
                dataList.add(WardrobeItem(3, "运动鞋", "", 5))
                dataList.add(WardrobeItem(4, "其他", "", 5))
            }
        }
        return dataList
    }

}
