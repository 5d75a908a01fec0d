/*
 * Runs a screen that previews a picture given by path and turns it into one of five styled
 * variants, then saves the chosen result to storage. initView reads the intent, shows the original
 * and wires each style button through loadHSReward into toCreateComicImage. That either shows a
 * cached bitmap or calls loadRxml, which compresses the file, sends it to ComicHomeApi and stores
 * the reply in bitmap1..bitmap5 through loadFinish. imageType is the state all these methods
 * share: it picks the selection marker, the cache slot, the request code and what
 * toPictureComposition saves.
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

class PictureComicActivity : BaseActivity() {

    /**
     * One cache slot per style: bitmapN holds the result for imageType N, so each style is
     * requested at most once while it stays non-null for this activity instance.
     */
    var bitmap1: Bitmap? = null
    var bitmap2: Bitmap? = null
    var bitmap3: Bitmap? = null
    var bitmap4: Bitmap? = null
    var bitmap5: Bitmap? = null


    private var loadingDialog: LoadingDialog? = null
    private var successfullySavedDialog: SaveSuccessDialog? = null

    /**
     * Path of the source picture from the "imageUri" extra; it may be null if the extra is absent,
     * and every load, compress and save here reads from it.
     */
    private var imageUris: String? = null
    /**
     * From the "type" extra, defaulting to 1, and passed unchanged as the first argument of
     * loadHS.
     */
    private var homeDisplayType: Int = 1

    /**
     * Valid values are 0 to 5; 0 means the unmodified original, and 1 to 5 select bitmap1 to
     * bitmap5.
     */
    internal var imageType = 0 //0原图  1刘海 2常发  3刘畅  4增发  5直发

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_picture_bbfx
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Recreated by the system: restart from the splash screen
        if (savedInstanceState != null) {
            val intent: Intent = Intent(this@PictureComicActivity, SplashActivityZs::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        StatusBarUtils.setPaddingSmart(
            this,
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_all)
        )


       // Both extras are copied into fields here because the Glide loads, the compression and the
       // saves later read only the fields.
       getIntent()?.let {
           it.getIntExtra("type",1).run {
               homeDisplayType=this
           }
           it.getStringExtra("imageUri").run {
               imageUris=this
           }
       }

        // The large preview and the small original thumbnail both start from the same source path;
        // only the thumbnail has a placeholder.
        Glide
            .with(this@PictureComicActivity)
            .load(imageUris)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))

        Glide
            .with(this@PictureComicActivity)
            .load(imageUris)
            .placeholder(R.mipmap.camera_default_pic)
            .into(findViewById<ImageView>(R.id.iv_picture_bbfx_yuantu))

        // Start on the original so the first selection marker is shown before any style is
        // requested.
        imageType = 0
        initSelect()

        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_picture_bbfx_save), object : ClickUtils.OnEvent {
            override fun onEventClick() {



                // From Android 11 on, saving first needs all-files access; requestManageStorage
                // runs the save directly if access is already granted.
                if (    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage(){
                        toPictureComposition()
                    }
                } else {
                    toPictureComposition()
                }
            }
        })

        findViewById<ImageView>(R.id.iv_picture_bbfx_close).setOnClickListener { finish() }

        // All six style buttons follow one pattern: loadHSReward runs the block, and the block
        // sets imageType before toCreateComicImage, which depends on it.
        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_yuantu), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType=0
                        toCreateComicImage()
                    }
                }
            }
        )

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuhai), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType = 1
                        toCreateComicImage()
                    }
                }
            }
        )

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_changfa), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType = 2
                        toCreateComicImage()
                    }
                }
            }
        )

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_liuchang), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType = 3
                        toCreateComicImage()
                    }
                }
            }
        )

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zengfa), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType = 4
                        toCreateComicImage()
                    }
                }
            }
        )

        ClickUtils.doubleClick(
            findViewById<RelativeLayout>(R.id.rl_picture_bbfx_zhifa), object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadHSReward(this@PictureComicActivity) {
                        imageType = 5
                        toCreateComicImage()
                    }
                }
            }
        )


    }

    /**
     * The default requestCode 1001 must match the value checked in onActivityResult, otherwise the
     * save never resumes after the settings screen. When access is missing, then is not run here;
     * the save resumes only through onActivityResult.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            AlertDialog.Builder(this)
                .setMessage("本程序需要您同意允许访问所有文件权限")
                .setPositiveButton("确定") { _, _ ->
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                        requestCode
                    )
                }
                .show()
        } else then?.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Access is checked again on return because the user may leave the settings screen without
        // granting it; only a grant leads on to toPictureComposition.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtils.showLong("无法使用文件权限")
            } else {
                toPictureComposition()
            }
        }
    }


    /**
     * Shows exactly one marker for imageType 0 to 5 and hides all six for any other value.
     */
    private fun initSelect(){
        findViewById<View>(R.id.view_select_0).visibility= if(imageType==0) View.VISIBLE  else  View.GONE
        findViewById<View>(R.id.view_select_1).visibility= if(imageType==1) View.VISIBLE  else  View.GONE
        findViewById<View>(R.id.view_select_2).visibility= if(imageType==2) View.VISIBLE  else  View.GONE
        findViewById<View>(R.id.view_select_3).visibility= if(imageType==3) View.VISIBLE  else  View.GONE
        findViewById<View>(R.id.view_select_4).visibility= if(imageType==4) View.VISIBLE  else  View.GONE
        findViewById<View>(R.id.view_select_5).visibility= if(imageType==5) View.VISIBLE  else  View.GONE

    }

    /**
     * The save runs inside the loadFull callback. Type 0 decodes the source file and saves that;
     * types 1 to 5 save the cached bitmap, which is null if that style was never loaded.
     */
    internal fun toPictureComposition() {
        loadFull(this@PictureComicActivity) {
          when (imageType) {
            0 -> {
                // Unlike savePicture, this branch is outside any try block and does not add its
                // path to the "templates" list.
                val savedPath = FileImageUtils.saveBitmap(
                    FileImageUtils.bytes2Bitmap(FileImageUtils.readFileByBytes(imageUris)),
                    this@PictureComicActivity
                )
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
        }
       }
    }

    /**
     * A null bitmap shows a toast instead of saving, and any exception from saving or caching is
     * caught and reported as a failed save.
     */
    private fun savePicture(bitmap: Bitmap? = null) {
        try {
            if (bitmap != null) {

                val savedPath = FileImageUtils.saveBitmap(bitmap, this@PictureComicActivity)

                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$savedPath")
                    )
                )


                var pathList: MutableList<String> =
                    CacheDataManager.getInstance().getDataList<String>("templates")


                // Keeps the list newest first: a saved path goes to index 0, and an empty list is
                // replaced by a new ArrayList holding only that path.
                if (pathList.size > 0) {
                    pathList.add(0, savedPath)
                } else {
                    pathList = ArrayList()
                    pathList.add(savedPath)
                }


                CacheDataManager.getInstance()
                    .setDataList("templates", pathList)

                successfullySaved()

            }else{
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Requests the styled image for the current imageType, with the loading dialog shown until a
     * callback calls unLoading.
     */
    fun loadRxml(){

        loading()

        // Maps the style to the request code, for example imageType 3 gives "2" and imageType 5
        // gives "901"; 0 or any other value gives an empty string.
        var hairType = when (imageType) {
            1 -> {
                "0"
            }
            2 -> {
                "1"
            }
            3 -> {
                "2"
            }
            4 -> {
                "3"
            }
            5 -> {
                "901"
            }
            else -> {
                ""
            }
        }
        // With no code there is nothing to request, so the dialog is closed and the failure dialog
        // shown.
        if (hairType.isEmpty()){
            unLoading(false)
            return
        }

        // The source file is compressed with Luban gear 4, then its bytes are Base64-encoded and
        // sent as the image argument of loadHS.
        Luban.compress(this@PictureComicActivity, FileImageUtils.getFileByPath(imageUris))
            .putGear(4)
            .launch(object : OnCompressListener {

                override fun onStart() {

                }

                override fun onSuccess(file: File?) {

                    var imageBase64 = Base64Utils.encode(
                        FileImageUtils.readFileByBytes(file?.absolutePath)
                    )

                        ComicHomeApi().loadHS(homeDisplayType, imageBase64, "", "", -1,hairType,object :
                            ComicLoadCallback {
                            // Both the reply and error callbacks hop to the UI thread because they
                            // touch dialogs and views.
                            override fun finish(data: String) {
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

                // A compression failure ends the same way as a failed request: the loading dialog
                // closes and the failure dialog shows.
                override fun onError(e: Throwable) {
                    runOnUiThread {
                        unLoading(false)
                    }

                }
            })


    }



    /**
     * Decodes the Base64 reply into a bitmap and shows it. The slot is picked from imageType as it
     * is when the reply arrives, not when the request was sent; type 0 leaves everything
     * unchanged.
     */
    internal fun loadFinish(data: String){
        when (imageType) {
            1 -> {
                bitmap1=FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide
                    .with(this@PictureComicActivity)
                    .load(bitmap1)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            2 -> {
                bitmap2=FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide
                    .with(this@PictureComicActivity)
                    .load(bitmap2)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            3 -> {
                bitmap3=FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide
                    .with(this@PictureComicActivity)
                    .load(bitmap3)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            4 -> {
                bitmap4=FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide
                    .with(this@PictureComicActivity)
                    .load(bitmap4)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            5 -> {
                bitmap5=FileImageUtils.bytes2Bitmap(Base64Utils.decode(data))
                Glide
                    .with(this@PictureComicActivity)
                    .load(bitmap5)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }

        }
    }



    /**
     * Called after imageType is set. It first clears the preview and moves the marker, then shows
     * the original for 0, a cached bitmap if present, or starts a request through loadRxml.
     */
    internal fun toCreateComicImage(){
        resetui()
        when (imageType) {
            0 -> {
                Glide
                    .with(this@PictureComicActivity)
                    .load(imageUris)
                    .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
            }
            1 -> {
                if(bitmap1==null){
                    loadRxml()
                }else{
                    Glide
                        .with(this@PictureComicActivity)
                        .load(bitmap1)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            2 -> {
                if(bitmap2==null){
                    loadRxml()
                }else{
                    Glide
                        .with(this@PictureComicActivity)
                        .load(bitmap2)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            3 -> {
                if(bitmap3==null){
                    loadRxml()
                }else{
                    Glide
                        .with(this@PictureComicActivity)
                        .load(bitmap3)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            4 -> {
                if(bitmap4==null){
                    loadRxml()
                }else{
                    Glide
                        .with(this@PictureComicActivity)
                        .load(bitmap4)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
            5 -> {
                if(bitmap5==null){
                 loadRxml()
                }else{
                    Glide
                        .with(this@PictureComicActivity)
                        .load(bitmap5)
                        .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))
                }
            }
        }

    }

    /**
     * Loading an empty string clears the large preview so the previous style is not shown while a
     * new one loads.
     */
    private fun resetui(){

        initSelect()

            Glide
                .with(this@PictureComicActivity)
                .load("")
                .into(findViewById<ImageView>(R.id.iv_picture_bbfx_picture))


    }

    /**
     * Creates the loading dialog once and reuses it on later calls.
     */
    private fun loading() {
        if (loadingDialog == null)
            (LoadingDialog(this@PictureComicActivity).also {
                loadingDialog=it
            }).show()
        else
            loadingDialog!!.show()
    }

    /**
     * Every failure opens a new LoadFailDialog; the loading dialog is dismissed only if it exists
     * and is showing.
     */
    internal fun unLoading(success:Boolean) {
        if(!success){
            LoadFailDialog(this@PictureComicActivity).show()
        }
        if(loadingDialog!=null && loadingDialog!!.isShowing){
            loadingDialog!!.dismiss()
        }

    }

    /**
     * Like loading, creates the success dialog once and shows the same instance on each later
     * save.
     */
    private fun successfullySaved() {
        if (successfullySavedDialog == null)
            (SaveSuccessDialog(this@PictureComicActivity).also {
                successfullySavedDialog = it
            }).show()
        else
            successfullySavedDialog!!.show()
    }
}
