/*
 * Shows a picture whose path arrives in the launching intent and lets the user switch between the
 * source image (type 0) and seven generated styles (types 1 to 7), with each switch gated behind
 * the callback of loadHSReward. A style with no cached result is compressed with Luban,
 * Base64-encoded and sent through ComicHomeApi.loadHS. The answer is decoded into that style's
 * bitmap slot by loadFinish. The save button asks for all-files access on Android 11 and later,
 * then saves the source or the cached bitmap for the current type. The shared state is imageType,
 * imageUris and the seven slots, and imageType must be set before toCreateComicImage or
 * toPictureComposition reads it.
 */
package com.fenrevan.esmvmd.vmbfjds.comicedit

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.comic.app.picture.ComicHomeApi
import com.comic.app.picture.ComicLoadCallback
import com.tool.app.ui.dialog.LoadFailDialog
import com.tool.app.ui.dialog.LoadingDialog
import com.tool.app.ui.dialog.SaveSuccessDialog
import com.common.utils.Base64Utils
import com.common.utils.CacheDataManager
import com.common.utils.ClickUtils
import com.common.utils.FileImageUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import com.ad.loader.loadFull
import com.ad.loader.loadHSReward

import java.io.File

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

class ComicCreateActivity : BaseActivity() {
    /**
     * bitmap1 to bitmap7 cache the results for types 1 to 7. Each slot stays null until loadFinish
     * fills it, and a null slot makes toCreateComicImage fetch again and savePicture refuse to
     * save.
     */
    var bitmap1: Bitmap? = null

    var bitmap2: Bitmap? = null

    var bitmap3: Bitmap? = null

    var bitmap4: Bitmap? = null

    var bitmap5: Bitmap? = null

    var bitmap6: Bitmap? = null

    var bitmap7: Bitmap? = null
    /**
     * Source picture path from the "imageUri" extra. It serves as the Glide model and as a file
     * path for readFileByBytes and getFileByPath.
     */
    private var imageUris: String? = null
    /**
     * Current selection, where 0 is the source image and 1 to 7 are styles. It is read by
     * initSelect, loadRxml, loadFinish, toCreateComicImage and toPictureComposition.
     */
    var imageType: Int = 0
    private var successfullySavedDialog: SaveSuccessDialog? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Taken from the "type" extra with a default of 1, and passed unchanged as the first argument
     * of loadHS.
     */
    private var homeDisplayType = 1

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_rxtx
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated, so the splash screen is started
        // with NEW_TASK and CLEAR_TASK to reset the task. The rest of initView still runs in this
        // instance.
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivityZs::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        val relativeLayout = findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all)
        StatusBarUtils.setPaddingSmart(this, relativeLayout)

        // If the "imageUri" extra is missing, imageUris stays null. Both image views then load
        // nothing, and the second one keeps its placeholder.
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("type", 1)
            imageUris = intent.getStringExtra("imageUri")
        }
        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
        Glide.with(this).load(imageUris).placeholder(R.mipmap.camera_default_pic)
            .into(findViewById<ImageView>(R.id.iv_picture_rxtx_yuantu))


        // Reset to the source image before initSelect so that only the first selection indicator
        // is visible.
        imageType = 0

        initSelect()

        val save = findViewById<TextView>(R.id.tv_picture_bbfx_save)

        // On API 30 and later the save goes through requestManageStorage. If access is already
        // granted the save runs at once; otherwise it resumes in onActivityResult.
        ClickUtils.doubleClick(save, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage { toPictureComposition() }
                } else {
                    toPictureComposition()
                }
            }
        })


        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener(
            View.OnClickListener { v: View? ->
                finish()
            })

        // The type change and the redraw happen only inside the lambda handed to loadHSReward.
        // Until that lambda runs, the selection and the main image stay as they were. The seven
        // tiles below repeat this with types 1 to 7.
        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_yuantu), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 0
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_prs), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 1
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_3dkt), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 2
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_tianshi), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 3
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_emo), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 4
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_mmf), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 5
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_bpf), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 6
                    toCreateComicImage()
                }
            }
        })

        ClickUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_picture_rxtx_fsh), object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadHSReward(this@ComicCreateActivity) {
                    imageType = 7
                    toCreateComicImage()
                }
            }
        })


    }


    /**
     * The then callback runs only when no permission is needed or access is already granted. When
     * the dialog is shown instead, then is dropped, and the save continues only through
     * onActivityResult. That handler matches the literal 1001, so passing any other requestCode
     * means the save never resumes.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode
                    )
                }
                .show()
        } else {
            then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen's result code does not say whether access was granted, so the
        // permission is checked again here before saving.
        when (requestCode) {
            1001 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    ToastUtils.showLong("无法使用文件权限")
                } else {
                    toPictureComposition()
                }
            }
        }
    }

    /**
     * Shows exactly one indicator for imageType in 0 to 7. Any other value hides all eight.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility =
            if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility =
            if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility =
            if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility =
            if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility =
            if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility =
            if (imageType == 5) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_6).visibility =
            if (imageType == 6) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_7).visibility =
            if (imageType == 7) View.VISIBLE else View.GONE
    }


    /**
     * All saving runs inside the loadFull callback. Type 0 rereads the source file and saves it as
     * a new bitmap, and unlike savePicture it does not add the path to the "templates" list. Types
     * 1 to 7 save their cached slot.
     */
    internal fun toPictureComposition() {
        loadFull(this@ComicCreateActivity) {
            when (imageType) {
                0 -> {
                    val original = FileImageUtils.bytes2Bitmap(
                        FileImageUtils.readFileByBytes(
                            imageUris
                        )
                    )

                    val savedPath = FileImageUtils.saveBitmap(original, this@ComicCreateActivity)

                    // Asks the media scanner to index the new file so that it appears in the
                    // gallery.
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$savedPath")
                        )
                    )
                    successfullySaved()
                }

                1 -> {
                    savePicture(bitmap1)
                }

                2 -> {
                    savePicture(bitmap2)
                }

                3 -> {
                    savePicture(bitmap3)
                }

                4 -> {
                    savePicture(bitmap4)
                }

                5 -> {
                    savePicture(bitmap5)
                }

                6 -> {
                    savePicture(bitmap6)
                }

                7 -> {
                    savePicture(bitmap7)
                }
            }
        }
    }

    /**
     * A null bitmap means that style was never generated, so the user is asked to generate it
     * again. Any exception during saving, including a null path from saveBitmap reaching
     * savedPath!!, ends in the save-failed toast.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {
                val savedPath = FileImageUtils.saveBitmap(
                    bitmap, this@ComicCreateActivity
                )
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savedPath")
                    )
                )
                // The new path goes to the front, so the list is ordered newest first. For
                // example, [a, b] becomes [p, a, b]. An empty list is replaced by a fresh
                // ArrayList that holds only the new path.
                var dataList: MutableList<String> =
                    CacheDataManager.getInstance().getDataList<String>("templates")
                if (dataList.size > 0) {
                    dataList.add(0, savedPath!!)
                } else {
                    dataList = ArrayList()
                    dataList.add(savedPath!!)
                }
                CacheDataManager.getInstance().setDataList(
                    "templates", dataList
                )

                successfullySaved()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }


    /**
     * Sends the source image for the selected style (1 to 7) and fills the matching bitmap slot.
     * Type 0 or any value outside 1 to 7 leaves style empty. That path shows the fail dialog and
     * dismisses the loading dialog opened just above.
     */
    fun loadRxml() {
        // The loading dialog is shown before the style check. This lets the empty-style branch
        // close it through unLoading(false).
        loading()
        var style = ""
        when (imageType) {
            1 -> {
                style = "pixar"
            }

            2 -> {
                style = "3d_cartoon"
            }

            3 -> {
                style = "angel"
            }

            4 -> {
                style = "demon"
            }

            5 -> {
                style = "amcartoon"
            }

            6 -> {
                style = "bopu_cartoon"
            }

            7 -> {
                style = "ukiyoe_cartoon"
            }
        }
        if (style.isEmpty()) {
            unLoading(false)
            return
        }
        // Compresses the source file with gear 4 and Base64-encodes the compressed file's bytes as
        // the request body. Every callback posts its dialog and view work through runOnUiThread.
        Luban.compress(this, FileImageUtils.getFileByPath(imageUris)).putGear(4).launch(object :
            OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                val imageBase64 = Base64Utils.encode(FileImageUtils.readFileByBytes(file?.absolutePath))
                // Besides the display type, the encoded image and the style name, the call takes
                // two empty strings and -1 as fixed arguments.
                ComicHomeApi().loadHS(
                    homeDisplayType,
                    imageBase64,
                    "",
                    "",
                    -1,
                    style,
                    object : ComicLoadCallback {
                        // On success the loading dialog is closed first, then loadFinish decodes
                        // the payload into the slot for the current type.
                        override fun finish(data: String?) {
                            runOnUiThread {
                                unLoading(true)
                                loadFinish(data)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                unLoading(false)
                            }
                        }
                    })

            }

            // A compression failure ends the same way as a request failure, with the fail dialog
            // and the loading dialog dismissed.
            override fun onError(e: Throwable?) {
                runOnUiThread {
                    unLoading(false)
                }
            }
        })
    }


    /**
     * Decodes the Base64 payload to a bitmap and stores it in the slot chosen by imageType when
     * the result arrives, then shows it in the main view. Type 0 or any value outside 1 to 7
     * changes nothing. If decoding returns null, the slot stays null and the next selection of
     * that style fetches again.
     */
    internal fun loadFinish(data: String?) {
        when (imageType) {
            1 -> {
                bitmap1 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap1)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            2 -> {
                bitmap2 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap2)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            3 -> {
                bitmap3 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap3)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            4 -> {
                bitmap4 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap4)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            5 -> {
                bitmap5 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap5)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            6 -> {
                bitmap6 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap6)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            7 -> {
                bitmap7 = FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide.with(this).load(bitmap7)
                    .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }
        }
    }


    /**
     * First clears the main image and updates the indicators. It then either shows the cached
     * bitmap for the selected style or calls loadRxml when that slot is empty. Type 0 reloads the
     * source image and never makes a request.
     */
    internal fun toCreateComicImage() {
        resetui()

        when (imageType) {
            0 -> {
                Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
            }

            1 -> {
                if (bitmap1 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap1)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            2 -> {
                if (bitmap2 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap2)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            3 -> {
                if (bitmap3 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap3)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            4 -> {
                if (bitmap4 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap4)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            5 -> {
                if (bitmap5 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap5)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            6 -> {
                if (bitmap6 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap6)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }

            7 -> {
                if (bitmap7 == null) {
                    loadRxml()
                } else {
                    Glide.with(this).load(bitmap7)
                        .into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
                }
            }
        }


    }


    private fun resetui() {
        initSelect()
        // Loading an empty string clears the main view, so the previous style does not stay on
        // screen while a new one is fetched.
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture_rxtx_picture))
    }


    /**
     * A single LoadingDialog is created on first use and shown again on later calls.
     */
    private fun loading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * Each failure builds and shows a new LoadFailDialog. The shared loading dialog is dismissed
     * only if it is currently showing, so this is harmless when loading() was never called.
     */
    internal fun unLoading(success: Boolean) {


        if (!success) {
            val loadFailDialog = LoadFailDialog(this)
            loadFailDialog.show()
        }
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }

    }


    /**
     * The success dialog is created lazily once and then reused for every later save.
     */
    private fun successfullySaved() {
        if (successfullySavedDialog == null) {
            successfullySavedDialog = SaveSuccessDialog(this@ComicCreateActivity)
        }
        successfullySavedDialog!!.show()
    }
}
