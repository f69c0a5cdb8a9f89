/*
 * Screen that lists shortcut instructions for the assistant named by the assistantId extra and
 * returns the tapped one to the caller. onCreate wires the dismiss taps, builds the instructions
 * URL and asks FloatingViewModel for the first page. As items arrive it swaps the header image and
 * the adapter data. A tapped item comes back as JSON under result code 10001.
 */
package com.rentedex.collie.ui.floating

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.rentedex.collie.R
import com.rentedex.collie.databinding.ActivityFloatingBinding
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.model.network.FloatingItem
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FloatingActivity : Hilt_FloatingActivity(), FloatingAdapter.OnItemClickListener {
    private val vm: FloatingViewModel by viewModels()
    private val adapter = FloatingAdapter(listOf(), this)
    private lateinit var binding: ActivityFloatingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFloatingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Taps on the top, bottom, click area and close button all just finish without setting a
        // result.
        binding.topLayout.setOnClickListener {
            finish()
        }

        binding.bottomLayout.setOnClickListener {
            finish()
        }

        binding.clickArea.setOnClickListener {
            finish()
        }
        binding.closeButton.setOnClickListener {
            finish()
        }

        // 设置RecyclerView的布局管理器和适配器
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter


        //创建快捷指令列表
        //加载数据，展示到界面上，空状态处理
        val assistantId = intent.getStringExtra("assistantId").run {
            // This return exits onCreate, so without the extra nothing is loaded and the list
            // stays empty.
            if (this==null){
                return
            }
            this
        }
        // The literal text replaceParam is replaced case-sensitively with the id; for id 42, a
        // template containing /replaceParam/ becomes /42/.
        val instructionsUrl =
            UrlConfigManager.getFullUrl("instructions", this).replace("replaceParam",assistantId,false)
        // Requests page 1 with up to 10 items.
        vm.load(FIRST_PAGE,assistantId,PAGE_SIZE,instructionsUrl)
        vm.items.observe(this) {
            // An empty result only changes the image; the adapter keeps whatever it showed before.
            if (it.isEmpty()) {
                binding.floatingText.setImageResource(R.drawable.shortcut_null)
            } else {
                binding.floatingText.setImageResource(R.drawable.floating_text)
                //展示到界面上
                adapter.updateData(it)
            }
        }
    }


    override fun onItemClick(item: FloatingItem) {
        // The item travels as a Gson JSON string under result_data_key, with result code 10001.
        setResult(10001, Intent().putExtra("result_data_key",Gson().toJson(item)))
        finish()
    }

    companion object {
        private const val TAG = "FloatingActivity"
        //第一页
        private const val FIRST_PAGE = 1
        //每页最大条数
        private const val PAGE_SIZE = 10
    }

    /**
     * Every resume sends a local broadcast with action GOS, which reaches only receivers
     * registered with this app's LocalBroadcastManager.
     */
    override fun onResume() {
        super.onResume()
        // 创建一个广播Intent
        val intent = Intent("GOS")
        // 发送广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
