package app.premium.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens an Instagram profile in the Instagram app, or in the browser when the app is missing. */
class InstagramUtils {
    companion object {
        fun openProfile(activity: Activity, user: String) {
            val uri = Uri.parse("https://instagram.com/$user")
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage("com.instagram.android"))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
    }
}
