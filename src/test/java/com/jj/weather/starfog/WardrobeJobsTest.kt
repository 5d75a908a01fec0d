/*
 * Robolectric tests cover the cloud guide tab and the wardrobe tab: filtering and deleting stored
 * clothes, importing from the media store, capturing with the camera screen, the per-group limit,
 * and the permission dialogs. Gallery is registered under the "media" authority, so media queries
 * return exactly the paths a test inserts. The helpers build repository groups, read the grid
 * through its adapter data, and act on whichever dialog ShadowDialog reports as latest. Each test
 * sets the ads and storage state before launching MainActivity.
 */
package com.jj.weather.starfog

import android.Manifest.permission.CAMERA
import android.Manifest.permission.MANAGE_EXTERNAL_STORAGE
import android.app.AppOpsManager
import android.content.*
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.graphics.*
import android.net.Uri
import android.provider.MediaStore.Images.Media
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.app.home.MainActivity
import com.fenrevan.esmvmd.picture.*
import com.tool.app.ui.dialog.PermissionDialog
import com.weather.cloud.CloudAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WardrobeJobsTest {
    /**
     * In-memory provider. query ignores the uri, projection, selection and sort order, and returns
     * every inserted DATA path in insertion order as a one-column cursor. insert appends the DATA
     * value, and !! fails on null values. delete and update change nothing and return 0.
     */
    class Gallery : ContentProvider() {
        private val paths = mutableListOf<String>()
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun insert(u: Uri, v: ContentValues?) = u.also { paths += v!!.getAsString(Media.DATA) }
        override fun getType(u: Uri): String? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Scrolls and idles first so that the holder is bound. !! fails the test if it still is not.
     */
    private fun RecyclerView.cell(position: Int): View {
        scrollToPosition(position); idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Looks up views on the most recently shown dialog, so a new dialog between calls changes the
     * target.
     */
    private fun dlg(id: Int): TextView = ShadowDialog.getLatestDialog().findViewById(id)
    private fun text(vararg ids: Int) = ids.map { dlg(it).text.toString() }
    private fun wardrobe() = launchMain().also { tap(it.v(R.id.ll_three)) }
    /**
     * Reads image URLs from the adapter data of the group's first child, so it reflects the
     * filtered data rather than drawn cells.
     */
    private fun MainActivity.grid() =
        ((v<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView).adapter as WardrobeRightAdapter).data.map { it.imageUrl }
    /**
     * Taps the add button, then the chosen entry inside the dialog that opens.
     */
    private fun MainActivity.enter(entry: Int) { tap(v(R.id.tv_wardrobe_right_add)); tap(dlg(entry)) }

    /** All-files access follows the permission (app-op in its default mode). */
    private fun storage(granted: Boolean) {
        ShadowEnvironment.addExternalDir("sd")
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
        if (granted) shadowOf(app).grantPermissions(MANAGE_EXTERNAL_STORAGE)
    }
    /**
     * Builds a parent-level item with id under the given parent, holding size children with ids 0
     * until size and paths "/w/parent-id-index.png". For example, group(0, 1, 1) holds only
     * "/w/0-1-0.png". Names and other strings are empty.
     */
    private fun group(parent: Int, id: Int, size: Int) = WardrobeItem(id, "", "", parent).apply {
        repeat(size) { wardrobes.add(WardrobeItem(it, "", "/w/$parent-$id-$it.png", parent, id)) }
    }
    /**
     * Grants CAMERA before choosing the capture entry, then returns the TakeCameraActivity
     * obtained from next().
     */
    private fun openCamera(): TakeCameraActivity = wardrobe().let {
        shadowOf(app).grantPermissions(CAMERA); it.enter(R.id.tv_enter_wardrobe_capture); next(it)
    }
    private fun shoot(cam: TakeCameraActivity): Pair<AddWardrobeActivity, Bitmap> {
        tap(cam.v(R.id.iv_take_picture))
        // The capture finishes later, so the test polls until an activity start is queued before
        // reading it.
        waitFor { shadowOf(cam).peekNextStartedActivity() != null }
        // Decodes the single image path passed in the "imageUriList" extra.
        return next<AddWardrobeActivity>(cam).let { it to BitmapFactory.decodeFile(it.intent.getStringArrayListExtra("imageUriList")!!.single()) }
    }
    private fun AddWardrobeActivity.choose(p: Int) =
        tap(v<RecyclerView>(R.id.recycler_wardrobe_add).cell(p).findViewById(R.id.tv_add_wardrobe_content))
    private fun Bitmap.at(part: Float) = getPixel((width * part).toInt(), height / 2)
    /**
     * True when the pixel at 30% of the width differs from the one at 90% while the pixel at 70%
     * matches it, meaning a distinct block sits only on the left of the middle row.
     */
    private fun Bitmap.blockLeft() = at(0.3f) != at(0.9f) && at(0.7f) == at(0.9f)

    @Test
    fun cloudGuideCopiesEachCardsDescriptionAfterTheAd() {
        ads(true)
        val main = launchMain()
        tap(main.v(R.id.ll_two))
        val list = main.v<RecyclerView>(R.id.recycler_cloud)
        // Only the second card has item type 2; the other eight are type 1.
        assertEquals(listOf(1, 2, 1, 1, 1, 1, 1, 1, 1), (list.adapter as CloudAdapter).data.map { it.itemType })
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        for (position in listOf(0, 5)) {
            val card = list.cell(position)
            card.findViewById<View>(R.id.iv_cloud_copy).performClick()
            val shown = card.findViewById<TextView>(R.id.tv_cloud_details).text.toString()
            // Right after the click, the clipboard does not yet hold the text. It appears only
            // after the queued main-looper work runs.
            assertNotEquals(shown, clipboard.primaryClip?.getItemAt(0)?.text)
            idle()
            assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text)
            assertEquals("复制成功", toast())
        }
    }

    @Test
    fun wardrobeFiltersBySubcategoryAndDeletesExactlyTheTappedItem() {
        ads(false)
        // Parent 0 gets groups with ids 0 (two items) and 1 (one item); parent 1 gets id 0 (one
        // item).
        listOf(group(0, 0, 2), group(0, 1, 1), group(1, 0, 1)).forEach(WardrobeRepository::insertWardrobe)
        val main = wardrobe()
        val left = main.v<RecyclerView>(R.id.recycler_wardrobe_left)
        val names = { (left.adapter as WardrobeLeftAdapter).data.map { it.name } }
        // The left list starts with "全部", followed by parent 0's subcategories.
        assertEquals(listOf("全部", "短袖", "长袖", "卫衣", "毛衣", "秋衣", "其他"), names())
        val all = listOf("/w/0-0-0.png", "/w/0-0-1.png", "/w/0-1-0.png")
        assertEquals(all, main.grid())
        // Position 0 is "全部", so left position p selects subcategory id p − 1. Position 2 shows
        // only id 1's item.
        tap(left.cell(2))
        assertEquals(listOf("/w/0-1-0.png"), main.grid())
        tap(left.cell(0))
        assertEquals(all, main.grid())
        tap(main.v(R.id.fl_wardrobe_xiazhuang))
        assertEquals(listOf("全部", "短下装"), names().take(2))
        // The bottom-garment tab selects parent 1 and swaps which marker image is visible.
        assertEquals(View.VISIBLE to View.GONE, main.v<View>(R.id.iv_wardrobe_xiazhuang).visibility to main.v<View>(R.id.iv_wardrobe_shangyi).visibility)
        assertEquals(listOf("/w/1-0-0.png"), main.grid())
        tap(main.v(R.id.fl_wardrobe_shangyi))
        val grid = main.v<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView
        tap(grid.cell(2).findViewById(R.id.iv_wardrobe_right))
        tap(dlg(R.id.tv_delete_wardrobe_cancel))
        // Returning to the top tab shows all of parent 0, and cancelling the delete dialog keeps
        // every item.
        assertEquals(all, main.grid())
        tap(grid.cell(2).findViewById(R.id.iv_wardrobe_right))
        tap(dlg(R.id.tv_delete_wardrobe_sure))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Confirming the delete removes only grid position 2, "/w/0-1-0.png".
        assertEquals(all.take(2), main.grid())
        val again = wardrobe()
        // The deletion is stored, and parent 1's items are untouched.
        assertEquals(all.take(2), again.grid())
        tap(again.v(R.id.fl_wardrobe_xiazhuang))
        assertEquals(listOf("/w/1-0-0.png"), again.grid())
    }

    @Test
    fun aCategoryTabOpensOnAllWithItsFirstRowHighlighted() {
        ads(false)
        listOf(group(1, 0, 1), group(1, 1, 1), group(5, 1, 1)).forEach(WardrobeRepository::insertWardrobe)
        val main = wardrobe()
        val left = main.v<RecyclerView>(R.id.recycler_wardrobe_left)
        val highlighted = { (0 until left.adapter!!.itemCount).filter { left.cell(it).isSelected } }
        // A subcategory chosen in one tab is not carried over: switching tabs resets the grid to
        // "全部" for the new parent, and only row 0 stays highlighted.
        tap(left.cell(6))
        tap(main.v(R.id.fl_wardrobe_xiezi))
        assertEquals(listOf("/w/5-1-0.png"), main.grid())
        tap(left.cell(2))
        tap(main.v(R.id.fl_wardrobe_xiazhuang))
        assertEquals(listOf("/w/1-0-0.png", "/w/1-1-0.png"), main.grid())
        assertEquals(listOf(0), highlighted())
    }

    @Test
    fun importFromGalleryStoresThePicksInTheChosenGroup() {
        ads(false); storage(true)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // Five files are written to the cache, plus a "gone.jpg" path that is never created.
        val files = listOf("a.jpg", "b.jpeg", "c.png", "d.bmp", "e.gif").map { File(app.cacheDir, it).apply { writeText("x") } } +
            File(app.cacheDir, "gone.jpg")
        files.forEach { app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(Media.DATA, it.path) }) }
        val (a, b, c, d) = files.map { it.path }
        val main = wardrobe()
        main.enter(R.id.tv_enter_wardrobe_import)
        val choose = next<ChoosePictureActivity>(main)
        // The picker list starts with an empty-url entry, then existing files, newest insert
        // first. The gif and the missing file are left out, so positions 1 to 4 are d, c, b and a.
        assertEquals(listOf("", d, c, b, a), choose.dataList.map { it.url })
        val grid = choose.v<RecyclerView>(R.id.choose_picture_recycler_list)
        val strip = choose.v<RecyclerView>(R.id.choose_picture_recycler_checked)
        val complete = choose.v<View>(R.id.choose_picture_complete)
        val pick = { p: Int -> tap(grid.cell(p).findViewById(R.id.iv_choose_pic)) }
        // Two taps on the same cell tick and then untick a, so nothing is picked and complete
        // stays disabled.
        pick(4); pick(4)
        assertFalse(complete.isEnabled)
        listOf(1, 3, 2).forEach(pick)
        // The strip keeps pick order: positions 1, 3 and 2 give d, b and c.
        assertEquals(listOf(d, b, c), (strip.adapter as CheckedPicAdapter).data)
        tap(strip.cell(0).findViewById(R.id.iv_checked_delete))
        assertEquals(listOf(b, c), (strip.adapter as CheckedPicAdapter).data)
        // Deleting d from the strip also unticks it in the grid, leaving only c and b ticked.
        assertEquals(listOf(false, false, true, true, false), choose.dataList.map { it.isChecked })
        assertEquals("2", choose.v<TextView>(R.id.choose_picture_selected_quantity).text)
        tap(complete)
        waitFor { shadowOf(choose).peekNextStartedActivity() != null }
        val add = next<AddWardrobeActivity>(choose)
        assertEquals("2", add.v<TextView>(R.id.tv_wardrobe_add_number).text)
        val save = add.v<View>(R.id.tv_wardrobe_add_save)
        assertFalse(save.isEnabled)
        // Save is enabled only after a group row is chosen.
        add.choose(9)
        assertTrue(save.isEnabled)
        tap(save)
        assertTrue(add.isFinishing)
        val again = wardrobe()
        tap(again.v(R.id.fl_wardrobe_xiazhuang))
        tap(again.v<RecyclerView>(R.id.recycler_wardrobe_left).cell(2))
        // Both picks land in the bottom-garment tab, under left position 2 (subcategory 1).
        assertEquals(listOf(b, c), again.grid())
    }

    @Test
    fun picksStayTickedWhenThePickerIsLeftAndReopened() {
        ads(false); storage(true)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val (a, b) = listOf("a.jpg", "b.jpg").map { File(app.cacheDir, it).apply { writeText("x") }.path }
        listOf(a, b).forEach { app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(Media.DATA, it) }) }
        val main = wardrobe()
        main.enter(R.id.tv_enter_wardrobe_import)
        // The picker is built from the started intent so that its lifecycle can be driven
        // directly.
        val picker = Robolectric.buildActivity(ChoosePictureActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val choose = picker.get()
        val pick = { p: Int -> tap(choose.v<RecyclerView>(R.id.choose_picture_recycler_list).cell(p).findViewById(R.id.iv_choose_pic)) }
        pick(1); pick(2)
        // A full stop and restart must keep the ticks. With the list "", b, a, picks 1 and 2
        // ticked b and a.
        picker.pause().stop().restart().start().resume(); idle()
        assertEquals(listOf(false, true, true), choose.dataList.map { it.isChecked })
        // Unticks b, so only a is passed on.
        pick(1)
        tap(choose.v(R.id.choose_picture_complete))
        waitFor { shadowOf(choose).peekNextStartedActivity() != null }
        assertEquals(listOf(a), next<AddWardrobeActivity>(choose).intent.getStringArrayListExtra("imageUriList"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraTakesAPictureWithFlashAndTheBackLensThenSavesIt() {
        // Storage is not granted here, so the shutter is blocked until the grant below.
        ads(false); storage(false)
        val cam = openCamera()
        val light = cam.v<ImageView>(R.id.iv_light)
        tap(light)
        assertEquals(R.mipmap.ic_camera_title_light_on, shadowOf(light.drawable).createdFromResId)
        tap(cam.v(R.id.tv_switch_camera))
        tap(cam.v(R.id.iv_take_picture))
        // Without all-files access, the shutter shows the notice dialog, and cancelling starts no
        // activity.
        assertEquals(listOf("温馨提示"), text(R.id.tv_title))
        tap(dlg(R.id.tv_cancle))
        assertNull(shadowOf(cam).peekNextStartedActivity())
        shadowOf(app).grantPermissions(MANAGE_EXTERNAL_STORAGE)
        val (add, shot) = shoot(cam)
        // The captured image has its block on the left.
        assertTrue(shot.blockLeft())
        add.choose(1)
        tap(add.v(R.id.tv_wardrobe_add_save))
        val saved = WardrobeRepository.getWardrobeList().single()
        // Row 1 maps to parent 0, subcategory 0.
        assertEquals(listOf(0, 0), listOf(saved.parentId, saved.id))
        // The stored items keep exactly the captured paths, in order.
        assertEquals(add.intent.getStringArrayListExtra("imageUriList"), saved.wardrobes.map { it.imageUrl })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun frontLensPictureIsFlippedBackAfterTheMirroredCapture() {
        ads(false); storage(true)
        // With storage granted up front, a capture on the lens the camera opens with still yields
        // the block on the left.
        val (_, shot) = shoot(openCamera())
        assertTrue(shot.blockLeft())
    }

    @Test
    fun aGroupHoldsAtMostFifty() {
        ads(false)
        // 50 + 1 and 49 + 2 exceed the limit of 50; 48 + 2 reaches it exactly. The toasts are
        // reset so that toast() reflects only the current case.
        for ((stored, picked) in listOf(50 to 1, 49 to 2, 48 to 2)) {
            ShadowToast.reset()
            // single() and the stored sizes show that reinserting group (0, 0) replaces the
            // previous one instead of adding a second group.
            WardrobeRepository.insertWardrobe(group(0, 0, stored))
            val picks = Intent().putStringArrayListExtra("imageUriList", ArrayList(List(picked) { "/p/$it.png" }))
            val add = Robolectric.buildActivity(AddWardrobeActivity::class.java, picks).setup().get()
            add.choose(1)
            tap(add.v(R.id.tv_wardrobe_add_save))
            val full = stored + picked > 50
            // When over the limit, a toast appears, the screen stays open and the stored count is
            // unchanged. Otherwise there is no toast, the screen finishes and the group holds
            // exactly 50.
            assertEquals(if (full) "每个分类最多可添加50件衣服" else null, toast())
            assertEquals(!full, add.isFinishing)
            assertEquals(if (full) stored else 50, WardrobeRepository.getWardrobeList().single().wardrobes.size)
        }
    }

    @Test
    fun deniedPermissionsExplainWithStorageOrCameraWording() {
        ads(false); storage(false)
        val main = wardrobe()
        main.enter(R.id.tv_enter_wardrobe_import)
        assertEquals(listOf("温馨提示", "去开启"), text(R.id.tv_title, R.id.bt_setting))
        assertTrue(text(R.id.tv_permission_content)[0].contains("存储权限"))
        // The first pass returns from settings without a grant. The second re-enters import,
        // grants during the settings visit, then returns. Both passes deliver result code 0.
        for (grantedInSettings in listOf(false, true)) {
            if (grantedInSettings) main.enter(R.id.tv_enter_wardrobe_import)
            tap(dlg(R.id.bt_setting))
            val settings = shadowOf(main).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
            if (grantedInSettings) shadowOf(app).grantPermissions(MANAGE_EXTERNAL_STORAGE)
            shadowOf(main).receiveResult(settings.intent, 0, null); idle()
        }
        // The last toast is the denial message, and the queued start is the picker, opened after
        // the granted return.
        assertEquals("无法使用文件权限", toast())
        assertEquals(ChoosePictureActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.enter(R.id.tv_enter_wardrobe_capture)
        // Camera access uses different dialog wording, and its button requests CAMERA at runtime
        // instead of opening settings.
        assertEquals(listOf("相机权限", "去申请"), text(R.id.tv_title, R.id.bt_setting))
        assertTrue(text(R.id.tv_permission_content)[0].contains("相机权限"))
        tap(dlg(R.id.bt_setting))
        val ask = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(CAMERA), ask.requestedPermissions)
        // After a denial, a PermissionDialog appears. Cancelling it and entering capture again
        // shows the same dialog once more.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)); idle()
        for (attempt in 1..2) {
            assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
            assertEquals(listOf("相机权限", "去申请"), text(R.id.tv_title, R.id.tv_sure))
            tap(dlg(R.id.tv_cancel))
            if (attempt == 1) main.enter(R.id.tv_enter_wardrobe_capture)
        }
    }
}
