/*
 * Labels the active connection through the deprecated NetworkInfo API. It checks for offline
 * first, then Wi-Fi, and then maps the mobile subtype to a generation label.
 */
package com.torletor.basetools.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkTypeUtils {
    /** "WIFI", "5G", "4G", "3G" or "2G" for the active connection; "NONE" when offline. */
    @Suppress("DEPRECATION")
    fun getNetworkType(activity: Activity): String {
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        if (network == null || !network.isConnected) return "NONE"
        // Any other connected network type falls through to the subtype check below.
        if (network.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
        return when (network.subtype) {
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            // Only these four subtypes count as 2G. Every other value, including
            // NETWORK_TYPE_UNKNOWN, ends up as "3G".
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> "2G"
            else -> "3G"
        }
    }
}
