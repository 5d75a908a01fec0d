/*
 * Captures a photo with CameraX and hands its file path to AddWardrobeActivity. Once the preview
 * view is attached, startCamera binds preview, capture and a frame-discarding analysis use case to
 * the activity lifecycle for the lens in lensFacing; toggleCamera flips the lens and rebinds
 * everything. The capture button first passes a storage gate (all-files access from API 30, the
 * two runtime storage permissions below it). takePicture then writes a timestamped file into
 * outputDirectory on cameraExecutor, and its callback shows the shot on the main thread before
 * saveImage may rewrite it mirrored, launches the next screen and finishes. A display listener and
 * an orientation listener keep imageCapture's target rotation current.
 */
package com.fenrevan.esmvmd.picture

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.common.utils.BitmapUtil
import com.common.utils.CacheDataManager
import com.common.utils.ClickUtils
import com.common.utils.ConfigStore
import com.common.utils.FileImageUtils
import com.common.utils.PermissionUtils
import com.common.utils.SpUtils
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R
import com.jj.weather.starfog.ui.splash.SplashActivityZs
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ad.loader.loadInter
import com.tool.app.ui.dialog.PermissionDialog
import com.tool.app.ui.dialog.PermissionTipDialog

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

class TakeCameraActivity : BaseActivity() {

    /**
     * Starts on the front camera. startCamera binds this selector, takePicture picks its mirror
     * default from it, and saveImage uses it to decide whether to flip the file; toggleCamera
     * switches it between the two default selectors.
     */
    private var lensFacing = CameraSelector.DEFAULT_FRONT_CAMERA

    private var preview: Preview? = null
    /**
     * Set in the preview view's post callback before startCamera runs; the display listener reacts
     * only to changes on this id.
     */
    private var displayId: Int = -1
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Created in initView and shut down in onDestroy. Analysis frames and the capture callbacks
     * run on it, so any view work from those callbacks has to go through runOnUiThread.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var savedUri: Uri? = null
    /**
     * Collects the saved paths sent to AddWardrobeActivity as the "imageUriList" extra; saveImage
     * finishes the activity after one add.
     */
    private val choosePicUrlList = ArrayList<String>()

    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Checked and requested together below API 30; from API 30 requestManageStorage is used
     * instead.
     */
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Null until startCamera's listener builds it. The rotation listeners use a safe call, while
     * takePicture throws IllegalStateException if it is still null.
     */
    private var imageCapture: ImageCapture? = null
    private var isTake = false

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // When recreated from saved state, the splash screen is started in a cleared new task,
            // and the rest of initView still runs.
            startActivity(
                Intent(
                    this@TakeCameraActivity,
                    SplashActivityZs::class.java
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })
        }
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst3", true)
        isTake = intent.getBooleanExtra("isTake", false)
        //dialog设置
        val cameraDialogCount = CacheDataManager.getInstance().getParam("comera_dialog_count", 0) as Int
        // Caps the stored counter at 10: a stored 9 becomes 10, and a stored 10 stays 10 on every
        // later launch.
        if (cameraDialogCount < 10) {
            CacheDataManager.getInstance().setParam("comera_dialog_count", cameraDialogCount + 1)
        }

        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        // Assigning triggers the observable delegate even though the value matches the initial
        // one, so the light icon is set to its off image.
        flashMode = ImageCapture.FLASH_MODE_OFF

        // post waits until the view is attached, so its display is non-null when displayId and the
        // rotation in startCamera are read from it.
        findViewById<PreviewView>(R.id.previewView).post {
            this@TakeCameraActivity.displayId = findViewById<PreviewView>(R.id.previewView).display.displayId
            startCamera()
        }

        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // The toggle runs inside the callback given to loadInter. OFF becomes ON and the icon
            // changes; if the camera is not bound yet, only the field changes, and startCamera
            // applies it when it builds ImageCapture.
            loadInter(this) {
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                imageCapture?.flashMode = flashMode
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        ClickUtils.doubleClick(findViewById(R.id.tv_switch_camera),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@TakeCameraActivity) {
                    toggleCamera()
                }
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.iv_take_picture),object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // From API 30 capture needs all-files access; below that the two storage runtime
                // permissions in storagePermissions are used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestManageStorage {
                        takePicture()
                    }
                } else {
                    if (PermissionUtils.isGran(storagePermissions, this@TakeCameraActivity)) {
                        takePicture()
                    } else {
                        // The tip dialog comes before any system prompt; the permission request is
                        // only made from its sure() callback.
                        val selectDialog = PermissionTipDialog(this@TakeCameraActivity,1)
                        selectDialog.setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener{
                            override fun sure() {
                                val rxPermissions = RxPermissions(this@TakeCameraActivity)
                                // requestEachCombined emits one result that is granted only when
                                // every permission in storagePermissions is granted; both denial
                                // cases show the same dialog.
                                rxPermissions.requestEachCombined(*storagePermissions)
                                    .subscribe { permission ->
                                        if (permission.granted) {
                                            takePicture()
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            showStoragePermissionDialog()
                                        } else {
                                            showStoragePermissionDialog()
                                        }
                                    }
                            }

                        })
                        selectDialog.show()

                    }
                }
            }

        })
    }

    private lateinit var permissionsLoseDialog: PermissionDialog
    fun showStoragePermissionDialog() {
        PermissionDialog(this,2).show()
    }

    /**
     * Without all-files access on API 30+, confirming the dialog opens system settings and `then`
     * is not called on that path. onActivityResult continues, but only for request code 1001 and
     * by calling takePicture directly. In every other case `then` runs at once.
     */
    fun requestManageStorage(requestCode: Int = 1001, then: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val selectDialog = PermissionTipDialog(this,1)
            selectDialog.setOnSelectButtonListener(object : PermissionTipDialog.OnSelectQuitListener {
                override fun sure() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivityForResult(intent, requestCode)
                }


            })
            selectDialog.show()


        } else {
            // API < 30 or already granted, proceed with your operation
            then?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Access is checked again on return because the user can leave settings without granting
        // it; only when it is present does capture start.
        if (requestCode == 1001) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                // Permission not granted even after returning from Settings
                ToastUtils.showLong("\u65e0\u6cd5\u4f7f\u7528\u6587\u4ef6\u6743\u9650")
            } else {
                takePicture()
            }
        }
    }

    //系统相册图片列表，倒序排列
    private fun getSystemPhotoList(context: Context): List<String>? {
        // dataList is a shared field that is cleared on every call, so the list returned by one
        // call is emptied by the next.
        dataList.clear()
        val listImg: MutableList<String> = ArrayList()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.contentResolver
        //查询
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot, so "/a/b.JPG" gives "JPG", which lowercase()
                // turns into a match for "jpg".
                val picType = path.substring(path.lastIndexOf(".") + 1, path.length)
                when (picType.lowercase()) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        val lastFile = File(path)
                        if (lastFile.exists()) {
                            listImg.add(path)
                        }
                    }
                }
            }
            // Reverses the cursor order so the last row returned comes first.
            for (imagePath in listImg.reversed()) {
                dataList.add(imagePath)
            }
            return dataList
        }
        // Returned when the query yields no cursor or zero rows; callers get null rather than an
        // empty list.
        return null
    }

    private val dataList: MutableList<String> = ArrayList()


    override fun onStart() {
        super.onStart()
        // Enabled on every start but disabled only in onDestroy.
        orientationEventListener.enable()
    }

    private val displayListener = object : DisplayManager.DisplayListener {

        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // The elvis returns Unit when the view lookup gives null; otherwise only a change on the
        // preview's own display updates the capture rotation.
        override fun onDisplayChanged(displayId: Int) = findViewById<PreviewView>(R.id.previewView)?.let { view ->
            if (displayId == this@TakeCameraActivity.displayId) {
                Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    private fun startCamera() {
        // The listener runs on the main executor, so it can read the preview's display. A failed
        // provider future shows a toast and returns without binding anything.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this@TakeCameraActivity)

        cameraProviderFuture.addListener({

            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: java.lang.InterruptedException) {
                Toast.makeText(this@TakeCameraActivity, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: java.util.concurrent.ExecutionException) {
                Toast.makeText(this@TakeCameraActivity, "Error starting camera", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }
            val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)

            val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation

            val localCameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")


            // All three use cases ask for a 1080x1920 target resolution and share the display
            // rotation read at bind time.
            preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(Size(1080,1920))
                .build()

            imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                .setFlashMode(flashMode)
                .setTargetRotation(rotation)
                .setTargetResolution(Size(1080,1920))
                .build()

            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(1080,1920))
                .setTargetRotation(rotation)
                .build()
                .also {
                    // Each frame is closed at once; CameraX delivers no further frames to an
                    // analyzer until the current one is closed.
                    it.setAnalyzer(cameraExecutor, ImageAnalysis.Analyzer { imageProxy ->
                        imageProxy.close()
                    })
                }

            // Clears whatever was bound before, so a rebind after toggleCamera replaces the old
            // lens's use cases instead of adding to them.
            localCameraProvider.unbindAll()

            try {
                localCameraProvider.bindToLifecycle(
                    this@TakeCameraActivity, lensFacing, preview, imageCapture, imageAnalysis
                )

                // The surface is attached only after a successful bind. A bind failure is logged
                // and the preview is left without a surface.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }
        }, ContextCompat.getMainExecutor(this@TakeCameraActivity))
    }

    @SuppressLint("RestrictedApi")
    fun takePicture() {

        // Throws if the camera has not finished binding yet; the button handlers do not check this
        // first.
        val localImageCapture = imageCapture ?: throw IllegalStateException("Camera initialization failed.")

        val metadata = ImageCapture.Metadata().apply {
            // With nothing stored, the back camera reads true and gets isReversedHorizontal false,
            // while the front camera reads false and gets true.
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                isReversedHorizontal = !ConfigStore.getInstance().getBoolean("camera_mirror", true)
            } else {
                isReversedHorizontal = !ConfigStore.getInstance().getBoolean("camera_mirror", false)
            }
        }
        if (!File(outputDirectory).exists()) {
            File(outputDirectory).mkdirs()
        }
        // The name is the current epoch milliseconds, so captures are unique only if they are at
        // least a millisecond apart.
        val photoFile = File(
            outputDirectory,
            System.currentTimeMillis().toString() + ".png"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata)
            .build()

        localImageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            @SuppressLint("RestrictedApi")
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Falls back to a file Uri built from photoFile when the results carry no Uri.
                savedUri = if (outputFileResults.savedUri == null) {
                    Uri.fromFile(photoFile)
                } else {
                    outputFileResults.savedUri
                }
                // onImageSaved runs on cameraExecutor, so the view switch, Glide load and
                // saveImage are moved to the main thread. The preview and controls are hidden in
                // favour of the captured image.
                runOnUiThread {
                    findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_take_picture).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_take_image_show).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_setting_take_camera).visibility = View.GONE
                    Glide.with(this@TakeCameraActivity).load(savedUri).into(findViewById<ImageView>(R.id.iv_take_image_show))
                    saveImage(savedUri)
                }
            }

            override fun onError(exception: ImageCaptureException) {
                Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                exception.printStackTrace()
            }
        })
    }

    @SuppressLint("Range")
    private fun saveImage(savedUri: Uri?) {
        val path =
            FileImageUtils.getPath(this, savedUri)
        // The first two manufacturer checks leave the file as captured. The third, on API 28+,
        // rewrites it only for the back camera, rotated by its EXIF degree and then flipped. On
        // every other device the front camera is flipped without rotation.
        if (Build.MANUFACTURER.uppercase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase() == "VIVO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else if (Build.MANUFACTURER.uppercase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val bitmap =
                BitmapFactory.decodeFile(path)
            if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
                val degree = BitmapUtil.readPictureDegree(path)
                val uprightBitmap = if (degree != 0) {
                    BitmapUtil.rotateBitmap(bitmap, degree)
                } else {
                    bitmap
                }
                // postScale(-1, 1) mirrors across the vertical axis; createBitmap applies it with
                // filtering to the whole upright bitmap.
                val matrix = Matrix()
                matrix.postScale(-1f, 1f) //镜像水平翻转
                val mirroredBitmap = Bitmap.createBitmap(
                    uprightBitmap,
                    0,
                    0,
                    uprightBitmap.width,
                    uprightBitmap.height,
                    matrix,
                    true
                )
                if (!File(path).exists()) {
                    File(path).mkdirs()
                }

                val file = File(path)
                try {
                    val out =
                        FileOutputStream(file)
                    // The rewrite replaces the file at the same path with PNG data, whose quality
                    // argument Bitmap.compress ignores. Any exception is swallowed, so the flow
                    // below runs even when nothing was written.
                    if (mirroredBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush()
                        out.close()
                    }
                } catch (e: Exception) {
                }
            }
        } else if (lensFacing == CameraSelector.DEFAULT_FRONT_CAMERA) {
            val bitmap =
                BitmapFactory.decodeFile(path)
            //镜像翻转
            val matrix = Matrix()
            matrix.postScale(-1f, 1f) //自拍镜像水平镜像翻转
            val mirroredBitmap =
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
            if (!File(path).exists()) {
                File(path).mkdirs()
            }
            val file = File(path)
            try {
                val out =
                    FileOutputStream(file)
                if (mirroredBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                    out.flush()
                    out.close()
                }
            } catch (e: Exception) {
            }
        }
        // Added whether or not the file was rewritten above.
        choosePicUrlList.add(path)

        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$path")
            )
        )
        val intent = Intent(
            this,
            AddWardrobeActivity::class.java
        )
        intent.putStringArrayListExtra(
            "imageUriList",
            choosePicUrlList
        )
        startActivity(intent)
        // The activity finishes right after the next screen starts, so each capture session yields
        // one photo.
        finish()
    }


    /**
     * The flash choice survives the switch because startCamera reads flashMode when it builds the
     * new ImageCapture.
     */
    fun toggleCamera() {
        lensFacing = if (lensFacing == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }

        startCamera()
    }

    /**
     * Compares the long/short ratio with both targets, and ties go to 4:3. A 1080x2400 screen
     * gives 2.22, which is 0.44 from 16:9 and 0.89 from 4:3, so the result is 16:9; 1536x2048
     * gives exactly 4:3.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the executor that the capture callbacks run on, and removes the listeners
        // registered in initView and onStart.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
        orientationEventListener.disable()
    }

    companion object {
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /**
     * Created lazily on the first onStart. Device degrees map to the opposite Surface rotation:
     * 45–134 gives 270, 135–224 gives 180, 225–314 gives 90, and the rest gives 0, so orientation
     * 90 yields ROTATION_270. Only imageCapture is updated.
     */
    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                val rotation = when (orientation) {
                    in 45 until 135 -> {
                        Surface.ROTATION_270
                    }

                    in 135 until 225 -> {
                        Surface.ROTATION_180
                    }

                    in 225 until 315 -> {
                        Surface.ROTATION_90
                    }

                    else -> {
                        Surface.ROTATION_0
                    }
                }
                imageCapture?.targetRotation = rotation
            }
        }
    }
    /**
     * Every assignment swaps the light icon. The value is also the source startCamera uses for the
     * flash mode of each new ImageCapture.
     */
    private var flashMode by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(
            if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_camera_title_light_on else
                R.mipmap.ic_camera_title_light
        )
    }

    /**
     * Lazy because it reads resources, which are only available once the activity is set up; it is
     * first evaluated in takePicture. It is the root path plus a folder named after the app.
     */
    protected val outputDirectory: String by lazy {
        FileImageUtils.getRootPath().path + "/" + resources.getString(R.string.app_name)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_take_camera
    }
}
