/*
 * Shows a vertical, unanimated list of cloud types built from hard-coded entries, with one ad row
 * placed after the first entry. initView fills the shared list, builds CloudAdapter over it and
 * attaches it, then listens for taps on each row's copy icon. A tap goes through loadInter, and
 * only its callback copies that row's description to the clipboard and shows a toast.
 */
package com.weather.cloud

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.base.BaseFragment
import com.common.utils.StatusBarUtils
import com.jj.weather.starfog.R
import com.ad.loader.loadInter
import kotlinx.android.synthetic.main.fragment_cloud.*

class CloudFragment:BaseFragment() {
    // Filled by cloudItems and handed to CloudAdapter, so the adapter's rows come from this list.
    private val dataList = mutableListOf<CloudItem>()
    private var cloudAdapter: CloudAdapter? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_cloud
    }

    override fun initView() {
        StatusBarUtils.setPaddingSmart(requireActivity(), view!!.findViewById(R.id.rl_cloud_top))
        StatusBarUtils.darkMode(requireActivity())
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        recycler_cloud.layoutManager = layoutManager
        recycler_cloud.itemAnimator = null
        // Must run before the adapter is built so the rows exist when the adapter first binds.
        cloudItems()
        cloudAdapter = CloudAdapter(requireActivity(),dataList)
        recycler_cloud.adapter = cloudAdapter
        cloudAdapter!!.setGridSpanSizeLookup { _, _, _ -> 1 }

        // Fires for views registered with addChildClickViewIds, which in CloudAdapter is only the
        // copy icon.
        cloudAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val cloud: CloudItem = adapter.data[position] as CloudItem
            when(view.id){
                R.id.iv_cloud_copy->requireActivity().loadInter {
                    // Copy the cloud description to the clipboard once the interstitial is done
                    val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", cloud.content))
                    Toast.makeText(requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    override fun initData() {
    }
    private fun cloudItems(): MutableList<CloudItem> {
        // Clearing first means repeated calls rebuild the same nine rows instead of appending
        // duplicates.
        dataList.clear()

        dataList.add(CloudItem(1,R.mipmap.icon_cloud_one,"积雨云","积雨云云顶通常呈扁平的，呈砧状或羽状，是少数可以跨越低层、中层和高层的云彩之一。当看到积雨云的时，你可以合理推测附近或许会受到恶劣天气（如降雨/冰雹）的影响。",1))
        // Its last argument is 2 where content rows use 1, matching the ad-container item type;
        // the other fields hold -1 or empty text since that layout shows none of them.
        dataList.add(CloudItem(-1,-1,"","",2))

        dataList.add(CloudItem(2,R.mipmap.icon_cloud_two,"雨层云","雨层云可以从大气层的中低层延伸出来，云层的厚度足以遮住太阳。无论何时，只要局部地区有持续的降雨或降雪(或预报提示有降雪)，它们就会产生。",1))
        dataList.add(CloudItem(3,R.mipmap.icon_cloud_three,"积云","积云的顶部是圆形的，膨胀的，在阳光照射下呈现明亮的白色,其底部却较为平坦，相对来说黑暗。当某处天气晴朗，阳光充足，积云会在上午时分出现，成长，直至傍晚消失。",1))

        dataList.add(CloudItem(4,R.mipmap.icon_cloud_four,"层积云","在多云的天气把积云铺满天空，在大气中有弱对流时，就会得到低矮、蓬松、灰或白色的，下面带有黑暗蜂窝状外观的云层一一层积云。",1))
        dataList.add(CloudItem(5,R.mipmap.icon_cloud_five,"卷积云","卷积云是由冰晶组成的生长在高海拔地区的小型白色云团，它们比高积云和层积云的个别云丘要小上许多，肉眼见只有颗粒大小。卷积云在日常少见,而且出现时长短暂，你偶尔会在冬天晴朗的时候看到它们。",1))
        dataList.add(CloudItem(6,R.mipmap.icon_cloud_six,"卷云","卷云是由微小的冰晶组成的薄薄的、白色的、纤细的几缕云，通常产生在晴朗的天气。卷云有时也会在暖锋和大规模风暴到来之前形成，所以也预示着风暴可能会来临。",1))


        dataList.add(CloudItem(7,R.mipmap.icon_cloud_seven,"高层云","高层云，属中云族。偶尔呈悬球状，分布范围较广，会遮蔽局部或全部天空，颜色呈灰白或灰蓝。高层云的出现表明该地区有上升空气，通常倾向在暖锋或闭塞锋之前形成；在冷锋，也可和积云一起出现。",1))
        dataList.add(CloudItem(8,R.mipmap.icon_cloud_eight,"碎层云","碎层云,层云的一种，是由层云分裂或由雾抬升而成的不规则碎片。该云形状多变，呈灰色或暗灰色，相比于碎积云颜色更深、结构更为分散，垂直延伸的程度更小。",1))


        return dataList
    }
}
