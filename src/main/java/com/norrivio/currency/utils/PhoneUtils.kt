/*
 * Small helpers for the build channel, the installed version name and network state. The channel
 * checks compare the build flavor against fixed names.
 */
package com.norrivio.currency.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import com.norrivio.currency.BuildConfig
import com.norrivio.currency.R

private const val FLAVOR_HUAWEI = "Huawei"
private const val FLAVOR_XIAOMI = "Xiaomi"
private const val FLAVOR_GOOGLE_PLAY = "GooglePlay"

/**
 * True for exactly three flavors; any other or renamed flavor gives false.
 */
fun isStrictChannel() = BuildConfig.FLAVOR == FLAVOR_GOOGLE_PLAY
        || BuildConfig.FLAVOR == FLAVOR_XIAOMI
        || BuildConfig.FLAVOR == FLAVOR_HUAWEI

fun isGoogleChannel() = BuildConfig.FLAVOR == FLAVOR_GOOGLE_PLAY

fun getAppNameResId() = if (isStrictChannel()) R.string.app_name_google else R.string.app_name

/**
 * A failed package lookup is only logged, and the initial empty result is returned.
 */
fun getAppVersion(context: Context): String {
    var result = ""
    try {
        result = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return result
}

fun isNetworkConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network means disconnected; otherwise the result is the active network's
    // isAvailable flag, which does not test real internet reachability.
    val activeNetInfo = cm.activeNetworkInfo  ?: return false
    return activeNetInfo.isAvailable
}
