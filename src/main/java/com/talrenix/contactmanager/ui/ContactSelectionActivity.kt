/*
 * Lets the user pick contacts from a list, then either hands their ids back to the caller or
 * stores them as the saved selection. onCreate wires the views, the adapter and a repository, then
 * checks READ_CONTACTS. Only once that permission is held does loadContacts read the stored
 * contacts on an io thread, seeding them from the device when the store is empty. It then reads
 * the saved selected ids and passes both to showContacts on the UI thread. Tabs, the switch,
 * search and menu items call filtering and select-all methods on the adapter, and the done button
 * ends the screen with either RESULT_OK or RESULT_FIRST_USER.
 */
package com.talrenix.contactmanager.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.talrenix.contactmanager.ColorRes
import com.talrenix.contact.R
import com.talrenix.contactmanager.LayoutRes
import com.talrenix.contactmanager.contacts.PhoneContacts
import com.torletor.basetools.util.LoadingDialog
import com.talrenix.contactmanager.contacts.ToastUtils
import com.talrenix.contactmanager.db.ContactManagerDatabase
import com.talrenix.contactmanager.db.ContactModel
import com.talrenix.contactmanager.db.SelectedContact
import com.talrenix.contactmanager.intent.LabelExtra
import com.talrenix.contactmanager.intent.ResultExtra
import com.talrenix.contactmanager.repository.ContactRepository
import app.premium.AppConfig
import com.torletor.basetools.ui.activity.BaseActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * Implements SearchListener so the search toolbar can pass query changes and the select toggle to
 * this activity. The view fields stay null until initViews runs, which is why every use goes
 * through a safe call.
 */
class ContactSelectionActivity : BaseActivity(), SearchAnimationToolbar.SearchListener {

    private val contactPermissions = arrayOf(android.Manifest.permission.READ_CONTACTS)
    /**
     * Lazy, so the database instance is fetched on first use, after the activity has a context.
     * Loading, saving and the static accessors all share it.
     */
    private val database by lazy { ContactManagerDatabase.getInstance(this) }
    /**
     * Order matters: onTabSelected treats positions 0, 1 and 2 as these three tabs.
     */
    private val tabTitles = arrayOf("All", "Phone", "Imported")

    private var statusText: TextView? = null
    private var adapter: ContactLogAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var tabLayout: TabLayout? = null
    /**
     * Flipped only by toggleSearchFilter and reset to false when search opens. It decides which
     * icon and which adapter call the next toggle uses.
     */
    private var searchActive: Boolean = false
    /**
     * Tracks the select-all menu item, separately from searchActive, so each of the two toggles
     * alternates on its own.
     */
    private var allSelected: Boolean = false
    private var doneButton: MaterialButton? = null
    /**
     * Holds the placeholder added in onCreate until loadContacts assigns the loaded list in its
     * place.
     */
    private var contacts: ArrayList<ContactModel> = arrayListOf()
    private var selectionSwitch: SwitchCompat? = null
    private var repository: ContactRepository? = null
    private var searchToolbar: SearchAnimationToolbar? = null
    /**
     * Kept so onDestroy can dispose the event-bus subscription made in onCreate.
     */
    private var sessionEvents: Disposable? = null

    // permission handling

    private fun requestPermissionsIfNeeded(
        permissions: Array<String>,
        requestCode: Int
    ) {
        // Only the first permission in the array is checked. If it is already granted, loading
        // starts at once; otherwise the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, requestCode)
        } else {
            loadContacts()
        }
    }

    private fun requestContactPermission() {
        // Below API 23, permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(contactPermissions, PERMISSION_REQUEST_CODE)
        } else {
            loadContacts()
        }
    }

    // data loading

    private fun loadContacts() {
        // Done stays disabled while loading so a half-loaded list can't be submitted; showContacts
        // enables it again.
        doneButton?.isEnabled = false
        progressBar?.visibility = View.VISIBLE
        statusText?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // Both the subscription and the observation run on io, so the store read and the nested
        // query after it stay off the main thread. Nothing loads while repository is still null.
        repository?.getAllContacts()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.io())
            ?.subscribe({ loaded ->
                contacts = loaded as ArrayList<ContactModel>
                // Fall back to the device contacts when nothing is stored yet
                if (contacts.size == 0) {
                    // The device contacts go into the in-memory list and are also written to the
                    // store, so the next load finds them there.
                    contacts.addAll(PhoneContacts.getContacts(activity))
                    repository?.insertContacts(contacts)
                }
                // Selected ids are read only after contacts is filled, so showContacts has both.
                // Success and failure both end in showContacts; a failure shows a count of 0.
                database.selectedContactDao().getSelectedIds()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(SelectedIdsConsumer(this@ContactSelectionActivity), SelectionErrorConsumer(this@ContactSelectionActivity))
            }, {
                // On this path the progress views stay up and done stays disabled until the user
                // syncs again.
                ToastUtils.showToast(activity, "Something went wrong, Refresh Contacts")
            })
    }

    /**
     * Replaces the stored selection in two steps, and the insert is chained so it starts only
     * after the clear completes.
     */
    private fun saveSelectedContacts(selectedIds: ArrayList<Int>) {
        LoadingDialog.show(this, "Selecting Contacts...Please wait")
        val selectedContacts = ArrayList<SelectedContact>()
        selectedIds.forEach { id ->
            selectedContacts.add(SelectedContact(contactId = id))
        }
        // The first Completable empties the selected-contact table on an io thread.
        Completable.fromCallable(object : Callable<Any> {
            override fun call(): Any {
                clearSelections()
                return Unit
            }

            fun clearSelections() {
                database.selectedContactDao().clearAll()
            }

        }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Runs when the clear completes. It schedules the save back on io, and
            // SelectionResultAction then dismisses the dialog and finishes.
            Completable.fromCallable(SaveContactsCallable(this)).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(SelectionResultAction(this))
        }
    }

    /**
     * Swaps the loading views for the list. For example, 3 stored ids label the switch "Show 3
     * selected contacts".
     */
    private fun showContacts(selectedCount: Int) {
        progressBar?.visibility = View.GONE
        statusText?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        doneButton?.isEnabled = true
        adapter?.setContacts(contacts)
        adapter?.setSelectedCount(selectedCount)
        updateSelectedCountLabel(selectedCount)
        // The subtitle shows the adapter's item count, wrapped in small tags.
        supportActionBar?.subtitle = Html.fromHtml("<small>" + adapter?.getItemCount() + "</small>")
    }

    // ui setup

    private fun setupTabs() {
        // One tab per title, in array order; if tabLayout is null, newTab gives null and no tab is
        // added.
        tabTitles.forEachIndexed { index, element ->
            var tab: TabLayout.Tab? = tabLayout?.newTab()
            tab?.text = Html.fromHtml(tabTitles[index])
            if(tab != null) tabLayout?.addTab(tab)
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            // Position 0 resets the filter, and positions 1 and 2 call filterByHasType with false
            // and true. The subtitle is refreshed after filtering. Nothing happens while adapter
            // is null.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (adapter != null) {
                    if (tab.position == 0) {
                        adapter?.resetFilter()
                    } else if (tab.position == 1) {
                        adapter?.filterByHasType( false)
                    } else if (tab.position == 2) {
                        adapter?.filterByHasType( true)
                    }
                    supportActionBar?.setSubtitle(Html.fromHtml("<small>" + adapter?.getItemCount() + "</small>"))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Adds a ContactModel with the name "New contact" and an empty second argument. onCreate calls
     * it before any load.
     */
    private fun addNewContactPlaceholder() {
        val placeholder: ContactModel = ContactModel("New contact", "")
        contacts.add(placeholder)
    }

    private fun updateSelectedCountLabel(selectedCount: Int) {
        selectionSwitch?.setText(Html.fromHtml("Show <strong>" + selectedCount + "</strong> selected contacts "))
    }

    private fun initViews() {
        searchToolbar = findViewById<SearchAnimationToolbar>(R.id.searchToolbar)
        searchToolbar?.setSupportActionBar(this)
        supportActionBar?.setTitle( Html.fromHtml("<small>Contacts</small>"))
        statusText = findViewById<TextView>(R.id.titleText)
        statusText = findViewById<TextView>(R.id.loadingText)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        doneButton = findViewById<MaterialButton>(R.id.doneButton)
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        applyStatusBarColor(ColorRes.statusBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        searchToolbar?.setOnSearchQueryChangedListener(this)
        selectionSwitch = findViewById<SwitchCompat>(R.id.selectionSwitch)
        // Passes the switch state together with the current tab position, which falls back to 0
        // when tabLayout is null.
        selectionSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                adapter?.filterByStateAndType( isChecked, tabLayout?.selectedTabPosition ?: 0)
            }
        })
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
    }

    // search handling

    override fun onSearchSubmitted(query: String) {
    }

    override fun onSearchOpened() {
    }

    override fun onSearchClosed() {
    }

    /**
     * Alternates between selectAllAndCount and deselectAllAndCount and swaps the checkbox icon to
     * match.
     */
    override fun toggleSearchFilter(item: MenuItem) {
        if (searchActive) {
            searchActive = false
            item.setIcon(R.drawable.ic_check_box_empty)
            adapter?.deselectAllAndCount()
            // Clears the selections held in PhoneContacts as well as the adapter's.
            PhoneContacts.clearSelections()
        } else {
            item.setIcon(R.drawable.ic_check_box_fill)
            adapter?.selectAllAndCount()
            searchActive = true
        }
    }

    /**
     * Runs on every query change, so the list narrows as the user types.
     */
    override fun onSearchQueryChanged(query: String) {
        adapter?.filterByName( query)
    }

    /**
     * Back is ignored while search is open, and also while searchToolbar is null, because null ==
     * false is false. The home button is routed through here too.
     */
    override fun onBackPressed() {
        if (searchToolbar?.isSearchOpen == false) {
            super.onBackPressed()
        }
    }

    // lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_selection)
        // The placeholder is added before any load, so contacts is not empty while the list is
        // being fetched.
        addNewContactPlaceholder()
        initViews()
        recyclerView?.let {
            it.setLayoutManager( LinearLayoutManager(this))
        }
        adapter = ContactLogAdapter()
        recyclerView?.let {
            it.setAdapter( adapter)
        }
        // Must be set before requestContactPermission, since loadContacts does nothing while
        // repository is null.
        repository = ContactRepository(ContactManagerDatabase.getInstance(this).contactDao())
        requestContactPermission()
        setupTabs()
        // Whatever value the adapter reports here is shown as the selected count.
        adapter?.setListener(object : OnPositionClickListener {
            override fun onPositionSelected(selectedPosition: Int) {
                updateSelectedCountLabel(selectedPosition)
            }
        })

        // A null or empty id list only shows a toast. Otherwise the size is checked against the
        // limit before anything is returned or saved.
        doneButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val selectedIds = adapter?.getSelectedIds()
                if (selectedIds != null) {
                    if (selectedIds.size > 0) {
                        // For example, 99,999 ids pass, while 100,000 are refused with the limit
                        // toast.
                        if (selectedIds.size < 100000) {
                            ToastUtils.showToast(activity, selectedIds.size.toString() + " Selected")
                            // Without the REQUEST_NEW_SELECTION extra, which defaults to false,
                            // the ids go back in the result intent. With it, they are stored
                            // through saveSelectedContacts instead.
                            if (!getIntent().getBooleanExtra(LabelExtra.REQUEST_NEW_SELECTION.name, false)) {
                                val intent = Intent()
                                intent.putIntegerArrayListExtra(ResultExtra.SELECTED_CONTACTS.name, selectedIds)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                saveSelectedContacts(selectedIds)
                            }
                        } else {
                            ToastUtils.showToast(activity, "Max limit of 1,00,000 reached. Please select less than 1,00,000 contacts")
                        }
                    } else {
                        ToastUtils.showToast(activity, "No contact selected! Select minimum 1 contact")
                    }
                } else {
                    ToastUtils.showToast(activity, "No contact selected!")
                }
            }
        })

        // Only String events that contain "Saving" reach the status text. runOnUiThread moves the
        // view update to the main thread, whatever thread the event arrives on.
        sessionEvents = AppConfig.getEventBus().observeEvents().subscribe(object : Consumer<Any> {
            override fun accept(event: Any) {
                if (event is String && event.contains("Saving")) {
                    runOnUiThread(SetTextRunnable(this@ContactSelectionActivity, event))
                }
            }
        } )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(LayoutRes.contactSelectionMenu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Disposing stops bus events from reaching a finished activity. Clearing the PhoneContacts
     * selections runs on a fresh thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        sessionEvents?.dispose()
        Thread(ClearSelectionsRunnable()).start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Opening search resets searchActive, so the next toggle selects all.
        if (id == R.id.actionSearch) {
            searchActive = false
            searchToolbar?.openSearch()
            return true
        } else if (id == R.id.actionSelectAll) {
            // Alternates between select-all and deselect-all. Deselecting also clears the
            // PhoneContacts selections, and the icon is swapped to match.
            if (allSelected) {
                allSelected = false
                item.setIcon(R.drawable.ic_select_all_off)
                adapter?.deselectAll()
                PhoneContacts.clearSelections()
            } else {
                item.setIcon(R.drawable.ic_select_all_on)
                adapter?.selectAll()
                allSelected = true
            }
            return true
        } else if (id == android.R.id.home) {
            onBackPressed()
            return true
        } else if (id == R.id.actionOverflow) {
            return true
        } else if (id == R.id.actionSync) {
            // Sync puts the loading views back, resets the subtitle to 0, and reruns the
            // permission check, so the reload happens only once permission is held.
            ToastUtils.showToast(activity, "Syncing contacts, Please wait")
            progressBar?.visibility = View.VISIBLE
            statusText?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            supportActionBar?.subtitle = Html.fromHtml("<small>0</small>")
            requestContactPermission()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request code and permission must both match before the result is acted on. An
        // interrupted request delivers empty arrays and is ignored.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty() && permissions[0] == android.Manifest.permission.READ_CONTACTS){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                // The dialog can't be cancelled, so the user must choose Retry or Exit. Retry
                // reruns the check, and if permission was granted in the meantime, loading starts
                // directly.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("The app needs these permissions to work, Exit?")
                builder.setTitle("Permission Denied")
                builder.setCancelable(false)
                builder.setPositiveButton("Retry", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        requestPermissionsIfNeeded(contactPermissions, PERMISSION_REQUEST_CODE)
                    }
                })

                builder.setNegativeButton("Exit App", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        finish()
                    }
                })

                builder.show()
            }
        }
     }

    // inner classes

    private class ClearSelectionsRunnable : Runnable {
        override fun run() {
            // Runs off the main thread, started from onDestroy.
            PhoneContacts.clearSelections()
        }
    }

    /**
     * Holds the activity and the message so the bus handler can post the text update to the UI
     * thread.
     */
    private class SetTextRunnable(
        private val host: ContactSelectionActivity,
        private val message: String
    ) : Runnable {
        override fun run() {
            host.statusText?.text = message
        }
    }

    /**
     * Runs on the main thread once the save completes.
     */
    private class SelectionResultAction(private val host: ContactSelectionActivity) : Action {
        override fun run() {
            LoadingDialog.dismiss()
            // RESULT_FIRST_USER lets the caller tell a saved selection apart from RESULT_OK,
            // where the ids come back in the intent.
            host.setResult(Activity.RESULT_FIRST_USER)
            host.finish()
        }
    }

    /**
     * Writes the adapter's full list to the contact table and its selection to the
     * selected-contact table. If adapter is null, nothing is written and the Completable still
     * completes.
     */
    private class SaveContactsCallable(private val host: ContactSelectionActivity) : Callable<Any> {
        override fun call(): Any {
            host.adapter?.let { adapter ->
                host.database.contactDao().insertAll(adapter.getAll())
                host.database.selectedContactDao().insertAll(
                    adapter.toSelectedContacts().toList()
                )
            }
            return Unit
        }
    }

    private class SelectedIdsConsumer(private val host: ContactSelectionActivity):
        Consumer<List<Int>> {
        /**
         * A null list shows a count of 0. Otherwise the count is the list size, and the ids go to
         * the adapter after showContacts has set the contacts.
         */
        override fun accept(t: List<Int>?) {
            host.runOnUiThread {
                if(t == null) {
                    host.showContacts(0)
                } else {
                    host.showContacts(t.size)
                    host.adapter?.setSelectedIds(t as ArrayList<Int>?)
                }
            }
        }
    }

    private class SelectionErrorConsumer(private val host: ContactSelectionActivity) :
        Consumer<Throwable> {
        /**
         * An error while reading the ids still shows the list, with zero selected.
         */
        override fun accept(t: Throwable?) {
            host.runOnUiThread {
                host.showContacts(0)
            }
        }
    }

    // holders named by the ui/ Java helpers
    class SelectionLoadTask(@JvmField val outer: ContactSelectionActivity) {
        @JvmField val counter = Ref.IntRef()
    }

    class SaveSelectionTask(@JvmField val outer: ContactSelectionActivity, @JvmField val contacts: List<ContactModel>, @JvmField val selectedContacts: Collection<SelectedContact>)

    class StatusTextCallback(@JvmField val outer: ContactSelectionActivity)

    companion object {
        /**
         * Sent with the permission request and compared in onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_CODE = 725

        /**
         * Lets Java code reach private members. showContacts touches views, so it has to be called
         * on the main thread.
         */
        @JvmStatic fun showContactsOf(activity: ContactSelectionActivity, count: Int) = activity.showContacts(count)
        @JvmStatic fun getContactsOf(activity: ContactSelectionActivity): Iterable<ContactModel> = activity.contacts
        @JvmStatic fun getDatabaseOf(activity: ContactSelectionActivity) = activity.database
        @JvmStatic fun getStatusTextOf(activity: ContactSelectionActivity) = activity.statusText
    }
}
