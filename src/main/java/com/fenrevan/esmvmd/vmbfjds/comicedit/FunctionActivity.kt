/*
 * The page titles itself from the "type" extra and opens the system gallery picker when the pick
 * button is tapped. onActivityResult turns the picked URI into a file path and forwards it, with
 * the same type, to the next page.
 */
package com.fenrevan.esmvmd.vmbfjds.comicedit

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import com.app.ui.base.BaseActivity
import com.common.utils.ClickUtils
import com.jj.weather.starfog.R
import java.io.File

/**
 * Entry of a photo tool ("type" 22, 4 or 8): the user picks a photo, which opens the style page,
 * PictureComicActivity for hair styles (8) and ComicCreateActivity otherwise, with the photo's path.
 */
class FunctionActivity : BaseActivity() {
    private var type = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_function
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra reads as 0, which later opens ComicCreateActivity.
        type = intent.getIntExtra("type", 0)
        initTitleBar(
            getString(when (type) {
                // Every type other than 22 or 4, including 8 and a missing 0, takes the last
                // title.
                22 -> R.string.tools_name_rxtx
                4 -> R.string.tools_name_nlbh
                else -> R.string.tools_name_bbfx
            })
        )
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_function_pick), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(
                    Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                    REQUEST_PICK
                )
            }
        })
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or a result without a data URI, ends here without opening another
        // page.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null) return
        val path = if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path else copyToCache(uri)
        val target = if (type == 8) PictureComicActivity::class.java else ComicCreateActivity::class.java
        startActivity(Intent(this, target).putExtra("type", type).putExtra("imageUri", path))
    }

    /** A content:// pick has no path of its own, so its bytes are copied into the cache. */
    private fun copyToCache(uri: Uri): String {
        // The timestamp keeps each pick from overwriting an earlier copy; the .jpg suffix stays
        // the same whatever the source format.
        val file = File(cacheDir, "pick_" + System.currentTimeMillis() + ".jpg")
        // A null stream throws here; use closes both streams even when the copy fails.
        contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }

    companion object {
        private const val REQUEST_PICK = 1
    }
}
