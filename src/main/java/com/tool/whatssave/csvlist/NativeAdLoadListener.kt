/*
 * Receives a native ad that loaded asynchronously for an ad row in `CsvFileAdapter`. It binds the
 * ad only while the adapter's Activity is still alive.
 */
package com.tool.whatssave.csvlist

import android.app.Activity
import android.os.Build
import app.premium.AdViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd

class NativeAdLoadListener(private val adapter: CsvFileAdapter, private val holder: AdViewHolder) :
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    /**
     * By the time the ad arrives the Activity may be finishing, destroyed or recreating for a
     * configuration change. In that case the ad is destroyed rather than bound to a view that is
     * going away. `isDestroyed` is only checked on API 17 and later; on older versions it counts
     * as false.
     */
    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {

        val isDestroyed: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = (adapter.context as Activity).isDestroyed
        } else {
            isDestroyed = false
        }
        if (isDestroyed || (adapter.context as Activity).isFinishing || (adapter.context as Activity).isChangingConfigurations) {
            nativeAd.destroy()
            return
        }
        // The ad is bound with the adapter's fragment tag, "CSV_File_Fragment".
        holder.bindAd(nativeAd, CsvFileAdapter.tag)

    }
}
