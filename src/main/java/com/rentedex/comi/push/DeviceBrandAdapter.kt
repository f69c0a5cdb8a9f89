/*
 * Maps the device's reported brand to one of four vendor push families, or "other", so callers can
 * start a single vendor push service per device.
 */
package com.rentedex.comi.push

import android.os.Build

object DeviceBrandAdapter {

    fun getMainBrand(): String {
        val brand = Build.BRAND
        // Matching ignores case, and sub-brands collapse onto a parent family: "REDMI" gives
        // "xiaomi", while "realme" and "oneplus" both give "oppo".
        return when {
            brand.equals("xiaomi", true) -> "xiaomi"
            brand.equals("oppo", true) -> "oppo"
            brand.equals("vivo", true) -> "vivo"
            brand.equals("HUAWEI", true) -> "huawei"
            brand.equals("Redmi", true) -> "xiaomi"
            brand.equals("oneplus", true) -> "oppo"
            brand.equals("realme", true) -> "oppo"
            brand.equals("iqoo", true) -> "vivo"
            else -> {
                "other"
            }
        }
    }

    fun getBrand(): String? {
        return Build.BRAND
    }
}
