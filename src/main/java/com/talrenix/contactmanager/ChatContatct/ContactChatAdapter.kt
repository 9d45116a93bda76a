/*
 * Drives the chat list: it filters, groups and selects contact rows and mixes in native-ad rows.
 * setContacts stores the full list and shows a copy of it. filter, groupContacts and
 * ungroupContacts each rebuild the shown list from the full list, so a new query does not narrow
 * the previous result. Marking all rows changes the models in place and clears selectedCount. It
 * then runs CountCallable on an io thread and CountConsumer on the main thread.
 * notifySelectionChanged refreshes the list and passes selectedCount to the ItemPositionListener.
 */
package com.talrenix.contactmanager.ChatContatct

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.premium.AdViewHolder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.talrenix.contactmanager.R
import com.talrenix.contactmanager.db.ContactModel
import com.torletor.basetools.ui.activity.BaseActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * The chat list. contacts holds every row set by the activity; contactList holds the rows shown after a search or
 * grouping. A row with viewType 1 is a native-ad row, any other a contact row.
 */
class ContactChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var contacts: ArrayList<ContactModel> = ArrayList()
    val contactList: ArrayList<ContactModel> = ArrayList()
    private var selectedCount = 0
    private var adPosition = 0
    private var itemPositionListener: ItemPositionListener? = null

    fun setItemPositionListener(listener: ItemPositionListener) {
        itemPositionListener = listener
    }

    fun setContacts(list: ArrayList<ContactModel>) {
        contacts = list
        show(list)
    }

    fun setSelectedCount(count: Int) {
        selectedCount = count
    }

    fun getSelectedCount(): Int {
        return selectedCount
    }

    /** The position of the ad row bound last, where a loaded ad goes. */
    fun getAdPosition(): Int {
        return adPosition
    }

    /** Case-insensitive match on the name; an empty query shows every row. */
    fun filter(query: String) {
        // Example: query "an" keeps "Anna" and "Joan" but not "Bob". A contact whose name is null
        // matches only the empty query.
        show(contacts.filter {
            TextUtils.isEmpty(query) || it.name?.lowercase(Locale.getDefault())
                ?.contains(query.lowercase(Locale.getDefault())) == true
        })
    }

    fun groupContacts() {
        // Grouping keeps the selected rows of the full list, including rows hidden by the current
        // filter.
        show(contacts.filter { it.isSelected })
    }

    fun ungroupContacts() {
        show(contacts)
    }

    fun showSelected(selected: Boolean, tab: Int) {
        if (selected) groupContacts() else ungroupContacts()
    }

    fun selectAll() {
        setAllSelected(true)
    }

    fun deselectAll() {
        setAllSelected(false)
    }

    /** Marks the shown rows, then counts the selected rows of the whole list afresh. */
    private fun setAllSelected(selected: Boolean) {
        // Only the rows shown now are marked; a row hidden by a filter keeps its old state.
        for (contact in contactList) {
            contact.isSelected = selected
        }
        notifyDataSetChanged()
        // The count is cleared before the background work below starts on Schedulers.io(); that
        // work's result is delivered on the main thread.
        selectedCount = 0
        val counter = AtomicInteger()
        Single.fromCallable(CountCallable(this, counter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountConsumer(this, counter), NoOpErrorConsumer.INSTANCE)
    }

    private fun show(rows: List<ContactModel>) {
        // Copying first keeps the rows when rows is contactList itself, which clear() would
        // otherwise empty before addAll reads it.
        val shown = ArrayList(rows)
        contactList.clear()
        contactList.addAll(shown)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Ad rows are ContactModel entries of contactList too, so every position, including those
        // after an ad, counts the ad rows.
        return contactList[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            return AdViewHolder(inflater.inflate(R.layout.whats_save_ad_layout, parent, false))
        }
        return ContactViewHolder(inflater.inflate(R.layout.contact_chat_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdViewHolder) {
            // With several ad rows, only the one bound most recently is remembered. Each bind,
            // including a rebind after notifyDataSetChanged, starts a new ad request.
            adPosition = position
            loadNativeAd(holder.itemView.context, holder)
            return
        }
        val contact = contactList[position]
        val viewHolder = holder as ContactViewHolder
        viewHolder.nameTextView.text = contact.name
        viewHolder.subtitleTextView.text = contact.number
        // An empty or null name shows "*"; otherwise the first character is shown, so "Bob" gives
        // "B".
        viewHolder.roundedLetterView.setTitleText(if (TextUtils.isEmpty(contact.name)) "*" else contact.name.substring(0, 1))
        viewHolder.selectCardView.visibility = if (contact.isSelected) View.VISIBLE else View.GONE
        viewHolder.userImageCardView.setOnClickListener(ContactClickListener(viewHolder, contact))
        viewHolder.itemView.setOnClickListener(ChatRowClickListener(this, position, contact, viewHolder))
    }

    private fun loadNativeAd(context: Context, holder: AdViewHolder) {
        AdLoader.Builder(context, BaseActivity.nativeAdUnitId)
            .forUnifiedNativeAd(NativeAdListener(this, context, holder))
            .withAdListener(AdLoadFailureListener())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    companion object {
        @JvmStatic
        fun notifySelectionChanged(adapter: ContactChatAdapter) {
            adapter.notifyDataSetChanged()
            adapter.itemPositionListener?.onPosition(adapter.selectedCount)
        }
    }
}
