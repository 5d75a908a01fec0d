/*
 * Lets the user file the photos picked in the album under one clothing subcategory. It reads the
 * picked URIs from the intent's "imageUriList" extra. It then shows their count and the first one
 * as a preview. A tap in the category grid stores the chosen subcategory in wardrobeInfo and
 * switches the save button. Saving adds one item per picked photo to that subcategory's stored
 * list in WardrobeRepository and refuses any result above 50 items.
 */
package com.fenrevan.esmvmd.picture

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.app.ui.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadFull
import kotlinx.android.synthetic.main.activity_wardrobe_add.*

class AddWardrobeActivity : BaseActivity() {
    /**
     * 相册勾选的图片
     * */
    private var imageUrisList: ArrayList<String>? = null
    private var addWardrobeAdapter: AddWardrobeAdapter? = null
    // Holds no subcategory (parentId and id are -1) until the adapter reports a tap. Its parentId
    // and id then decide which stored list the save step extends.
    private var wardrobeInfo = WardrobeItem(-1, "", "", -1, -1)

    override fun setLayoutId(): Int {
        return R.layout.activity_wardrobe_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, rl_wardrobe_add_top)
        StatusBarUtils.darkMode(this)
        // initData relies on this field being read here. It stays null when the extra is absent,
        // and then nothing is previewed or added.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        //分类
        recycler_wardrobe_add.layoutManager = GridLayoutManager(this, 3)
        // The callback replaces wardrobeInfo with the tapped category and enables saving only
        // while ifChoose is true.
        addWardrobeAdapter = AddWardrobeAdapter(wardrobeCategories()).also { ada ->
            ada.then = { _, wardrobe, ifChoose ->
                wardrobeInfo = wardrobe
                tv_wardrobe_add_save.isEnabled = ifChoose
            }
        }
        recycler_wardrobe_add.adapter = addWardrobeAdapter
        //关闭
        ClickUtils.doubleClick(iv_wardrobe_add_back, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        ClickUtils.doubleClick(iv_wardrobe_add_close, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        //保存
        ClickUtils.doubleClick(tv_wardrobe_add_save, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                //先获取当前分类已保存的衣服图片集
                val wardrobeList = WardrobeRepository.wardrobeList
                // Starts as an empty list for a subcategory with nothing stored. If a repository
                // entry matches both parentId and id, its wardrobes list is used instead. If
                // several entries match, the last one wins.
                var listData = arrayListOf<WardrobeItem>()
                if (wardrobeList.isNotEmpty()) {
                    for (item in wardrobeList) {
                        if (item.parentId == wardrobeInfo.parentId && item.id == wardrobeInfo.id) {
                            listData = item.wardrobes
                        }
                    }
                }
                //若已存在50件则提示不可添加
                if (listData.size >= 50) {
                    ToastUtils.showShort("每个分类最多可添加50件衣服")
                    return
                }
                //若当前分类未达50件则添加相册中勾选的
                imageUrisList?.let { list ->
                    if (list.size > 0) {
                        for (i in list.indices) {
                            // Each new item takes the list's current size as its id, so ids
                            // continue from the stored count. For example, 47 stored items plus 3
                            // picks get ids 47, 48 and 49.
                            listData.add(WardrobeItem(listData.size, "", list[i], wardrobeInfo.parentId, wardrobeInfo.id))
                        }
                    }
                }
                //若超过50件则提示不可添加，否则保存
                if (listData.size > 50) {
                    ToastUtils.showShort("每个分类最多可添加50件衣服")
                } else {
                    // The insert and finish run inside the lambda given to loadFull, so they
                    // happen only when loadFull invokes it.
                    this@AddWardrobeActivity.loadFull {
                        wardrobeInfo.wardrobes = listData
                        WardrobeRepository.insertWardrobe(wardrobeInfo)
                        finish()
                    }
                }
            }
        })
    }

    override fun initData() {
        //加载图片并显示勾选了几张
        imageUrisList?.let { list ->
            if (list.isNotEmpty()) {
                // Shows how many photos were picked, but only the first one is loaded as the
                // preview.
                val numberStr = list.size.toString()
                tv_wardrobe_add_number.text = numberStr
                //Glide图片常用设置
                val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)
                Glide.with(this)
                    .load(list[0])
                    .apply(options)
                    .into(iv_wardrobe_add_picture)
            }
        }
    }

    // Builds a flat table of categories. Entries whose fourth argument is -1 are top-level groups,
    // and their first argument is the group index. Each child carries its group's index as the
    // fourth argument and is numbered from 0 within that group. This (parentId, id) pair is the
    // key the save step matches on.
    private fun wardrobeCategories(): MutableList<WardrobeItem> {
        val urls = mutableListOf<WardrobeItem>()
        urls.add(WardrobeItem(0, "上装", "", -1))
        urls.add(WardrobeItem(0, "短袖", "", 0))
        urls.add(WardrobeItem(1, "长袖", "", 0))
        urls.add(WardrobeItem(2, "卫衣", "", 0))
        urls.add(WardrobeItem(3, "毛衣", "", 0))
        urls.add(WardrobeItem(4, "秋衣", "", 0))
        urls.add(WardrobeItem(5, "其他", "", 0))
        urls.add(WardrobeItem(1, "下装", "", -1))
        urls.add(WardrobeItem(0, "短下装", "", 1))
        urls.add(WardrobeItem(1, "长裤", "", 1))
        urls.add(WardrobeItem(2, "长裙", "", 1))
        urls.add(WardrobeItem(3, "棉裤", "", 1))
        urls.add(WardrobeItem(4, "其他", "", 1))
        urls.add(WardrobeItem(2, "套装", "", -1))
        urls.add(WardrobeItem(0, "夏装套装", "", 2))
        urls.add(WardrobeItem(1, "长袖连衣裙", "", 2))
        urls.add(WardrobeItem(2, "秋装套装", "", 2))
        urls.add(WardrobeItem(3, "冬装套装", "", 2))
        urls.add(WardrobeItem(3, "外套", "", -1))
        urls.add(WardrobeItem(0, "薄外套", "", 3))
        urls.add(WardrobeItem(1, "厚外套", "", 3))
        urls.add(WardrobeItem(2, "羽绒服", "", 3))
        urls.add(WardrobeItem(4, "配饰", "", -1))
        urls.add(WardrobeItem(0, "包包", "", 4))
        urls.add(WardrobeItem(1, "围巾", "", 4))
        urls.add(WardrobeItem(2, "毛呢帽", "", 4))
        urls.add(WardrobeItem(3, "鸭舌帽", "", 4))
        urls.add(WardrobeItem(4, "其他", "", 4))
        urls.add(WardrobeItem(5, "鞋子", "", -1))
        urls.add(WardrobeItem(0, "帆布鞋", "", 5))
        urls.add(WardrobeItem(1, "马丁靴", "", 5))
        urls.add(WardrobeItem(2, "凉拖鞋", "", 5))
        urls.add(WardrobeItem(3, "运动鞋", "", 5))
        urls.add(WardrobeItem(4, "其他", "", 5))
        return urls
    }
}
