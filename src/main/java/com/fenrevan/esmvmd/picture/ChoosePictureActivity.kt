/*
 * Lets the user pick images from the device media store and passes the chosen file paths on to
 * AddWardrobeActivity. dataList backs the grid and choosePicUrlList holds the selected paths in
 * the order they were picked. Each toggle in the grid or delete in the horizontal strip updates
 * the item's isChecked flag, the strip, the count label and whether the complete button is
 * enabled. The grid's camera control runs a permission flow before it opens TakeCameraActivity.
 * The list is rebuilt from the media store in initView and again in onRestart.
 */
package com.fenrevan.esmvmd.picture

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.ui.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadFull
import com.ad.loader.loadInter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tool.app.ui.dialog.PermissionDialog
import com.tool.app.ui.dialog.PermissionTipDialog
import kotlinx.android.synthetic.main.qt_activity_choose_picture.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class ChoosePictureActivity : BaseActivity() {

    var choosePicAdapter: ChoosePicAdapter? = null
    var checkedPicAdapter = CheckedPicAdapter()
    private var wmPermissionsDialog: PermissionDialog? = null
    val dataList: MutableList<PictureItem> = arrayListOf()
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    val choosePicUrlList: ArrayList<String> = arrayListOf()
    private var again: String? = null

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_choose_picture
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The limit is only checked when the user taps complete; picking more than 50 images is
        // not blocked.
        val MAX_IMAGE = 50

        StatusBarUtils.setPaddingSmart(this, choose_picture_rl)
        StatusBarUtils.darkMode(this)

        again = intent.getStringExtra("again")

        // Four columns; the span lookup in initData lets view type 2 fill a whole row.
        val mGridLayoutManager = GridLayoutManager(this, 4)
        mGridLayoutManager.orientation = GridLayoutManager.VERTICAL
        choose_picture_recycler_list.layoutManager = mGridLayoutManager
        choose_picture_recycler_list.itemAnimator = null

        val mRecyclerLayoutManager = LinearLayoutManager(this)
        mRecyclerLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        choose_picture_recycler_checked.layoutManager = mRecyclerLayoutManager
        choose_picture_recycler_checked.itemAnimator = null
        choose_picture_recycler_checked.adapter = checkedPicAdapter

        refreshPhotoList()

        //关闭相册
        ClickUtils.doubleClick(choose_picture_close, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        //完成
        ClickUtils.doubleClick(choose_picture_complete, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (choosePicUrlList.size > MAX_IMAGE) {
                    ToastUtils.showShort("图片不能超过$MAX_IMAGE" + "张")
                } else {
                    // Navigation runs only inside the loadFull callback, and the activity finishes
                    // after starting the next screen.
                    this@ChoosePictureActivity.loadFull {
                        GlobalScope.launch {
                            dismissProgressDialog()
                            startActivity(
                                Intent(
                                    this@ChoosePictureActivity,
                                    AddWardrobeActivity::class.java
                                ).apply {
                                    // The paths are sent in the order they were selected.
                                    putStringArrayListExtra("imageUriList", choosePicUrlList)
                                }
                            )
                            finish()
                        }
                    }
                }
            }
        })

        //点击删除已经选中的图片列表
        checkedPicAdapter.setOnDeleteButtonListener(object :
            CheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                loadInter {
                    // The lookup happens before removeAt so that position still points at the path
                    // being removed; !! requires that some grid item has that url.
                    val data = dataList.findLast { it.url == choosePicUrlList[position] }
                    data!!.isChecked = false

                    //通知列表刷新
                    choosePicAdapter!!.notifyDataSetChanged()
                    choosePicUrlList.removeAt(position)
                    checkedPicAdapter.setList(choosePicUrlList)
                    // The button is disabled once the strip is empty.
                    choose_picture_complete.isEnabled = choosePicUrlList.size > 0

                    //已经选择的图片数量
                    choose_picture_selected_quantity.text = choosePicUrlList.size.toString()
                }
            }
        })
    }

    override fun initData() {
        choosePicAdapter = ChoosePicAdapter(this, dataList)

        //自定义占多少列
        choosePicAdapter?.setGridSpanSizeLookup { _, viewType, _ ->
            when (viewType) {
                // View type 2 spans all 4 columns; every other type takes one cell.
                2 -> {
                    4
                }
                else -> {
                    1
                }
            }
        }

        //子控件点击监听
        choosePicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PictureItem
            when (view.id) {
                R.id.iv_choose_camera -> {
                    checkCameraPermission()
                }
                R.id.iv_choose_pic -> {
                    // Toggles the item; remove deletes only the first matching path from the
                    // selected list.
                    item.isChecked = !item.isChecked
                    if (item.isChecked) {
                        choosePicUrlList.add(item.url)
                    } else {
                        choosePicUrlList.remove(item.url)
                    }
                    choosePicAdapter?.notifyItemChanged(position)
                    checkedPicAdapter.setList(choosePicUrlList)
                    if (choosePicUrlList.size > 0) {
                        // Scrolls the strip to the most recently added path.
                        choose_picture_recycler_checked.smoothScrollToPosition(choosePicUrlList.size - 1)
                        choose_picture_complete.isEnabled = true
                    } else {
                        choose_picture_complete.isEnabled = false
                    }

                    //已经选择的图片数量
                    choose_picture_selected_quantity.text = choosePicUrlList.size.toString()
                }
            }
        }
        choose_picture_recycler_list.adapter = choosePicAdapter
    }

    //加载相册图片并刷新列表
    private fun refreshPhotoList() {
        // The returned list is ignored; the work is refilling the dataList property.
        getSystemPhotoList(this)
        choosePicAdapter?.setList(dataList)
    }

    private fun checkCameraPermission() {
        if (PermissionUtils.isGran(cameraPermissions, this)) {
            toEditType()
        } else {
            // On the first request a tip dialog comes before the system prompt. Confirming it
            // saves the flag, so later calls skip both the tip and the system prompt.
            if (!SpUtils.getBoolean("isHomeFragmentReqPer2")) {
                PermissionTipDialog(this, 2).apply {
                    setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener {
                        override fun sure() {
                            SpUtils.set("isHomeFragmentReqPer2", true)
                            RxPermissions(this@ChoosePictureActivity)
                                .requestEachCombined(*cameraPermissions)
                                .subscribe {
                                    when {
                                        //已经同意
                                        it.granted -> {
                                            toEditType()
                                        }
                                        //用户拒绝了该权限，没有选中『不再询问』
                                        it.shouldShowRequestPermissionRationale -> {
                                            // Both denial outcomes show the same PermissionDialog.
                                            showCameraPermissionDialog()
                                        }
                                        //用户拒绝了该权限，并且选中『不再询问』
                                        else -> {
                                            showCameraPermissionDialog()
                                        }
                                    }
                                }
                        }
                    })
                }.show()
            } else {
                // Once the tip has been confirmed, no system request is made here; a missing
                // permission leads straight to PermissionDialog.
                if (PermissionUtils.isGran(cameraPermissions, this)) {
                    toEditType()
                } else {
                    showCameraPermissionDialog()
                }
            }
        }
    }

    //被拒绝时弹窗
    private fun showCameraPermissionDialog() {
        // A new dialog replaces the field on each call.
        wmPermissionsDialog = PermissionDialog(this, 1)
        wmPermissionsDialog!!.show()
    }

    //去下一个页面
    private fun toEditType() {
        startActivity(Intent(this, TakeCameraActivity::class.java).apply { putExtra("isTake", true) })
    }

    //返回页面时重新加载相册图片
    override fun onRestart() {
        super.onRestart()
        // isChecked on the rebuilt items is restored from choosePicUrlList, so selections survive
        // the reload.
        refreshPhotoList()
    }

    //获取所有相册图片
    private fun getSystemPhotoList(context: Context): List<String>? {
        //清空当前界面所有数据
        dataList.clear()

        // This leading PictureItem(4) is re-added at the top on every reload, before any image
        // items.
        dataList.add(PictureItem(4))

        // This local list shadows the property; this.dataList below refers to the grid's list.
        val dataList = arrayListOf<String>()
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver

        //查询相册中所有图片的路径
        val cursor = contentResolver.query(mediaUri, null, null, null, null)
        // With a null or empty cursor, the grid keeps only the leading item and null is returned.
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val photo_path = cursor.getString(columnIndex)
                // Takes the text after the last dot, e.g. "/a/IMG.JPG" gives "JPG", which
                // lowercases to "jpg" and is kept. A path with no dot yields the whole path, which
                // matches no extension and is skipped.
                val type = photo_path.substring(photo_path.lastIndexOf(".") + 1, photo_path.length)
                when (type.toLowerCase()) {
                    "jpg", "jpeg", "bmp", "png" -> {}
                    else -> continue
                }
                // Rows whose file no longer exists on disk are skipped.
                if (File(photo_path).exists()) {
                    dataList.add(photo_path)
                }
            }
            cursor.close()

            // Items are appended in the reverse of cursor order, after the leading item.
            for (p in dataList.reversed()) {
                val pictureItem = PictureItem(p, 1)
                // A linear search of the selected paths marks items that are already picked.
                pictureItem.isChecked = p in choosePicUrlList
                this.dataList += pictureItem
            }
            return dataList
        }
        cursor?.close()
        return null
    }
}
