/*
 * Shows the device's contacts in a searchable, selectable list. onCreate builds the views and
 * adapter, then obtains READ_CONTACTS; once it is granted, loadContacts reads the repository on an
 * io thread, falls back to the phone's own contacts when the database is empty, and posts the
 * result to the UI thread, which ends in showSelectedCount filling the adapter. The contacts list,
 * the adapter and the selectionMode and showSelectedOnly flags are shared by the menu handlers,
 * the search callbacks and the loading path. initViews must run before the RecyclerView is
 * configured, because it assigns the view fields.
 */
package com.talrenix.contactmanager.ChatContatct

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.AppConfig
import com.google.android.material.tabs.TabLayout
import com.talrenix.contactmanager.R
import com.talrenix.contactmanager.db.ContactManagerDatabase as ChittiDatabase
import com.talrenix.contactmanager.contacts.PhoneContacts
import com.talrenix.contactmanager.contacts.ToastUtils
import com.talrenix.contactmanager.db.ContactModel
import com.talrenix.contactmanager.repository.ContactRepository
import com.torletor.basetools.ui.activity.BaseActivity
import com.talrenix.contactmanager.ui.SearchAnimationToolbar
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ContactChatActivity : BaseActivity(), SearchAnimationToolbar.SearchListener {
    private var searchToolbar: SearchAnimationToolbar? = null
    private var loadingText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var tabLayout: TabLayout? = null
    private var showSelectedSwitch: SwitchCompat? = null
    /**
     * True after select-all. toggleSearchFilter flips it, and opening search resets it to false.
     */
    private var selectionMode = false
    /**
     * Grouping state flipped by the actionGroup menu item; it decides whether the next press
     * groups or ungroups.
     */
    private var showSelectedOnly = false
    private var adapter: ContactChatAdapter? = null
    private var contactRepository: ContactRepository? = null
    /**
     * Replaced by every load result, then extended with ad placeholders and the two special rows
     * before it reaches the adapter.
     */
    private var contacts = ArrayList<ContactModel>()

    private val db by lazy { ChittiDatabase.getInstance(this) }

    /**
     * Only the first entry is checked, both before requesting and in onRequestPermissionsResult.
     */
    private val permissions = arrayOf(Manifest.permission.READ_CONTACTS)

    override fun onSearchSubmitted(query: String) {

    }

    override fun onSearchOpened() {

    }

    override fun onSearchClosed() {

    }

    /**
     * Toggles select-all. Leaving selection mode also clears the PhoneContacts selections.
     */
    override fun toggleSearchFilter(item: MenuItem) {
        if (selectionMode) {
            selectionMode = false
            item.setIcon(R.drawable.ic_check_box_empty)
            adapter?.deselectAll()
            PhoneContacts.clearSelections()
        } else {
            item.setIcon(R.drawable.ic_check_box_fill)
            adapter?.selectAll()
            selectionMode = true
        }
    }

    /**
     * Every change to the search text is forwarded straight to the adapter's filter.
     */
    override fun onSearchQueryChanged(query: String) {
        adapter?.filter(query)
    }

    override fun onBackPressed() {
        // Back falls through to the default handling only when the toolbar reports it did not
        // consume the press. A null toolbar gives null, which is not false, so the press is not
        // passed on.
        if (searchToolbar?.handleBackPressed() == false) {
            super.onBackPressed()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_contact)
        initViews()
        // recyclerView is assigned inside initViews, so this has to come after it; earlier, the
        // safe calls would skip silently.
        recyclerView?.layoutManager = LinearLayoutManager(this)
        val contactChatAdapter = ContactChatAdapter()
        adapter = contactChatAdapter
        recyclerView?.adapter = contactChatAdapter
        // If getInstance or contactDao returns null, contactRepository stays null and loadContacts
        // only shows the loading views.
        contactRepository = ChittiDatabase.getInstance(this)?.contactDao()?.let { ContactRepository(it) }
        // Below M, permissions are granted at install time, so loading starts at once. Request
        // code 725 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsFrom(permissions, 725)
        } else {
            loadContacts()
        }
        // The position the adapter reports is shown as the selected count in the switch label.
        adapter?.setItemPositionListener(object : ItemPositionListener {
            override fun onPosition(position: Int) {
                updateSelectedLabel(position)
            }
        })
    }

    private fun checkPermissionsAndLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsFrom(permissions, 725)
        } else {
            loadContacts()
        }
    }

    /**
     * Runs on its own thread from onDestroy, so the selections in PhoneContacts are cleared off
     * the main thread when the screen goes away.
     */
    internal object ClearSelectionsRunnable : Runnable {
        override fun run() {
            PhoneContacts.clearSelections()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Thread(ClearSelectionsRunnable).start()
    }

    private fun loadContacts() {
        // The loading state stays visible until showSelectedCount hides it again.
        progressBar?.visibility = View.VISIBLE
        loadingText?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // Both subscribeOn and observeOn use io, so accept runs off the main thread. That is why
        // the view update below goes through runOnUiThread.
        contactRepository?.getAllContacts()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.io())
                ?.subscribe(object : Consumer<List<ContactModel>> {
                    override
                    fun accept(contactModels: List<ContactModel>) {
                        // The emitted list itself becomes the working list, so later additions
                        // change that same object.
                        contacts = contactModels as ArrayList<ContactModel>
                        // The phone's contacts are read and stored only when the database holds
                        // none. The ad placeholders are added after the insertContacts call.
                        if (contacts.size == 0) {
                            contacts.addAll(PhoneContacts.getContacts(activity))
                            contactRepository?.insertContacts(contacts)

                            if (contacts.size > 0) {
                                Log.d("TAG", "setContactLogAdapter: ${contacts.size} , ${contacts.size}")
                                // Makes room for one extra slot per ten contacts. With 25
                                // contacts, size is 25 + 2 = 27.
                                var  size = contacts.size + (contacts.size/10)
                                val dummyAd = ContactModel()
                                dummyAd.viewType = 1

                                // Placeholders are added only for non-premium users. Every
                                // inserted slot is the same dummyAd object, marked with viewType
                                // 1.
                                if (AppConfig.isPremium().not()) {
                                    for (i in 0 until size) {
                                        // Tracing 25 contacts: i takes 3, 13 and 23, so
                                        // placeholders land at those indices and the list grows to
                                        // 28 entries.
                                        if (((i%10) ==3)) {
                                            contacts.add(i, dummyAd)
                                        }
                                    }
                                }

                            }

                        }
                        // The number of selected contacts is counted here, on the io thread, and
                        // handed with the activity to ContactChatRefresher, which runs on the UI
                        // thread.
                        runOnUiThread(ContactChatRefresher(SelectionObserver(this@ContactChatActivity, contacts.count { it.isSelected })))
                    }
                }, object : Consumer<Throwable> {
                    override
                    fun accept(error: Throwable) {
                        // Any error from the repository stream ends in this toast. The loading
                        // views are left as they are.
                        ToastUtils.showToast(
                                activity,
                                "Something went wrong, Refresh Contacts"
                        )
                    }
                })
    }

    /**
     * Switches from the loading state to the list, adds the special rows, then hands the adapter
     * the list and the selected count. The subtitle shows the adapter's item count.
     */
    private fun showSelectedCount(count: Int) {
        progressBar?.visibility = View.GONE
        loadingText?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        addSpecialContacts()
        adapter?.setContacts(contacts)
        adapter?.setSelectedCount(count)
        updateSelectedLabel(count)
        if (supportActionBar != null) {
            supportActionBar!!.setSubtitle(
                    Html.fromHtml(
                            "<small>" + adapter?.itemCount + "</small>"
                    )
            )
        }
    }

    /**
     * Puts "New contact" at index 0 and "Invite Friends" at the end, both with an empty number.
     * The rows are added each time showSelectedCount runs.
     */
    private fun addSpecialContacts() {
        val contactModel = ContactModel(
                "New contact", ""
        )
        contacts.add(0, contactModel)
        val contactModel2 = ContactModel(
                "Invite Friends", ""
        )
        contacts.add(contactModel2)
    }

    /**
     * Called with the selected count after a load, and with the adapter's position callback value
     * from onCreate.
     */
    private fun updateSelectedLabel(count: Int) {
        if (showSelectedSwitch != null) {
            showSelectedSwitch!!.setText(
                    Html.fromHtml(
                            "Show <strong>$count</strong> selected contacts "
                    )
            )
        }
    }

    private fun initViews() {
        // The as casts throw if a view is missing or of another type.
        searchToolbar = findViewById<View>(R.id.searchToolbarContacts) as SearchAnimationToolbar
        searchToolbar!!.setSupportActionBar(this)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(
                    Html.fromHtml(
                            "<small>" + "Contacts" + "</small>"
                    )
            )
        }
        // Only checks that the title view is a TextView
        findViewById<View>(R.id.contactTitleText) as TextView
        loadingText = findViewById<TextView>(R.id.contactLoadingText)
        progressBar = findViewById<View>(R.id.contactLoadingProgress) as ProgressBar
        applyStatusBarColor(R.color.statusBarColor)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        searchToolbar!!.setOnSearchQueryChangedListener(this)
        searchToolbar!!.setSearchHintColor(Color.parseColor("#999999"))
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        showSelectedSwitch = findViewById<SwitchCompat>(R.id.selectionSwitch)
        // Passes the checked state and the selected tab index, or 0 when there is no tab layout.
        showSelectedSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                if (adapter != null) {
                    adapter!!.showSelected(isChecked, if (tabLayout != null) tabLayout!!.selectedTabPosition else 0)
                }
            }
        })
        recyclerView = findViewById<View>(R.id.contactRecycleView) as RecyclerView
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contact, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Search, group and home fall through to return true at the end. Done is consumed without any
     * action, unknown ids go to super, and refresh reloads.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        if (itemId == R.id.actionSearch) {
            selectionMode = false
            searchToolbar?.openSearch()
        } else if (itemId == R.id.actionGroup) {
            // Ungrouping also clears the selections held in PhoneContacts. Grouping leaves them as
            // they are.
            if (showSelectedOnly) {
                showSelectedOnly = false
                menuItem.setIcon(R.drawable.ic_show)
                adapter?.ungroupContacts()
                PhoneContacts.clearSelections()
            } else {
                menuItem.setIcon(R.drawable.ic_none)
                adapter?.groupContacts()
                showSelectedOnly = true
            }
        } else if (itemId == android.R.id.home) {
            onBackPressed()
        } else {
            return if (itemId == R.id.actionDone) {
                true
            } else if (itemId != R.id.actionRefresh) {
                super.onOptionsItemSelected(menuItem)
            } else {
                // Refresh shows the loading state, resets the subtitle to 0, and reloads through
                // the same permission check as onCreate.
                ToastUtils.showToast(activity, "Syncing contacts, Please wait")
                progressBar?.visibility = View.VISIBLE
                loadingText?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                if (supportActionBar != null) {
                    supportActionBar!!.setSubtitle(
                            Html.fromHtml("<small>" + "0" + "</small>")
                    )
                }
                checkPermissionsAndLoad()
                true
            }
        }
        // Reached only from the search, group and home branches, which all report the item as
        // handled.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, requestedPermissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults)
        // Only the first entry is checked; the array holds just READ_CONTACTS. An interrupted
        // request delivers empty arrays and is ignored.
        if (requestCode == 725 && grantResults.isNotEmpty() && requestedPermissions[0] == Manifest.permission.READ_CONTACTS) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                // The dialog cannot be cancelled, so the user must choose. Retry calls
                // requestPermissionsFrom again, which loads at once if permission was granted in
                // the meantime; Exit finishes the activity.
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setMessage("The app needs these permissions to work, Exit?")
                alertDialog.setTitle("Permission Denied")
                alertDialog.setCancelable(false)
                alertDialog.setPositiveButton("Retry", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        dialogInterface.dismiss()
                        requestPermissionsFrom(permissions, 725)
                    }
                })
                alertDialog.setNegativeButton("Exit App", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        dialogInterface.dismiss()
                        finish()
                    }
                })
                alertDialog.show()
            }
        }
    }

    /**
     * Both callers check SDK_INT >= M before calling this.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun requestPermissionsFrom(permissionsToRequest: Array<String>, requestCode: Int) {
        // A granted permission loads at once. Anything else triggers the request, which is answered in
        // onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, permissionsToRequest[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissionsToRequest, requestCode)
        } else {
            loadContacts()
        }
    }

    /** The activity and its selected count, which ContactChatRefresher reads on the UI thread. */
    class SelectionObserver(@JvmField val activity: ContactChatActivity, count: Int) {
        /**
         * count is a var, so a reader holding the observer can change it after construction.
         */
        @JvmField val selection = Selection(count)

        class Selection(@JvmField var count: Int)
    }

    companion object {
        /**
         * Static entry point to the private showSelectedCount for callers outside the class.
         */
        @JvmStatic
        fun onSelectedCountChanged(activity: ContactChatActivity, count: Int) {
            activity.showSelectedCount(count)
        }
    }
}
