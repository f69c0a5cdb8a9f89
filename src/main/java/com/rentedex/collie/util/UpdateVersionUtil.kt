/*
 * Sends the user to this app's store listing and decides whether a reported version is newer than
 * the one written in hasNewVersion. jumpToAppStore picks a route from the device brand key: two
 * brand keys open their own store app, and every other key, including two more named brand keys,
 * uses the generic market scheme. Each store attempt falls back to a matching web page when no app
 * can handle it, and failures on the web pages are only printed. parseStandardVersion normalises a
 * version string into a fixed number of numeric parts, which hasNewVersion then compares part by
 * part.
 */
package com.rentedex.collie.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.rentedex.comi.push.DeviceBrandAdapter

/**
 * @Description: 应用商店跳转工具类 - 支持华为/小米/OPPO/Vivo/谷歌
 */
object UpdateVersionUtil {

    /**
     * 跳转到应用商店
     */
    fun jumpToAppStore(context: Context) {
        // Both the store deep links and the web fallbacks are built from the running app's own
        // package name.
        val packageName = context.packageName

        when (DeviceBrandAdapter.getMainBrand()) {
            "huawei" -> {
                jumpToHuaweiMarket(context, packageName)
            }
            "xiaomi" -> {
                jumpToMiMarket(context, packageName)
            }
            "oppo" -> {
                // This key and the next go to the generic market scheme, not to a brand-specific
                // store app.
                jumpToDefaultMarket(context, packageName)
            }
            "vivo" -> {
                jumpToDefaultMarket(context, packageName)
            }
            else -> {
                jumpToDefaultMarket(context, packageName)
            }
        }
    }

    /**
     * 跳转到华为应用市场
     */
    private fun jumpToHuaweiMarket(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("appmarket://details?id=$packageName")
                // Pinning the package makes startActivity throw ActivityNotFoundException when
                // that store is not installed, which is what triggers the web fallback.
                setPackage("com.huawei.appmarket")
                // Needed because launching from a context that is not an Activity requires a new
                // task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 华为应用市场未安装，打开网页版
            openHuaweiMarketWeb(context, packageName)
        }
    }

    /**
     * 跳转到小米应用市场
     */
    private fun jumpToMiMarket(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("mimarket://details?id=$packageName")
                setPackage("com.xiaomi.market")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 小米应用市场未安装，打开网页版
            openMiMarketWeb(context, packageName)
        }
    }

    /**
     * 跳转到 OPPO 应用市场
     */
    private fun jumpToOppoMarket(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("oppomarket://details?id=$packageName")
                setPackage("com.oppo.market")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // OPPO 应用市场未安装，打开网页版
            openOppoMarketWeb(context, packageName)
        }
    }

    /**
     * 跳转到 Vivo 应用市场
     */
    private fun jumpToVivoMarket(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("vivomarket://details?id=$packageName")
                setPackage("com.vivo.appstore")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Vivo 应用市场未安装，打开网页版
            openVivoMarketWeb(context, packageName)
        }
    }

    /**
     * 跳转到默认应用市场
     */
    private fun jumpToDefaultMarket(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // No package is set, so any installed app handling the market scheme may open it;
                // the web fallback runs only when none does.
                data = Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 没有可用的应用市场，打开谷歌商店网页版
            openGeneralMarketWeb(context, packageName)
        }
    }

    /**
     * 打开华为应用市场网页版
     */
    private fun openHuaweiMarketWeb(context: Context, packageName: String) {
        // Catches every Exception, so a missing browser or a bad URI only prints a stack trace and
        // the caller gets no signal of failure.
        try {
            val uri = Uri.parse("https://appgallery.huawei.com/app/$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开小米应用市场网页版
     */
    private fun openMiMarketWeb(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("https://app.mi.com/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开 OPPO 应用市场网页版
     */
    private fun openOppoMarketWeb(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("https://oppomobile.com/app/$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开 Vivo 应用市场网页版
     */
    private fun openVivoMarketWeb(context: Context, packageName: String) {
        try {
            val uri = Uri.parse("https://appstore.vivo.com.cn/detail/$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开谷歌应用市场网页版
     */
    private fun openGeneralMarketWeb(context: Context, packageName: String) {
        // Last resort after the generic market scheme found no handler; as with the other web
        // fallbacks, any error stops here.
        try {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    /**
     * 将版本号转换为指定格式的版本号
     * @param versionString 原始版本号，如1.13.0 或1.13
     * @param parts 版本号组成的个数
     * @return 格式化后的版本号数组
     */
    fun parseStandardVersion(versionString: String, parts: Int = 3): List<String> {
        // 用正则表达式提取所有的数字
        val numbers = Regex("\\d+").findAll(versionString).map { it.value }.toList()

        // 确保补全到指定格式（默认3段）
        val standardVersions = when {
            numbers.size >= parts -> numbers.take(parts)
            else -> numbers + List(parts - numbers.size) { "0" }
        }

        // Parts stay strings and may carry leading zeros such as "01"; hasNewVersion compares them
        // numerically.
        return standardVersions
    }


    /**
     * 检测是否有新版本可用
     * @param newVersion API返回的版本字符串（如 "1.13.1" 或 "1.14"）
     * @return true 表示有新版本，false 表示没有新版本或无法比较
     */
    fun hasNewVersion(newVersion: String): Boolean {
        // Both sides use the default of three parts, so they line up part for part.
        val newVersionParts = parseStandardVersion(newVersion)
        // 当前应用版本
        val currentVersion = parseStandardVersion("1.1.2")
        if(newVersionParts.count() > currentVersion.count()){
            return true
        }else if(newVersionParts.count() == currentVersion.count()){
            // 从高位到低位逐段按数值比较，第一段不同的决定结果
            for ((newPart, currentPart) in newVersionParts.zip(currentVersion)) {
                // BigInteger compares by value with no overflow on long digit runs, so "10" beats
                // "9" and "01" equals "1"; e.g. "1.13" against 1.1.2 gives [1,13,0] vs [1,1,2],
                // the first parts tie, then 13 > 1 returns true.
                val diff = newPart.toBigInteger().compareTo(currentPart.toBigInteger())
                if (diff != 0) return diff > 0
            }
            // Reached only when every part is equal, so the same version is not reported as new.
            return false
        }else{
            return false
        }

    }

}
