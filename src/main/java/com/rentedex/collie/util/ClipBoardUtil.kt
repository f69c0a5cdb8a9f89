package com.rentedex.collie.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.rentedex.collie.LoadActivity
import com.rentedex.collie.dialog.BindServerDialog
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.http.url.ServerInfoManager

object ClipBoardUtil {
    /**
     * This is singleton state shared by every caller, and at most one dialog is kept at a time.
     */
    var dialog: BindServerDialog? = null
    fun checkClipboardByDialog(context: BaseActivity, callback: (String) -> Unit = {}) {
        listenClipboard(context, { s1, s2 ->
            if (dialog?.mContext != context) {
                // Created on first use and reused by later calls from the same screen until that
                // screen is destroyed; another screen gets its own.
                dialog = BindServerDialog(context)
                // Comparing by identity means that destroying an older screen does not clear a
                // dialog that a newer screen has already replaced.
                context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY && dialog?.mContext === context) dialog = null
                })
            }
            val serverAddress = "$s1${if (s2.isEmpty()) "" else ":"+s2}"
            dialog?.show()
            dialog?.setServer(serverAddress)
            dialog?.replaceUrlDelay(ServerInfoManager.isSavedServerInfo())
            // On dismiss the callback receives an empty string, not the address.
            dialog?.onDismiss { callback("") }
        })
    }

    fun checkClipboard(context: Activity, callback: (String) -> Unit) {
        listenClipboard(context, { s1, s2 ->
            callback("$s1${if (s2.isEmpty()) "" else ":"+s2}")
        })
    }

    /**
     * 监听剪切板
     */
    fun listenClipboard(context: Activity,callback: (String, String) -> Unit) {
        SPUtil(context)
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 检查剪切板是否有内容
        if (clipboard.hasPrimaryClip()) {
            // 获取剪切板内容
            val primaryClip = clipboard.primaryClip ?: return
            val clipboardText = primaryClip.getItemAt(0).text
            Log.d("Clipboard", "剪切板内容: $clipboardText")
            if (clipboardText == null) return
            // regex.find matches anywhere in the text, so an address surrounded by other words is
            // still picked up.
            val parseUrlWithPort = parseUrlWithPort(clipboardText.toString())
            if (!(parseUrlWithPort == null
                        || context is LoadActivity
                        || context.isFinishing)
                && !ServerInfoManager.isSavedServerInfo(parseUrlWithPort.hostWithOutPort, parseUrlWithPort.port)
                        && isLegalUrl(parseUrlWithPort.hostWithOutPort, parseUrlWithPort.port)) {
                CommonDialog(
                    context,
                    "是否允许粘贴",
                    "",
                ).setLeftText("不允许")
                    .setRightText("允许")
                    .setLeftClick {
                        // Clearing on both answers means the same clipboard text will not prompt
                        // again on the next check.
                        clearClipboard(clipboard)
                    }
                    .setRightClick {
                        callback(parseUrlWithPort.hostWithOutPort, parseUrlWithPort.port)
                        clearClipboard(clipboard)
                    }
                    .allowOutCancel(false)
                    .show()
            }
        }
    }

    fun clearClipboard(clipboard: ClipboardManager) {
        // After this, the clip text is empty, which the parser cannot match because a host needs
        // at least one dot, so no prompt appears.
        val clipData = ClipData.newPlainText("", "")

        clipboard.setPrimaryClip(clipData)
    }

    data class ParsedUrl(
        var hostWithOutPort: String, // 协议和主机名，不含端口
        var port: String          // 单独的端口号
    )
    /**
     * 使用正则表达式解析 URL 并提取端口号
     *
     * @param url 输入 URL，例如 "http://example.com:12345/path?query=1"
     * @return ParsedUrl 包含主机名和端口号
     */
    fun parseUrlWithPort(url: String): ParsedUrl? {
        // 定义正则表达式，提取协议、域名和端口号
        val regex = "(https?://)?((?:[a-zA-Z0-9\\-]+\\.)+[a-zA-Z0-9\\-]+)(:\\d+)?(/[^?\\s#]*)?(\\?[^#\\s]*)?(#[^\\s]*)?".toRegex()

        // 匹配输入的 URL
        val matchResult = regex.find(url) ?: return null

        // 提取协议、主机名和端口
        val protocol = matchResult.groupValues[1] // http:// 或 https://
        val domain = matchResult.groupValues[2]   // 主机名
        var port: String? = matchResult.groupValues[3].removePrefix(":") // 提取并去除冒号
        /**
         * An absent port group comes back as "", which becomes null here so the default below
         * applies.
         */
        if (port!!.length <=0) {
            port = null
        }
        // 如果没有显式指定端口，则根据协议提供默认值
        if (port.isNullOrEmpty()) {
            port = if (protocol.contains("https")) "443" else "80"
        }

        // 提取其他部分，若存在则拼接起来
        val path = matchResult.groupValues[4] // 路径
        val query = matchResult.groupValues[5] // 查询参数
        val fragment = matchResult.groupValues[6] // 片段

        // 移除所有的中文字符
        val cleanedPath = path.replace(Regex("[\u4e00-\u9fa5]"), "")
        val cleanedQuery = query.replace(Regex("[\u4e00-\u9fa5]"), "")
        val cleanedFragment = fragment.replace(Regex("[\u4e00-\u9fa5]"), "")

        // 拼接清理后的 URL
        val sb = protocol + domain + port + cleanedPath + cleanedQuery + cleanedFragment
        // 协议加主机名（去掉端口、路径、查询、片段等）
        val hostWithOutPort = protocol + domain

        // 返回解析后的结果
        return ParsedUrl(
            hostWithOutPort = hostWithOutPort, // 返回协议和主机名
            port = port           // 返回监听的端口号
        )
    }

    fun isLegalUrl(originHost:String,originPort:String): Boolean {
        val host: String = originHost.replace("http://", "").replace("https://","")
        val port = originPort

        // 检查是否为IP地址（更严格的IPv4校验）
        fun isValidIpAddress(ip: String): Boolean {
            // 使用正则表达式确保字符合法
            if (!ip.matches("^[0-9.]+$".toRegex())) return false
            val octets = ip.split(".")
            if (octets.size != 4) return false
            return octets.all {
                (it.toIntOrNull() ?: -1) in 0..255
            }
        }

        // 验证端口是否合法
        fun isValidPort(port: String): Boolean {
            // Digit strings too long for an Int make toIntOrNull return null, which maps to -1 and
            // is rejected.
            return port.matches("^[0-9]+$".toRegex()) && (port.toIntOrNull() ?: -1) in 0..65535
        }

        // 仅由数字和点组成时按 IP 地址校验
        if (host.matches("^[0-9.]+$".toRegex())) {
            if (!isValidIpAddress(host)) return false
            return isValidPort(port)
        }

        // 检查 Host 是否为域名
        if (isValidPort(port)) {
            if (!host.contains(".")) return false
            val topLevelDomain = splitTopLevelDomain(host)
            // For example, "sub.example.com" splits into ("sub.example", "com"): the left part may
            // have at most 46 characters and the top-level part at most 6.
            return topLevelDomain != null && topLevelDomain.first.length <= 46 && topLevelDomain.second.length <= 6
        }

        return false
    }

    // 高效的顶级域名切割方法
    fun splitTopLevelDomain(url: String): Pair<String, String>? {
        val lastDotIndex = url.lastIndexOf(".") // 查找最后一个点
        // The result is null when there is no dot, when the only last dot is at index 0, or when
        // the host ends with a dot.
        return if (lastDotIndex > 0 && lastDotIndex < url.length - 1) {
            val domain = url.substring(0, lastDotIndex) // 域名部分
            val tld = url.substring(lastDotIndex + 1)  // 顶级域名部分
            Pair(domain, tld)
        } else {
            null // 非法格式
        }
    }

    fun isLegalUrl(url: String): Boolean {
        val parsedUrl = parseUrlWithPort(url)
        parsedUrl ?: return false
        return isLegalUrl(parsedUrl.hostWithOutPort,parsedUrl.port) == true
    }

    fun completeUrl(url: String): String {
        val isLegal = isLegalUrl(url)
        if (!isLegal) return ""
        val parsedUrl = parseUrlWithPort(url)
        parsedUrl ?: return ""
        val trim = "${parsedUrl.hostWithOutPort}:${parsedUrl.port}"
        return if (!(trim.startsWith("http://") || trim.startsWith("https://")) ) "http://$trim" else trim
    }
}
