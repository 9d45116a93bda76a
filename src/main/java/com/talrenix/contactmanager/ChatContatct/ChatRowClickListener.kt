/*
 * Decides what a tap on a chat-list row does. The first row, when named "New contact", logs a
 * dialer event and opens the dialer sheet. Other rows open the chat screen through the
 * "com.talrenix.ChatActivity" action with the row's ContactModel. A row named "Invite Friends"
 * shares an invite text instead. The adapter makes a new listener each time it binds a row, so
 * position and contact belong to that bind.
 */
package com.talrenix.contactmanager.ChatContatct

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.premium.analytics.AnalyticsEvent
import app.premium.analytics.Analytics
import com.talrenix.contactmanager.contacts.ToastUtils
import com.talrenix.contactmanager.R
import com.talrenix.contactmanager.db.ContactModel

internal class ChatRowClickListener(private val adapter: ContactChatAdapter, private val position: Int, private val contact: ContactModel, private val viewHolder: ContactViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // Position 0 is the "New contact" row that the activity adds first. It opens the dialer
        // sheet instead of a chat.
        if (position == 0) {
            // contains matches any part of the name, so a name such as "New contact list" also
            // opens the dialer.
            if (contact.name.contains("New contact")) {
                Analytics.logEvent(viewHolder.itemView.context, AnalyticsEvent.DialerInHomeClicked.name, null)
                DialerBottomSheet().show(
                        (viewHolder.itemView.context as AppCompatActivity).supportFragmentManager,
                        "TalreNixDialpad"
                )

                // Returning here stops the tap from also opening a chat.
                return
            }
            // Any other row at position 0 opens a chat without the "name" extra.
            viewHolder.itemView.context.startActivity(
                    Intent().setAction("com.talrenix.ChatActivity").putExtra(
                            "contactModel",
                            adapter.contactList.get(position)
                    )
            )
        } else if (!contact.name.contains("Invite Friends")) {
            // Only rows after the first reach the invite check. Such rows pass the model from the
            // adapter's shown list at the bound position, together with the name extra.
            viewHolder.itemView.context.startActivity(
                    Intent().setAction("com.talrenix.ChatActivity").putExtra(
                            "contactModel",
                            adapter.contactList.get(position)
                    ).putExtra(
                            "name",
                            contact.name
                    )
            )
        } else {
            // The package name is appended directly after the store URL text.
            ToastUtils.shareText(
                    viewHolder.itemView.context as Activity,
                    viewHolder.itemView.context.getString(
                            R.string.invite_message
                    ) + "  \ud83d\udc47 \n" + viewHolder.itemView.context.getString(
                            R.string.play_store_url
                    ) + viewHolder.itemView.context.packageName
            )
        }
    }
}
