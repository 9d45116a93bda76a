/*
 * Takes a loaded native ad and binds it at the adapter's ad position only if the Activity is still
 * alive: not destroyed, not finishing and not changing configuration. Otherwise the ad is
 * destroyed.
 */
package com.talrenix.contactmanager.ChatContatct

import android.app.Activity
import android.content.Context
import android.os.Build
import app.premium.AdViewHolder
import com.google.android.gms.ads.formats.UnifiedNativeAd

internal class NativeAdListener(private val adapter: ContactChatAdapter, private val context: Context, private val adManager: AdViewHolder) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
        var isDestroyed = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // context must be an Activity; any other Context makes these casts throw.
            isDestroyed = (context as Activity).isDestroyed()
        }
        if (!isDestroyed && !(context as Activity).isFinishing) {
            if (!(context as Activity).isChangingConfigurations()) {
                adManager.bindAd(ad, adapter.getAdPosition().toString())
                return
            }
        }
        ad.destroy()
    }

}
