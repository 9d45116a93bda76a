/*
 * Backs a fast-scrolling contact list. allContacts keeps every contact given to setContacts. Each
 * filter method clears visibleContacts and refills it from allContacts, then calls
 * notifyDataSetChanged, so item count, binding and section names all read visibleContacts.
 * Selection lives on each ContactModel's isSelected flag and is mirrored in two sparse maps, one
 * keyed by contact key and one by position. selectedCount is not derived from the flags;
 * setSelectedCount, selectAll, deselectAll or the background count in loadSelectedCount set it,
 * and notifySelectionChanged passes it to the listener.
 */
package com.talrenix.contactmanager.ui

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.talrenix.contactmanager.ContactLabelAdapter
import com.talrenix.contact.R
import com.talrenix.contactmanager.contacts.PhoneContacts
import com.talrenix.contactmanager.db.ContactModel
import com.talrenix.contactmanager.intent.ColorPalette
import com.talrenix.contactmanager.db.SelectedContact
import com.talrenix.contactmanager.model.Label
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

open class ContactLogAdapter : RecyclerView.Adapter<ContactViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    private var listener: OnPositionClickListener? = null
    /**
     * Toggling a single row does not change this count; only setSelectedCount, selectAll,
     * deselectAll and the result of loadSelectedCount write it.
     */
    private var selectedCount = 0
    /**
     * Public through JvmField and reassigned by setContacts, so other code can hold this same list
     * object.
     */
    @JvmField var visibleContacts: ArrayList<ContactModel> = ArrayList()
    /**
     * Holds the full set that every filter and the selection queries (getSelectedIds,
     * getSelectedContacts) read from, so contacts hidden by a filter still count there.
     */
    private val allContacts: ArrayList<ContactModel> = ArrayList()
    /**
     * Keyed by adapter position at the time of selection, which shifts when a filter changes
     * visibleContacts.
     */
    private var selectedStates = SparseBooleanArray()
    /**
     * Keyed by contact.key, so one contact has one entry whatever position it had.
     */
    private var selectedContacts = SparseArray<ContactModel>()

    private fun toggleSelection(position: Int, contact: ContactModel) {
        // The contact's isSelected flag decides the toggle direction: the select-all and
        // deselect-all paths leave selectedContacts out of step with the flags the rows show.
        if (contact.isSelected) {
            deselectContact(position, contact)
        } else {
            selectContact(position, contact)
        }
        notifyItemChanged(position)
    }

    private fun selectContact(position: Int, contact: ContactModel) {
        selectedContacts.put(contact.key, contact)
        contact.isSelected = true
        selectedStates.put(position, true)
    }

    /**
     * The joined label names are only logged. An empty label list restores every contact.
     */
    fun filterByLabels(labels: ArrayList<Label>) {
        var filter = ""

        for (label in labels) {
            filter += label.name
        }

        Log.d(TAG, "applyFilter: $filter")
        visibleContacts.clear()

        if (labels.isEmpty()) {
            visibleContacts.addAll(allContacts)
        } else {
            // A contact matches when one of its label names equals a filter label's name, and it
            // is added once, at its first label that matches.
            for (i in 0 until allContacts.size) {
                // Contacts with a null label list never match a non-empty filter.
                val contactLabels = allContacts[i].labels ?: continue

                for (label in contactLabels) {
                    // A null label name is compared as "", so it matches only a filter label whose
                    // name is "". For example, filter ["Work"] against labels [null, "Work"]
                    // matches at the second label.
                    var name = label.name
                    if (name == null) {
                        name = ""
                    }

                    if (labels.any { it.name == name }) {
                        visibleContacts.add(allContacts[i])
                        break
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Type 0 shows all contacts, 1 those with a null avatarUri, and 3 those with a non-empty
     * avatarUri. Any other value, 2 included, leaves the list empty. The numbering differs from
     * filterByStateAndType.
     */
    fun filterByType(type: Int) {
        visibleContacts.clear()

        when (type) {
            0 -> {
                for (i in 0 until allContacts.size) {
                    visibleContacts.add(allContacts[i])
                }
            }
            1 -> {

                for (i in 0 until allContacts.size) {
                    if (allContacts[i].avatarUri == null) {
                        visibleContacts.add(allContacts[i])
                    }
                }
            }
            3 -> {

                for (i in 0 until allContacts.size) {
                    if (allContacts[i].avatarUri == null) {
                        continue
                    }

                    // avatarUri is non-null here, so only "" is dropped.
                    if (!TextUtils.isEmpty(allContacts[i].avatarUri)) {
                        visibleContacts.add(allContacts[i])
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Case-insensitive substring match in the default locale. For example, "ann" matches "Joanna".
     * An empty search shows everyone, and contacts with an empty or null name never match a
     * non-empty search.
     */
    fun filterByName(search: String) {
        visibleContacts.clear()

        if (TextUtils.isEmpty(search)) {
            visibleContacts.addAll(allContacts)

        } else {
            for (i in 0 until allContacts.size) {
                if (TextUtils.isEmpty(allContacts[i].name)) {
                    continue
                }

                if (allContacts[i].name?.lowercase(Locale.getDefault())
                        ?.contains(search.lowercase(Locale.getDefault())) == true
                ) {
                    visibleContacts.add(allContacts[i])
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * When selected is false, every contact is shown whatever the type. Otherwise type 0 keeps
     * selected contacts, 1 keeps selected ones with a non-empty avatarUri, and 2 keeps selected
     * ones with a null avatarUri. Other types give an empty list.
     */
    fun filterByStateAndType(selected: Boolean, type: Int) {
        visibleContacts.clear()

        if (!selected) {
            visibleContacts.addAll(allContacts)
        } else {
            when (type) {
                0 -> {

                    for (i in 0 until allContacts.size) {
                        if (allContacts[i].isSelected) {
                            visibleContacts.add(allContacts[i])
                        }
                    }
                }
                1 -> {
                    for (i in 0 until allContacts.size) {
                        if (!allContacts[i].isSelected) {
                            continue
                        }

                        if (allContacts[i].avatarUri == null) {
                            continue
                        }

                        if (allContacts[i].avatarUri?.isNotEmpty() == true) {
                            visibleContacts.add(allContacts[i])
                        }
                    }
                }
                2 -> {

                    for (i in 0 until allContacts.size) {
                        if (allContacts[i].isSelected && allContacts[i].avatarUri == null) {
                            visibleContacts.add(allContacts[i])
                        }
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Same matching rules as filterByName, applied to packageName.
     */
    fun filterByPackage(packageName: String) {
        visibleContacts.clear()

        if (TextUtils.isEmpty(packageName)) {
            visibleContacts.addAll(allContacts)
        } else {
            for (i in 0 until allContacts.size) {
                if (TextUtils.isEmpty(allContacts[i].packageName)) {
                    continue
                }

                if (allContacts[i].packageName?.lowercase(Locale.getDefault())?.contains(
                        packageName.lowercase(
                            Locale.getDefault()
                        )
                    ) == true
                ) {
                    visibleContacts.add(allContacts[i])
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Returns the first two characters of the visible contact's name, the only character of a
     * one-letter name, or "*" for a null or empty name. For example, "Ben" gives "Be". pos indexes
     * visibleContacts.
     */
    fun getInitials(pos: Int): CharSequence {
        var name = "*"
        if (visibleContacts[pos].name?.isNotEmpty() == true) {
            val i = if ((visibleContacts[pos].name?.length ?: 0) >= 2) 2 else 1
            name = visibleContacts[pos].name?.substring(0, i) + ""
        }

        return name
    }

    fun getSelectedIds(): ArrayList<Int> {
        val selectedIds = ArrayList<Int>()

        // Walks allContacts, so selected contacts hidden by the current filter are included.
        for (i in 0 until allContacts.size) {
            if (allContacts[i].isSelected) {
                val contactId = allContacts[i].contactId
                // A null contactId is reported as 0, so several such contacts give duplicate
                // zeros.
                val id = contactId?.toInt() ?: 0
                selectedIds.add(id)
            }
        }

        return selectedIds
    }

    fun getAll(): List<ContactModel> = allContacts

    fun toSelectedContacts(): List<SelectedContact> = getSelectedIds().map { SelectedContact(contactId = it) }

    /**
     * Marks the contacts whose id (as getSelectedIds reports it) is in the list.
     */
    fun setSelectedIds(ids: ArrayList<Int>?) {
        // Uses the same id mapping as getSelectedIds, so its output restores the same contacts. An
        // id of 0 also selects every contact whose contactId is null. Selections are only added,
        // never cleared, and selectedCount is left unchanged. A null list selects nothing.
        for (i in 0 until allContacts.size) {
            if (ids?.contains(allContacts[i].contactId?.toInt() ?: 0) == true) {
                // The allContacts index is stored as the position, not a visible position.
                selectContact(i, allContacts[i])
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return selectedCount
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = visibleContacts[position]
        // Records the visible position on the model each time the row is bound.
        contact.position = position
        holder.nameText.text = contact.name

        if (TextUtils.isEmpty(holder.nameText.text)) {
            holder.nameText.visibility = View.GONE
        } else {
            holder.nameText.visibility = View.VISIBLE
        }

        holder.subtitleText.text = contact.subtitle

        when (contact.avatarUri) {
            null -> {
                // The type icon is always visible: the default drawable for a null avatarUri, the
                // linked one otherwise.
                holder.itemView.findViewById<CircleImageView>(R.id.contactType).visibility = View.VISIBLE
                holder.itemView.findViewById<CircleImageView>(R.id.contactType)
                    .setImageResource(R.drawable.contact_type_default)
            }
            else -> {
                holder.itemView.findViewById<CircleImageView>(R.id.contactType).visibility = View.VISIBLE

                if (contact.avatarUri != null) {
                    holder.itemView.findViewById<CircleImageView>(R.id.contactType)
                        .setImageResource(R.drawable.contact_type_linked)
                }
            }
        }
        holder.userImageCard.setOnClickListener(ContactClickListener(contact, holder))
        // Setting isChecked fires any attached listener. Detaching the one left by the row's
        // previous contact keeps the restore below from toggling that contact.
        holder.checkBox.setOnCheckedChangeListener(null)

        val bitmap = PhoneContacts.photoLoader.loadAvatar(
            holder.itemView.context, contact.avatarUri
        )

        if (bitmap != null) {
            holder.letterView.visibility = View.GONE
            holder.userImage.visibility = View.VISIBLE
            holder.userImage.setImageBitmap(bitmap)
        } else {
            holder.userImage.visibility = View.GONE
            holder.letterView.visibility = View.VISIBLE
            holder.letterView.setTitleText("" + getInitials(position).toString())
            // The tile colour is picked by position modulo 12. For example, position 13 uses index
            // 1, so a contact's colour can change when filtering moves it. ColorPalette.colors
            // needs at least 12 entries.
            holder.letterView.setBackgroundColor((Color.parseColor(ColorPalette.colors[position % 12])))
        }

        holder.bindContact(contact)

        holder.checkBox.isChecked = contact.isSelected
        holder.tickImage.visibility = if (contact.isSelected) View.VISIBLE else View.GONE
        // The new listener is attached only after the checked state is restored.
        holder.checkBox.setOnCheckedChangeListener(CheckChangeListener(this, position, contact))
        holder.itemView.setOnClickListener(ItemClickListener(holder))

        val labels = contact.labels
        if (labels != null && !labels.isEmpty()) {
            holder.labelRecycler.visibility = View.VISIBLE
            // A new label adapter is created on every bind of a labelled row.
            holder.labelRecycler.adapter = ContactLabelAdapter(
                holder.itemView.context, contact.labels
            )
        } else {
            holder.labelRecycler.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.contact_item, parent, false
        )
        return ContactViewHolder(view)
    }

    /**
     * Like getSelectedIds, this includes selected contacts that the filter hides.
     */
    fun getSelectedContacts(): List<ContactModel> {
        val selected = ArrayList<ContactModel>()

        for (i in 0 until allContacts.size) {
            if (allContacts[i].isSelected) {
                selected.add(allContacts[i])
            }
        }
        return selected
    }

    /**
     * visibleContacts becomes the passed list itself, while allContacts gets its own copy of the
     * elements. The filters that clear and refill visibleContacts therefore change the caller's
     * list too.
     */
    fun setContacts(contactModelList: ArrayList<ContactModel>) {
        this.visibleContacts = contactModelList
        allContacts.clear()
        allContacts.addAll(contactModelList)

        notifyDataSetChanged()
    }

    fun setListener(listener: OnPositionClickListener?) {
        this.listener = listener
    }

    fun setSelectedCount(count: Int) {
        this.selectedCount = count
    }

    /**
     * Selects only visible rows and sets the count to the visible size. For example, 5 visible of
     * 20 gives 5, even if hidden contacts were already selected.
     */
    fun selectAll() {
        for (i in 0 until visibleContacts.size) {
            visibleContacts[i].isSelected = true
            selectContact(i, visibleContacts[i])
        }
        selectedCount = visibleContacts.size

        notifySelectionChanged()
        notifyDataSetChanged()
    }

    fun resetFilter() {
        visibleContacts.clear()
        visibleContacts.addAll(allContacts)
        notifyDataSetChanged()
    }

    /**
     * true keeps contacts with a null avatarUri, and false keeps those with a non-empty one. A
     * contact whose avatarUri is "" appears in neither.
     */
    fun filterByHasType(noType: Boolean) {
        visibleContacts.clear()

        if (noType) {
            for (i in 0 until allContacts.size) {
                if (allContacts[i].avatarUri == null) {
                    visibleContacts.add(allContacts[i])
                }
            }
        } else {
            for (i in 0 until allContacts.size) {
                if (TextUtils.isEmpty(allContacts[i].avatarUri)) {
                    continue
                }

                visibleContacts.add(allContacts[i])
            }
        }

        notifyDataSetChanged()
    }

    fun deselectAll() {
        // Replacing both maps drops the entries of hidden contacts as well. The loop below clears
        // isSelected only on visible ones, so hidden contacts stay flagged.
        selectedStates = SparseBooleanArray()
        selectedContacts = SparseArray()

        for (i in 0 until visibleContacts.size) {
            visibleContacts[i].isSelected = false
        }

        selectedCount = 0
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    private fun deselectContact(position: Int, contact: ContactModel) {
        selectedContacts.delete(contact.key)
        contact.isSelected = false
        selectedStates.delete(position)

    }

    /**
     * Reports the stored count without recounting the flags.
     */
    private fun notifySelectionChanged() {
        listener?.onPositionSelected(selectedCount)
    }

    /**
     * The callable runs on the io scheduler and the consumer on the main thread. The same
     * AtomicInteger is passed to both, and errors go to IgnoreErrorConsumer. The subscription is
     * not kept.
     */
    private fun loadSelectedCount() {
        val count = AtomicInteger()
        Single
            .fromCallable(CountSelectedCallable(this, count))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountUpdateConsumer(this, count), IgnoreErrorConsumer.INSTANCE)
    }

    /**
     * Unlike selectAll, leaves selectedCount to the background count instead of setting it from
     * the visible size.
     */
    fun selectAllAndCount() {
        for (i in 0 until visibleContacts.size) {
            visibleContacts[i].isSelected = true
            selectContact(i, visibleContacts[i])
        }
        notifyDataSetChanged()
        loadSelectedCount()
    }

    /**
     * Clears only the visible rows' flags and leaves both selection maps untouched, unlike
     * deselectAll.
     */
    fun deselectAllAndCount() {
        for (i in 0 until visibleContacts.size) {
            visibleContacts[i].isSelected = false
        }
        notifyDataSetChanged()
        loadSelectedCount()
    }

    companion object {
        private const val TAG = "ContactLogAdapter"

        /**
         * Static entry points that reach the private toggleSelection and notifySelectionChanged
         * from outside the class, and from Java through JvmStatic.
         */
        @JvmStatic fun toggleContactSelection(adapter: ContactLogAdapter, position: Int, contact: ContactModel) {
            adapter.toggleSelection(position, contact)
        }

        @JvmStatic fun notifySelectionChangedOf(adapter: ContactLogAdapter) {
            adapter.notifySelectionChanged()
        }
    }

    /**
     * The fast-scroll bubble shows the same initials as the letter tile for the visible row at
     * this position.
     */
    override fun getSectionName(position: Int): String {
        return getInitials(position).toString()
    }

    override fun getItemCount(): Int {
        return visibleContacts.size
    }
}
