/*
 * Runs the app's main screen, which swaps a home page, a tabbed contact list, an export list and
 * settings in and out of one frame (R.id.HomeFrame) under a bottom bar, a side drawer and a
 * search-and-filter menu. onCreate reads the night-mode bits, builds the tab sources, views and
 * navigation, then fills the drawer header from Firebase sign-in state and shows the first-run
 * sheets. Several paths depend on an earlier step: optionsMenu exists only after
 * onCreateOptionsMenu and contactListFragment only after setupTabs, so code that reads them runs
 * later or checks first. Contacts come from a one-time background import into the local database,
 * and premium state comes from a Firestore users document keyed by the signed-in user's id.
 */
package com.tool.whatssave.home

import android.Manifest
import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.telecom.TelecomManager
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import android.window.OnBackInvokedDispatcher

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

import com.torletor.basetools.ui.activity.BaseActivity
import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity

import com.tool.whatssave.DefaultNameSaver
import com.tool.whatssave.csvlist.ExportFragment
import com.tool.whatssave.csvlist.ContactListFragment
import com.tool.whatssave.csvlist.HomeFragment
import com.tool.whatssave.csvlist.SettingsFragment
import com.talrenix.contactmanager.ChatContatct.DialerBottomSheet
import com.tool.whatssave.foregroundservice.ForegroundService
import com.tool.whatssave.labels.LabelsActivity

import com.talrenix.contact.R
import com.talrenix.contactmanager.BadgeDrawable
import com.talrenix.contactmanager.CsvToVcfFileActivity
import com.talrenix.contactmanager.LabelFilterDialog
import com.talrenix.contactmanager.VcfExporter
import com.talrenix.contactmanager.contacts.PhoneContacts
import com.talrenix.contactmanager.contacts.Preferences
import com.talrenix.contactmanager.contacts.ToastUtils
import com.talrenix.contactmanager.db.ContactManagerDatabase
import com.talrenix.contactmanager.db.ContactModel
import com.talrenix.contactmanager.model.Label
import com.talrenix.contactmanager.model.AppPackage
import com.talrenix.contactmanager.ui.ContactExportActivity
import com.talrenix.contactmanager.ui.CountryCodeSelectionActivity
import com.talrenix.notification.NotificationAccess
import com.talrenix.notification.NotificationListener

import app.premium.AppConfig
import app.premium.analytics.Analytics
import app.premium.analytics.AnalyticsEvent
import app.premium.billing.PremiumHandler
import com.torletor.basetools.constants.PrefKey
import app.premium.util.AppPrefs
import com.torletor.basetools.util.LoadingDialog
import com.talrenix.contactmanager.contacts.Preferences as Prefs
import app.premium.util.RatingHelper
import app.premium.utils.ThemeUtils

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.concurrent.Callable

/**
 * The activity is also the side drawer's item listener, and it gets label choices back from
 * LabelFilterDialog through onFilterApplied.
 */
class HomeActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    LabelFilterDialog.FilterListener {


    /**
     * showExportFragment builds this on first use and reuses it afterwards, so export searches
     * always reach the instance on screen; only this class can replace it.
     */
    var exportFragment: ExportFragment? = null
        private set
    lateinit var constraintLayout:ConstraintLayout
    lateinit var homeFrame:FrameLayout
    lateinit var notifEnableLayout:RelativeLayout
    /**
     * The drawer listener set in setupNavigation keeps this in step; the action-bar home button
     * and back handling read it to decide between closing and opening the drawer.
     */
    private var drawerOpen: Boolean = false

    lateinit var bottomSheetDialog:BottomSheetDialog
    lateinit var countryCodeDialog:BottomSheetDialog
    lateinit var autoStartDialog:BottomSheetDialog

    lateinit var dialerBtn:FloatingActionButton
    lateinit var dialerFrame:FrameLayout
    /**
     * This is assigned only in setupTabs. Every read of it in this class needs that call to have
     * happened first, or Kotlin throws UninitializedPropertyAccessException. Search and
     * refreshContactList, which can run before it, skip it until then.
     */
    lateinit var contactListFragment:ContactListFragment    // Contact Fragment
    /**
     * initViews creates this, and it is recreated only when null, so the bottom bar's home branch
     * and back handling reuse the same instance.
     */
    var homeFragment:HomeFragment?  = null
    /**
     * The bottom bar's settings branch fills this lazily; onActivityResult sends a picked country
     * code here when the pick did not come from the first-run sheet.
     */
    var settingFragment:SettingsFragment? = null
    /**
     * Holds the tab sources in display order; initAppPackages fills it.
     */
    private val appPackages = arrayListOf<AppPackage>()
    /**
     * Assigned in onCreateOptionsMenu. The bottom bar branches, showSettings, showHomeTab and
     * updateFilterBadge all read it, so they need the menu to exist.
     */
    lateinit var optionsMenu: Menu
    lateinit var notiEnableButton: Button
    /**
     * Holds only the night-mode bits of the configuration and is set in onCreate before any view
     * setup. UI_MODE_NIGHT_NO selects the light styling for titles, the menu and the theme switch
     * item.
     */
    private var uiMode: Int = 0
    /**
     * Text for the filter badge. It stays null until a tab is selected or a filter is applied, and
     * onPrepareOptionsMenu draws a badge only when it is not null.
     */
    private var countsText: String? = null
    lateinit var appNameView: TextView
    /**
     * Labels of the active filter. Each new LabelFilterDialog gets them so it opens with them, and
     * selecting a tab empties the list.
     */
    private val labels = arrayListOf<Label>()
    /**
     * True when the country picker was started from the first-run sheet, so onActivityResult
     * writes the code into that sheet instead of the settings page.
     */
    private var fromCountryDialog = false
    // Set when a notification asks for the export tab; onCreateOptionsMenu opens it.
    private var openExportWhenMenuReady = false

    private lateinit var auth: FirebaseAuth

    private lateinit var googleSignInClient: GoogleSignInClient
    // Request code for Google Sign-In
    private val googleSignInRequestCode = 2

    lateinit var countryCodeDialogView: View
    lateinit var defaultNameView: TextView
    lateinit var tabLayout: TabLayout
    private val TAG = "HomeActivity"
    private var usernameView: TextView? = null
    private var userEmailView: TextView? = null
    private var loginView: TextView? = null
    private var loginDetailsLayout: LinearLayout? = null

    private var filterDialog: LabelFilterDialog? = null
    // The bus subscription made in initViews; disposed in onDestroy.
    private var busDisposable: Disposable? = null

    /**
     * The drawer's new-numbers item hands this list to VcfExporter; this class only reads it.
     */
    var pendingContacts = arrayListOf<ContactModel>()

    lateinit var bottomNavigationView: BottomNavigationView

    lateinit var drawerLayout: DrawerLayout

    lateinit var navigationView: NavigationView

    lateinit var toggle: ActionBarDrawerToggle

    /**
     * The result comes back to onActivityResult under googleSignInRequestCode, which takes the ID
     * token and passes it to signInWithGoogleToken.
     */
    private fun startGoogleSignIn() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    /**
     * Turns the Google ID token into a Firebase credential and signs in with it. On success the
     * user id is shown as a toast and updateLoginUi fills the header and checks premium. On
     * failure the message goes to the log, a 1000 ms snackbar and a toast. An exception thrown
     * while building the credential is only logged.
     */
    private fun signInWithGoogleToken(googleTokenId: String?) {
        try {
            val authCredential = GoogleAuthProvider.getCredential(googleTokenId, null)
            auth.signInWithCredential(authCredential)
                .addOnCompleteListener { authTask ->
                    if (authTask.isSuccessful) {
                        val user = auth.currentUser
                        ToastUtils.showToast(this@HomeActivity.applicationContext, user?.uid)
                        updateLoginUi(user)
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "firebaseAuthWithGoogle: ${e.message}")
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.homeRoot), "${e.message}", 1000).show()
                    ToastUtils.showToast(applicationContext, e.message)

                    updateLoginUi(null)
                }
        } catch (e: Exception) {
            Log.d(TAG, "firebaseAuthWithGoogle Exception: ${e.message}")
        }
    }

    /**
     * Binds the layout views, wires the notice and dialer buttons, subscribes to the app event bus
     * and puts HomeFragment in the frame. uiMode must already be set, because it chooses the label
     * of the drawer's theme item.
     */
    private fun initViews() {
        supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // to show custom color text action bar
        setActionBarTitle(R.string.app_name)
        constraintLayout = findViewById(R.id.fragmentItem)
        homeFrame = findViewById(R.id.HomeFrame)
        tabLayout = findViewById(R.id.tab_layout)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        bottomNavigationView = findViewById(R.id.navigationView)
        navigationView = findViewById(R.id.navView)
        drawerLayout = findViewById(R.id.drawerLayout)
        dialerBtn = findViewById(R.id.dialer_fab)
        dialerFrame = findViewById<FrameLayout>(R.id.dialerFrame)
        notifEnableLayout = findViewById(R.id.notifEnable)
        notiEnableButton = findViewById(R.id.btnNotiEnable)
        val menu = navigationView.menu
        val mode = menu.findItem(R.id.nav_mode)
        // Light mode offers the switch to dark mode, and night mode offers the switch back.
        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            mode.setTitle("Dark Mode")
            mode.setIcon(R.drawable.dark_mode)
        } else {
            mode.setTitle("Light Mode")
            mode.setIcon(R.drawable.ic_baseline_light_mode_24)
        }

        // Opens the system notification-access screen, then DialogActivity on top of it.
        notiEnableButton.setOnClickListener {
            openNotificationSettings()
            val intent = Intent(applicationContext, DialogActivity::class.java)
            startActivity(intent)
        }

        dialerBtn.setOnClickListener {
            Analytics.logEvent(this, AnalyticsEvent.DialerInHomeClicked.name, null)

            val dialpadDialog = DialerBottomSheet()
            dialpadDialog.show(supportFragmentManager, "TalreNixDialpad")
        }

        val calendar = Calendar.getInstance()
        val currentDate: Long = calendar.timeInMillis
        val first_open_time  = AppPrefs.store.getLong("first_open_time", 0L)

        // Any String event that contains "AllContacts" posts a home refresh to the UI thread;
        // errors are only logged. The subscription is kept so onDestroy can dispose it.
        busDisposable = AppConfig.getEventBus().observeEvents().subscribe(
            object : Consumer<Any> {
                override fun accept(event: Any) {
                    if (event is String && event.contains("AllContacts")) {
                        runOnUiThread(HomeRefreshRunnable(HomeLoadCallback(this@HomeActivity)))
                    }
                }
            },
            object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    Log.d(TAG, "initViewThrowable: ${throwable?.message}")
                }
            })

        // The dialer button stays hidden until showHomeTab makes it visible.
        dialerBtn.visibility = View.INVISIBLE
        homeFragment = HomeFragment.newInstance()

        supportFragmentManager.beginTransaction().apply {
            // handleBackPress checks the "NewHomeFragment" tag to decide that back should leave
            // the app.
            replace(R.id.HomeFrame, homeFragment!!, "NewHomeFragment")
            commit()
        }

        // Starts the first contact import, or first asks for READ_CONTACTS.
        checkContactsPermission()
        startService(Intent(this@HomeActivity, NotificationListener::class.java))
    }

    private fun exitApp() {
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity.
        finishAffinity() // App cancel ho jaye
    }

    /**
     * Shows the export list in the shared frame, creating ExportFragment only once and reusing it.
     * Any exception during the swap is swallowed. It runs once storage permission is found granted
     * or is granted.
     */
    private fun showExportFragment() {
        try {
            setActionBarTitle(R.string.csv_file)
            constraintLayout.visibility = View.VISIBLE
            dialerBtn.visibility = View.INVISIBLE
            if (exportFragment == null) {
                exportFragment = ExportFragment.newInstance()
            }
            supportFragmentManager.beginTransaction().run {
                exportFragment?.let { replace(R.id.HomeFrame, it) }
                commit()
            }
        } catch (e: Exception) {
        }
    }

    private fun openNotificationSettings() {
        // The action string names the system notification listener settings screen.
        // onActivityResult tests only for request code 456, result code 100 and the sign-in code;
        // 101 is not among them.
        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        startActivityForResult(intent, 101)
    }

    /**
     * Drawer route to settings: hides filter and search, shows a new SettingsFragment and closes
     * the drawer.
     */
    private fun showSettings() {
        optionsMenu.findItem(R.id.filter).setVisible(false);
        optionsMenu.findItem(R.id.action_search).setVisible(false)
        setActionBarTitle(R.string.setting)
        supportActionBar?.let { if (!it.isShowing()) supportActionBar?.show() }
        constraintLayout.visibility = View.VISIBLE
        dialerBtn.visibility = View.INVISIBLE

        supportFragmentManager.beginTransaction().run {
            val settingsFragment = SettingsFragment()
            replace(R.id.HomeFrame, settingsFragment);
            commit();

        }
        drawerLayout.closeDrawer(GravityCompat.START)
        // setSelectedItemId also runs the bottom bar's settings branch, which commits the cached
        // settingFragment after this one.
        bottomNavigationView.setSelectedItemId(R.id.navigation_setting)
    }

    /**
     * Tab positions follow this insertion order. Index 0 feeds ContactListFragment, and tabs 2 and 4 are
     * looked up by index when selected. Each call appends five more entries, so it must run only
     * once.
     */
    private fun initAppPackages() {
        val allContacts = AppPackage("All", "", true)
        val newContact = AppPackage("New", "", true)
        val whatsapp = AppPackage("WhatsApp", "com.whatsapp", true)
        val phone = AppPackage("Phone", "com.phone", true)
        val business = AppPackage("WA Business", "com.whatsapp.w4b", true)
        appPackages.add(allContacts)
        appPackages.add(newContact)
        appPackages.add(whatsapp)
        appPackages.add(phone)
        appPackages.add(business)
    }


    /**
     * On Android 6.0 and later without READ_EXTERNAL_STORAGE, it asks under code 1000, and
     * onRequestPermissionsResult shows the export list only on a grant. In every other case the
     * list shows at once.
     */
    private fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1000)
        } else {
            showExportFragment()
        }
    }

    /**
     * First-run sheet for the country code and the default contact name. Back and outside touches
     * cannot cancel it, so the close button is the way out. That button stores "+91" as the
     * country code if none is stored and marks the sheet done, so the notification sheet will not
     * bring it back.
     */
    private fun showCountryCodeDialog() {
        countryCodeDialog = BottomSheetDialog(this)
        countryCodeDialog.setCancelable(false)
        countryCodeDialog.setCanceledOnTouchOutside(false)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.country_code_dialog, null)
        countryCodeDialogView = dialogView;
        dialogView.findViewById<View>(R.id.countryCodeDialogBtn).setOnClickListener {
            // The picker's result comes back with result code 100. onActivityResult stores the
            // code and, because of the flag set next, writes it into this sheet's text view.
            startActivityForResult(
                Intent(this, CountryCodeSelectionActivity::class.java),
                560
            )
            fromCountryDialog = true
        }
        dialogView.findViewById<View>(R.id.sveDefaultname).setOnClickListener {
            // defaultNameView is assigned further down, before the sheet is shown, so it is set by
            // the time a click can arrive.
            DefaultNameSaver.saveDefaultName(activity, defaultNameView)
        }

        dialogView.findViewById<View>(R.id.closeDialog).setOnClickListener { v ->
            if (!AppPrefs.store.contains("country_code")) {
                AppPrefs.store.putString("country_code", "+91")
            }
            AppPrefs.store.putBoolean("country_code_dialog", true)
            countryCodeDialog.dismiss()

        }
        defaultNameView =
            countryCodeDialogView.findViewById(R.id.defaultSaveName_tv)
        // Shows the stored default name, or "New Number" when none is saved.
        defaultNameView.text = Preferences.getString(
            activity,
            Preferences.ContactField.DEFAULT_NAME.name,
            "New Number"
        )
        countryCodeDialog.setContentView(dialogView)
        countryCodeDialog.show()
    }

    /**
     * Builds the contact tabs from appPackages and puts a new ContactListFragment for the first
     * source in the frame. Tabs are added only while the layout has none, and old selection
     * listeners are cleared first, so repeat calls add neither tabs nor handlers twice.
     */
    private fun setupTabs() {
        if (tabLayout.tabCount == 0) for (appPackage in appPackages) {
            val tab = tabLayout.newTab()
            tab.setText(appPackage.name)
            tabLayout.addTab(tab)
        }

        // Each call makes a new fragment and points this field at it, so later tab, filter and
        // search calls reach the list on screen.
        contactListFragment = ContactListFragment.newInstance(0, appPackages[0])

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL)
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Changing tabs drops the active label filter and resets the badge text to "0".
                labels.clear()
                countsText = "0"
                // Positions 2 and 4 switch the list to another app's contacts, and every other
                // position filters by its index. For example, the Phone tab at index 3 calls
                // filterByType(3).
                if (tab.position == 2 || tab.position == 4) {
                    contactListFragment.setAppPackage(appPackages.get(tab.position))
                } else
                    contactListFragment.adapter.filterByType(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        tabLayout.visibility = View.VISIBLE
        constraintLayout.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().run {
            replace(R.id.HomeFrame, contactListFragment)
            commit()
        }

        // Runs the import check again now that the list exists.
        checkContactsPermission()
    }

    /**
     * Wires the bottom bar, the action-bar drawer button and the side drawer. Every bottom branch
     * returns true, so the tapped item shows as selected.
     */
    private fun setupNavigation() {
        bottomNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_Home -> {
                        Analytics.logEvent(
                            this@HomeActivity,
                            AnalyticsEvent.BottomNavMenuHomeClicked.name,
                            null
                        )

                        // The home page shows no list, so both filter and search are hidden.
                        optionsMenu.findItem(R.id.filter)?.let {
                            it.setVisible(false)
                            optionsMenu.findItem(R.id.action_search).setVisible(false)
                        }

                        setActionBarTitle(R.string.app_name)
                        supportActionBar?.let {
                            if (!it.isShowing()) supportActionBar?.show()
                        }
                        tabLayout.visibility = View.GONE
                        constraintLayout.visibility = View.VISIBLE
                        dialerBtn.visibility = View.INVISIBLE
                        if(homeFragment == null)
                            homeFragment = HomeFragment.newInstance()
                        // init and use it
                        supportFragmentManager.beginTransaction().run {
                            homeFragment?.let { replace(R.id.HomeFrame, it) }
                            commit()
                        }
                        return true
                    }

                    R.id.navigation_export -> {
                        // This branch also runs when a notification asked for export, because
                        // onCreateOptionsMenu then selects this item.
                        openExportPage()
                        return true
                    }

                    R.id.navigation_setting ->
                    {
                        Analytics.logEvent(
                            this@HomeActivity,
                            AnalyticsEvent.BottomNavMenuSettingClicked.name,
                            null
                        )

                        optionsMenu.findItem(R.id.filter)?.let {
                            it.setVisible(false)
                            optionsMenu.findItem(R.id.action_search).setVisible(false)
                        }

                        setActionBarTitle(R.string.setting)
                        supportActionBar?.let {
                            if (!it.isShowing()) supportActionBar?.show()
                        }
                        tabLayout.visibility = View.GONE
                        constraintLayout.visibility = View.VISIBLE
                        dialerBtn.visibility = View.INVISIBLE
                        if(settingFragment == null)
                            settingFragment = SettingsFragment.newInstance()
                        supportFragmentManager.beginTransaction().run {
                            settingFragment?.let { this.replace(R.id.HomeFrame, it) }
                            commit();

                        }
                        return true
                    }
                }
                return true
            }

        })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.slidebar_icon)
        toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        navigationView.bringToFront()
        // Both toggles get drawer events: addDrawerListener appends the first toggle, and
        // setDrawerListener keeps a separate slot for the second toggle, which records drawerOpen.
        drawerLayout.addDrawerListener(toggle)
        drawerLayout.setDrawerListener(object :
            ActionBarDrawerToggle(this, drawerLayout, 0, 0) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                drawerOpen = true
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                drawerOpen = false
            }
        })
        toggle.syncState()
        // Side drawer items go to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this)
    }

    /**
     * First-run import. It runs only while CONTACT_SYNC_TIME is absent. It reads the phone's
     * contacts on an IO thread, inserts them into the local database and clears that database's
     * labels. The result callbacks run on a computation thread, so UI work is posted through
     * runOnUiThread.
     */
    private fun loadContacts() {

        if (!AppPrefs.store.contains("CONTACT_SYNC_TIME")) {
            LoadingDialog.show(activity, "Loading contacts...")
            Completable.fromCallable(object : Callable<Any?> {
                @Throws(Exception::class)
                override fun call(): Any? {
                    val contacts = PhoneContacts.getContacts(applicationContext)
                    ContactManagerDatabase.getInstance(applicationContext).contactDao()
                        .insertAll(contacts)
                    ContactManagerDatabase.getInstance(applicationContext).labelDao()
                        .clearAll()
                    return null
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(object :
                Action {
                override fun run() {

                    runOnUiThread(ImportDoneRunnable(ImportDoneTask(this@HomeActivity)))
                    // Storing the time on success makes every later call skip the import; a
                    // failure leaves it unset, so the next call tries again.
                    AppPrefs.store.putLong(
                        "CONTACT_SYNC_TIME", System.currentTimeMillis()
                    )

                    // Both outcomes reload the list when the first tab is selected.
                    if (tabLayout.selectedTabPosition == 0) {
                        contactListFragment.loadContacts()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    runOnUiThread(ImportFailedRunnable(ImportFailedTask(this@HomeActivity)))
                    Log.e(
                        TAG,
                        "error syncContactsFromDbOrPhone: message: " + throwable?.message
                    )

                    if (tabLayout.selectedTabPosition == 0) {
                        contactListFragment.loadContacts()
                    }
                }
            })
        }
    }

    /**
     * Fills the drawer header from the signed-in account and checks premium for its uid; a null
     * user changes nothing.
     */
    private fun updateLoginUi(user: FirebaseUser?) {
        if (user != null) {
            ToastUtils.showToast(applicationContext, "Successfully login..")

            loginDetailsLayout?.background = null
            loginView?.visibility = View.GONE
            usernameView?.visibility = View.VISIBLE
            userEmailView?.visibility = View.VISIBLE
            usernameView?.text = auth.currentUser?.displayName
            userEmailView?.text = auth.currentUser?.email
            val uId = user.uid
            checkInAppPurchase(uId)
        }
    }

    /**
     * Opens a maker's auto-start settings screen for five device makers, matched against
     * Build.MANUFACTURER ignoring case; on other devices the intent has no component. The activity
     * starts only if queryIntentActivities finds a match, and any exception is logged.
     */
    private fun openAutoStartSettings() {
        try {
            val intent = Intent()
            val manufacturer = Build.MANUFACTURER
            if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                )
            } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                )
            } else if ("Letv".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity"
                )
            } else if ("Honor".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )
            }
            val list = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            if (list.size > 0) {
                startActivity(intent)
            }
        } catch (e: Exception) {
            Log.e("exc", e.toString())
        }
    }

    /**
     * onCreate shows this sheet once a country code is saved. Tapping enable sets
     * AUTO_START_CLICKED, which stops it from showing again, then opens the auto-start settings
     * and closes the sheet.
     */
    private fun showAutoStartDialog() {
        autoStartDialog = BottomSheetDialog(this)
        autoStartDialog.setCancelable(true)
        autoStartDialog.setCanceledOnTouchOutside(true)
        val dialogView = LayoutInflater.from(applicationContext)
            .inflate(R.layout.auto_start, null)
        dialogView.findViewById<CardView>(R.id.autoStartEnableBtn).setOnClickListener {
            AppPrefs.store.putBoolean("AUTO_START_CLICKED", true)
            openAutoStartSettings()
            autoStartDialog.dismiss()
        }
        autoStartDialog.setContentView(dialogView)
        autoStartDialog.setOnDismissListener {  }
        autoStartDialog.show()

    }

    /**
     * Stores the default SMS and dialer packages in AppConfig. The dialer package is read only on
     * Android 6.0 and later and stays null below that; failures only print a stack trace.
     */
    fun checkDefaultSmsAndDialer() {
        try {
            //Getting the default sms app of the user
            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this)
            AppConfig.setMessagingPackage(defaultSmsPackage)
            //Getting the default dialer app of the user
            val telecomManager = getSystemService(TELECOM_SERVICE) as TelecomManager
            var dialerDefault: String? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dialerDefault = telecomManager.defaultDialerPackage
                AppConfig.setDialerPackage(dialerDefault)
            }
            Log.d("TAG", "DialerDefault: $dialerDefault")
            Log.d("TAG", "smsDefault: $defaultSmsPackage")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the dial pad sheet when the launching intent is DIAL or VIEW and its data string
     * contains "tel:", and returns whether it did; onCreate ignores the return value.
     */
    private fun handleDialIntent(): Boolean {
        if ((Intent.ACTION_DIAL == intent.action || Intent.ACTION_VIEW == intent.action)
            && intent.data != null) {

            val dataString:String? = intent.dataString
            if(dataString != null && dataString.contains("tel:"))
            {
                Analytics.logEvent(this,  AnalyticsEvent.DialerInHomeClicked.name, null)

                val dialpadDialog = DialerBottomSheet()
                dialpadDialog.show(supportFragmentManager, "TalreNixDialpad")
                return true
            }
        }
        return false
    }


    /**
     * Three routes. Code 456 selects the first tab and reloads the list. Any other request that
     * ends with result code 100 carries a country code in the "code" extra; it is stored ("" if
     * missing) and shown in the first-run sheet or the settings page depending on
     * fromCountryDialog. The sign-in code hands the Google ID token to signInWithGoogleToken.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        Log.d("TAG", "onActivityResult: $requestCode")
        if (requestCode == 456) {
            val tab = tabLayout.getTabAt(0)
            tab?.select()
            contactListFragment.loadContacts()
        } else if (resultCode == 100) {
            AppPrefs.store.putString(
                "country_code",
                data?.getStringExtra("code") ?: ""
            )
            if (fromCountryDialog)
                countryCodeDialog.findViewById<TextView>(R.id.country_code_dialog_tv)
                    ?.setText(data?.getStringExtra("code"))
            else
                settingFragment?.setCountryCode(data?.getStringExtra("code"))
        } else if (requestCode == googleSignInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and that
                // case is only logged.
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken
                signInWithGoogleToken(idToken)
            } catch (e: ApiException) {
                Log.d(TAG, "onActivityResult ApiException: ${e.message}")
            }
        }
    }



    /**
     * Callers outside this class reach it through runCheckNotificationAccess; when access is
     * already granted nothing is shown.
     */
    private fun checkNotificationAccess() {
        if (!NotificationAccess.isEnabled(this)) {
            showNotificationBottomSheet()
        }
    }

    /**
     * Asks for notification access. Its dismiss listener opens the country code sheet until that
     * sheet has been closed once, so the two first-run sheets appear one after the other.
     */
    private fun showNotificationBottomSheet() {
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        val dialogView =
            LayoutInflater.from(applicationContext).inflate(R.layout.bottom_sheet, null)
        dialogView.findViewById<View>(R.id.NotiEnableBtn).setOnClickListener {
            openNotificationSettings()
            val intent = Intent(applicationContext, DialogActivity::class.java)
            startActivity(intent)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.show()
        // The listener is set after show but still fires when the sheet is dismissed later.
        bottomSheetDialog.setOnDismissListener { dialog->
            if(!AppPrefs.store.getBoolean("country_code_dialog"))
                showCountryCodeDialog()
        }
    }

    /**
     * Below Android 6.0, or with READ_CONTACTS granted, it goes straight to loadContacts.
     * Otherwise it asks under code 1001, and onRequestPermissionsResult imports on a grant or
     * reloads from the existing database on a denial.
     */
    private fun checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 1001)
        } else {
            loadContacts()
        }
    }

     /**
      * The drawer's new-numbers item calls this to hand the pending numbers to VcfExporter.
      */
     fun exportNewNumbers() {
        if (pendingContacts != null  ) {
            val vcfExporter = VcfExporter()
            vcfExporter.exportContacts(activity, pendingContacts)
        } else {
            ToastUtils.showToast(applicationContext, "New number is not available!")
        }
    }

     /**
      * Reads the signed-in user's document from the Firestore users collection. A true isWhatSave
      * field turns premium on in AppConfig and stores IS_PRO_USER. A false or missing field calls
      * PremiumHandler.onNotPremium. A missing document changes nothing, and a failed read is only
      * logged.
      */
     fun fetchPremiumStatus() {
        val reference = FirebaseFirestore.getInstance().collection("users" )
        reference.document(auth.uid.toString()).get().addOnSuccessListener { documentSnapshot ->
            if (documentSnapshot.exists()) {
                val isPremium = documentSnapshot.get("isWhatSave", Boolean::class.java)
                Log.d(TAG, "fetchIsPremium: $isPremium")
                if (isPremium == true) {
                    AppConfig.setPremium(true)
                    Preferences.putBoolean(
                        applicationContext,
                        PrefKey.IS_PRO_USER.toString(),
                        true
                    )

                } else {
                    PremiumHandler.onNotPremium(this@HomeActivity)
                }
            }
        }
            .addOnFailureListener { e ->
                Log.d(TAG, "fetchIsPremium: Error " + e.message)
            };
    }

    /**
     * Shows the contact-list controls: filter and search in the menu, the tabs and the dialer
     * button, plus the app title. Only visibility changes here; setupTabs is what puts the list
     * fragment in place.
     */
    fun showHomeTab() {
        Analytics.logEvent(this, AnalyticsEvent.BottomNavMenuHomeClicked.name, null)

        optionsMenu.findItem(R.id.filter)?.let {
            it.setVisible(true)
            optionsMenu.findItem(R.id.action_search).setVisible(true)
        }

        supportActionBar?.let {
            if (!it.isShowing()) supportActionBar?.show()
        }

        setActionBarTitle(R.string.app_name)
        tabLayout.visibility = View.VISIBLE
        constraintLayout.visibility = View.VISIBLE
        dialerBtn.visibility = View.VISIBLE
    }

    /**
     * Sets the title as small HTML text, green #0FA956 in light mode and white otherwise. For
     * app_name in light mode the markup is <font color="#0FA956"><small>name</small></font>.
     */
    fun setActionBarTitle(title: Int) {
        val hexCode = if (uiMode == Configuration.UI_MODE_NIGHT_NO) "0FA956" else "FFFFFF"
        supportActionBar?.setTitle(
            Html.fromHtml(
                "<font color=\"#" + hexCode + "\"><small>" +
                        getString(title) +
                        "</small>" + "</font>"
            )
        )
    }


    /**
     * Writes count into the badge layer of the filter icon. The icon must be a LayerDrawable with
     * an ic_group_count layer. An existing BadgeDrawable there is reused; otherwise a new one
     * replaces the layer. mutate keeps the change off other users of the same drawable resource.
     */
    fun updateFilterBadge(context: Context?, count: String?) {
        val menuItem: MenuItem = optionsMenu.findItem(R.id.filter)
        val icon = menuItem.getIcon() as LayerDrawable
        val badge: BadgeDrawable
        val reuse = icon.findDrawableByLayerId(R.id.ic_group_count)
        badge = if (reuse != null && reuse is BadgeDrawable) {
            reuse
        } else {
            BadgeDrawable(context)
        }
        badge.setCount(count)
        icon.mutate()
        icon.setDrawableByLayerId(R.id.ic_group_count, badge)
    }

    companion object {

        private var selectedTheme = ""

        @JvmStatic fun runCheckContactsPermission(activity: HomeActivity) = activity.checkContactsPermission()
        @JvmStatic fun setupTabs(activity: HomeActivity) = activity.setupTabs()
        @JvmStatic fun runCheckNotificationAccess(activity: HomeActivity) = activity.checkNotificationAccess()
    }

    /**
     * Holds the activity for HomeRefreshRunnable when a bus event asks for a refresh.
     */
    class HomeLoadCallback(@JvmField val activity: HomeActivity)
    /**
     * Holds the activity for ImportDoneRunnable after a successful import.
     */
    class ImportDoneTask(@JvmField val activity: HomeActivity)
    /**
     * Holds the activity for ImportFailedRunnable after a failed import.
     */
    class ImportFailedTask(@JvmField val activity: HomeActivity)

    fun onRemoveAdClicked() {
        startActivity(Intent(this, WhatsSavePremiumActivity::class.java))
    }

    /**
     * Side drawer handler. Branches that finish the when close the drawer below. Settings closes
     * it inside showSettings, while the store page, the privacy page and unknown items return
     * early and leave it open.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_export -> {
                Analytics.logEvent(
                    this,
                    AnalyticsEvent.HomeSlideMenuInExportContactClicked.name,
                    null
                )
                startActivity(Intent(applicationContext, ContactExportActivity::class.java))
            }
            R.id.nav_csvToVcfExport ->{

                startActivity(Intent(applicationContext, CsvToVcfFileActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
            R.id.nav_label -> {
                Analytics.logEvent(
                    this,
                    AnalyticsEvent.HomeSlideMenuInManageLabelClicked.name,
                    null
                )
                val simpleIntent = Intent(applicationContext, LabelsActivity::class.java)
                simpleIntent.putExtra("manage_label", "manage_label")
                startActivity(simpleIntent)
            }
            R.id.nav_vsf -> {
                exportNewNumbers()
            }
            R.id.nav_setting -> {
                Analytics.logEvent(
                    this,
                    AnalyticsEvent.HomeSlideMenuInSettingClicked.name,
                    null
                )

                showSettings()
                return true
            }
            R.id.nav_Rate -> {
                Analytics.logEvent(this, AnalyticsEvent.HomeSlideMenuRateUsClicked.name, null)
                RatingHelper.rateApp(this)
            }
            R.id.nav_share -> {
                Analytics.logEvent(
                    this,
                    AnalyticsEvent.HomeSlideMenuShareAppClicked.name,
                    null
                )
                // The message is share_text and a separator, followed by play_store_link with the
                // package name appended.
                val shareMessage = getString(R.string.share_text) + " \uD83D\uDC47 \n                    " +
                        getString(R.string.play_store_link) + packageName
                ToastUtils.shareText(this, shareMessage)
            }
            R.id.nav_more -> {
                Analytics.logEvent(this, AnalyticsEvent.HomeSlideMenuMoreAppClicked.name, null)
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=TalreNix+Tech:+Toolkit+for+Business+%26+WhatsApp")
                )
                startActivity(intent)
                return true
            }
            R.id.nav_premium -> {
                Analytics.logEvent(this, AnalyticsEvent.HomeSlideMenuPremiumClicked.name, null)
                startActivity(
                    Intent(
                        applicationContext,
                        WhatsSavePremiumActivity::class.java
                    )
                )
            }
            R.id.nav_mode -> {
                val analyticsEvent: AnalyticsEvent
                // The stored value is capitalised, while ThemeUtils gets the lowercase name.
                // selectedTheme lives in the companion object, so it outlives activity recreation.
                if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
                    selectedTheme = "dark"
                    AppPrefs.store.putString("Selected_theme", "Dark")
                    analyticsEvent = AnalyticsEvent.HomeSlideMenuDarkModeClicked
                } else {
                    selectedTheme = "light"
                    AppPrefs.store.putString("Selected_theme", "Light")
                    analyticsEvent = AnalyticsEvent.HomeSlideMenuLightModeClicked
                }
                Analytics.logEvent(this, analyticsEvent.name, null)
                ThemeUtils.applyTheme(selectedTheme)
            }
            R.id.nav_policy -> {
                Analytics.logEvent(
                    this,
                    AnalyticsEvent.HomeSlideMenuPrivacyPolicyClicked.name,
                    null
                )
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://whatssave.flycricket.io/privacy.html")
                )
                startActivity(intent)
                return true
            }
            else -> return true

        }
        drawerLayout.closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * The badge shows how many labels were picked, so three labels give "3". onPrepareOptionsMenu
     * is called directly to redraw the badge. The labels are copied so the next dialog opens with
     * them, and the list is refiltered.
     */
    override fun onFilterApplied(counts: String, labels: ArrayList<Label>) {
        countsText = "" + labels.size.toString()
        onPrepareOptionsMenu(optionsMenu)
        this.labels.clear()
        this.labels.addAll(labels)
        contactListFragment.updateLabels(labels)
        contactListFragment.adapter.notifyDataSetChanged()
    }

    /**
     * ContextCompat uses startForegroundService on Android 8.0 and later and startService below
     * that; the notification text travels in the "inputExtra" extra.
     */
    fun startForegroundService() {
        val serviceIntent = Intent(this@HomeActivity, ForegroundService::class.java)
        serviceIntent.putExtra(
            "inputExtra",
            getString(R.string.notification_forground_message)
        )
        ContextCompat.startForegroundService(this@HomeActivity, serviceIntent)
    }

    /**
     * The setup order matters. uiMode must be read before initViews styles the title and drawer,
     * initAppPackages must fill the tab sources before any tabs are built, and setupNavigation
     * needs the views that initViews binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkDefaultSmsAndDialer()

        setContentView(R.layout.activity_home)
        // The sign-in click and the header code below both need Firebase auth.
        auth = Firebase.auth
        uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK;

        // API 33 and later deliver back through OnBackInvokedDispatcher only when the manifest
        // opts in, and otherwise through onBackPressed. Older versions go through
        // OnBackPressedDispatcher. All paths end in handleBackPress, so all back handling
        // lives there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                handleBackPress()

            }
        } else {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Log.i("TAG", "handleOnBackPressed: Exit")
                    handleBackPress()
                }
            })
        }

        // Configure Google Sign-In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .requestProfile()
            .build()

        // The drawer header launches this client's sign-in intent when nobody is signed in.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Init
        initAppPackages()
        initViews()
        setupNavigation()
        handleDialIntent()

        // Navigation
        val headerView = navigationView.getHeaderView(0)
        appNameView = headerView.findViewById(R.id.headerTitle)
        appNameView.setText(R.string.app_name)
        usernameView = headerView.findViewById(R.id.username)
        userEmailView = headerView.findViewById(R.id.userEmail)
        loginView = headerView.findViewById(R.id.loginTv)
        loginDetailsLayout = headerView.findViewById(R.id.loginDetailsLayout)
        loginDetailsLayout?.setOnClickListener {
            if (auth.currentUser == null) {
                startGoogleSignIn()
            }
        }

        // A stored session shows the name and email and starts the premium read; otherwise the
        // header offers login.
        if (auth.currentUser != null) {
            loginView?.visibility = View.GONE
            loginDetailsLayout?.background = null
            usernameView?.visibility = View.VISIBLE
            userEmailView?.visibility = View.VISIBLE
            usernameView?.text = auth.currentUser?.displayName
            userEmailView?.text = auth.currentUser?.email
            fetchPremiumStatus()
        } else {
            loginView?.visibility = View.VISIBLE

        }

        val version = headerView.findViewById<TextView>(R.id.headerSubTitle)
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            version.text = "Version: " + pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val countryCodeSaved = AppPrefs.store.getString("country_code")

        // The auto-start sheet appears once a non-empty country code is saved and until its button
        // has been tapped.
        if (countryCodeSaved != null && countryCodeSaved.length > 0 && !AppPrefs.store.getBoolean("AUTO_START_CLICKED")) {
            showAutoStartDialog()
        }
        // remote_value defaults to 7 when it was never stored.
        setupFreeTrialBanner(auth, appNameView, AppPrefs.store.getInt("remote_value", 7))
        Log.d("TAG", "preference remoteValue: ${AppPrefs.store.getInt("remote_value", 0)}")

        Log.d("TAG", "onCreate: " + intent.getStringExtra("throughNotification"))
        if (intent.getStringExtra("throughNotification") != null) {
            if ("export".equals(
                    intent.getStringExtra("throughNotification"),
                    ignoreCase = true
                )
            ) {
                // A notification carrying "export", in any letter case, opens the export tab
                // through the bottom navigation listener once the options menu it reads exists.
                openExportWhenMenuReady = true
            }
        }

        BaseActivity.checkForAppUpdate(this);

        // The upgrade dialog shows only to non-premium users, only when the remote flag is on and
        // only if the free-trial dialog has not been hidden.
        if (!AppConfig.isPremium() && AppConfig.getRemoteFlag()) {
            if (!AppPrefs.store.getBoolean("IS_HIDE_FREE_TRIAL_DIALOG")) {
                AppConfig.showUpgradeDialog(this, "home")
            }
        }

        // For a signed-in user this runs checkInAppPurchase in addition to the fetchPremiumStatus
        // call above; both read the same document.
        if (auth.currentUser != null) {
            val uid = auth.currentUser?.uid
            uid?.let { checkInAppPurchase(it) } ?: run {
                Log.d(TAG, "onCreateAuthNull: $uid")
            }
        }

    }

    /**
     * Inflates the action bar menu and keeps it in optionsMenu, then styles the search view and
     * routes its text. The SearchView's framework parts are looked up by their android:id names,
     * and the casts need those parts to exist.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home_menu, menu)
        optionsMenu = menu
        // Associate searchable configuration with the SearchView
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchView =
            (optionsMenu.findItem(R.id.action_search).actionView as SearchView)
        val actionSearch = optionsMenu.findItem(R.id.action_search)
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        val searchClose = searchView.findViewById<View>(
            resources.getIdentifier(
                "android:id/search_close_btn",
                null,
                null
            )
        ) as ImageView

        val searchEditId = searchView.context.resources.getIdentifier(
            "android:id/search_src_text", null, null
        )
        val searchEditText =
            searchView.findViewById<View>(searchEditId) as TextView
        // Light mode tints every menu icon with colorPrimary, mutating each first so the shared
        // drawable from the resource keeps its colour, and swaps the search icons and the hint
        // colour.
        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                val drawable = item.icon
                if (drawable != null) {
                    drawable.mutate()
                    drawable.setColorFilter(
                        resources.getColor(R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            val searchButton = searchView.findViewById<View>(
                resources.getIdentifier(
                    "android:id/search_button",
                    null,
                    null
                )
            ) as ImageView
            searchButton.setImageResource(R.drawable.ic_search_home)
            val searchMagIcon = searchView.findViewById<View>(
                resources.getIdentifier(
                    "android:id/search_mag_icon",
                    null,
                    null
                )
            ) as ImageView
            searchMagIcon.setImageResource(R.drawable.ic_search_home)
            searchClose.setImageResource(R.drawable.close)
            searchEditText.setTextColor(Color.GRAY)
            searchView.queryHint = Html.fromHtml(
                "<font color=\"#0FA956\"><small>" +
                        getString(R.string.searchHint) +
                        "</small></font>"
            )
        } else {
            searchView.queryHint = "Search..."
            // In night mode, selecting the home item runs the bottom bar's home branch, which
            // hides filter and search and puts HomeFragment in the frame.
            bottomNavigationView.setSelectedItemId(R.id.navigation_Home)
        }
        searchClose.setOnClickListener(HomeActivity.SearchCloseListener(searchView))
        Analytics.logEvent(this, AnalyticsEvent.SearchInHomeClicked.name, null)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Search text goes to the export list when the export item is selected, and to the
                // contact list when home is selected and the list exists; other pages ignore it.
                // Returning false leaves the SearchView's own handling in place.
                if (bottomNavigationView.selectedItemId == R.id.navigation_export) exportFragment?.filterExports(
                    query
                ) else if (bottomNavigationView.selectedItemId == R.id.navigation_Home && ::contactListFragment.isInitialized) contactListFragment.filterContacts(
                    query
                )
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (bottomNavigationView.selectedItemId == R.id.navigation_export) exportFragment?.filterExports(
                    newText
                ) else if (bottomNavigationView.selectedItemId == R.id.navigation_Home && ::contactListFragment.isInitialized) contactListFragment.filterContacts(
                    newText
                )
                return false
            }
        })
        actionSearch.icon?.setVisible(false, false)
        // Runs the deferred export route now that optionsMenu, which the export branch reads,
        // exists. The flag is cleared first so a later menu rebuild does not repeat it.
        if (openExportWhenMenuReady) {
            openExportWhenMenuReady = false
            bottomNavigationView.setSelectedItemId(R.id.navigation_export)
        }
        return true
    }

    /**
     * The action-bar home button toggles the drawer according to drawerOpen. The filter item opens
     * a LabelFilterDialog with the current labels, and the choice comes back through
     * onFilterApplied. Both cases still reach the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (drawerOpen) {
                drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                drawerLayout.openDrawer(GravityCompat.START)
            }
        }
        if (item.itemId == R.id.filter) {
            Analytics.logEvent(this, AnalyticsEvent.FilterInHomeClicked.name, null)

            filterDialog =
                LabelFilterDialog.newInstance(labels)
            filterDialog?.show(supportFragmentManager, "WhatsSaveDialog")
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Display count only when not null
        if (countsText != null) updateFilterBadge(this, countsText)
        return super.onPrepareOptionsMenu(menu)
    }

    internal class SearchCloseListener(private val searchView: SearchView) :
        View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    /**
     * Code 1000 is storage for the export list and 1001 is contacts; an empty grantResults is
     * treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showExportFragment()
            }
        }
        if (requestCode == 1001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts()
            } else {
                // Without permission, contacts load only from a database left by an earlier
                // import.
                refreshContactList()
            }
        }
    }

    /**
     * With notification access off, shows the in-screen notice. With access on, hides the notice
     * and starts the foreground service the first time; after that the stored
     * is_fg_service_running key stops later resumes from starting it again.
     */
    override fun onResume() {
        super.onResume()

        // Check if the notification listener is enabled
        if (!NotificationAccess.isEnabled(this)) {
            // If not, show the notification banner
            notifEnableLayout.visibility = View.VISIBLE
        } else {

            notifEnableLayout.visibility = View.GONE

            val preferences = AppPrefs.store.getPreferences();
            if (preferences != null && !preferences.contains("is_fg_service_running")) {
                AppPrefs.store.putString("is_fg_service_running", "ON")
                startForegroundService()
            }

        }
    }

    /**
     * Reads the users document for uid and copies isWhatSave into IS_PRO_USER and AppConfig. A
     * missing document or field reads as null and takes the not-premium branch, which also clears
     * the stored plan. A failed read is only logged.
     */
    fun checkInAppPurchase(uid: String) {
        Log.d(TAG, "checkInAppPurchase: $uid")
        val reference = FirebaseFirestore.getInstance().collection("users")
        reference.document(uid).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val isPremium = task.result.get(
                    "isWhatSave",
                    Boolean::class.java
                )
                if (true == isPremium) {
                    Prefs.putBoolean(
                        activity,
                        PrefKey.IS_PRO_USER.toString(),
                        true
                    )
                    AppConfig.setPremium(true)
                } else {
                    Prefs.putBoolean(
                        activity,
                        PrefKey.IS_PRO_USER.toString(),
                        false
                    )
                    AppConfig.setPremium(false)
                    Prefs.putString(activity, PrefKey.CURRENT_PLAN.name, "")
                    AppConfig.updatePremiumFromPlan("")
                }
            }
        }.addOnFailureListener { e ->
            Log.d(
                TAG,
                "checkInAppPurchase: "
            )
        }
    }
    /**
     * Export route for the bottom bar. It hides the filter but keeps search, which then goes to
     * exportFragment, hides the tabs and shows the export list through the storage check.
     */
    fun openExportPage() {
        Analytics.logEvent(
            this,
            AnalyticsEvent.BottomNavMenuExportClicked.name,
            null
        )

        optionsMenu.findItem(R.id.filter)?.let {
            it.setVisible(false)
            optionsMenu.findItem(R.id.action_search).setVisible(true)
        }
        constraintLayout.visibility = View.VISIBLE
        checkStoragePermission()
        supportActionBar?.let {
            if (!it.isShowing()) supportActionBar?.show()
        }
        tabLayout.visibility = View.GONE
    }

    fun refreshContactList() {
        val databasePath = getDatabasePath("contact_manager.db")
        // Contacts load only when a database file from an earlier import is on disk and setupTabs
        // has made the list. Otherwise nothing happens.
        if (databasePath.exists() && ::contactListFragment.isInitialized) {
           contactListFragment.loadContacts()
            return
        }
    }
    /**
     * Disposes the event bus subscription so later events do not reach this destroyed activity.
     */
    override fun onDestroy() {
        busDisposable?.dispose()
        super.onDestroy()
    }

    // The manifest doesn't opt in to OnBackInvokedDispatcher, so back on API 33+ arrives here.
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * On back, an open drawer is closed first. With the tagged home page showing, back leaves the
     * app; from any other page it returns to home and hides the dialer and tabs.
     */
    fun handleBackPress() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.HomeFrame)

        Log.d(TAG, "onBackPressed: " + currentFragment?.tag)

        if (drawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (currentFragment?.tag == "NewHomeFragment")
                exitApp()
            else
            if(currentFragment != HomeFragment.newInstance()) {
                dialerBtn.visibility = View.INVISIBLE
                tabLayout.visibility = View.GONE
                if(homeFragment == null)
                    homeFragment = HomeFragment.newInstance()
                // init and use it
                bottomNavigationView.setSelectedItemId(R.id.navigation_Home)

                supportFragmentManager.beginTransaction().run {
                    // setSelectedItemId above commits an untagged replace through the home branch.
                    // This tagged replace is committed after it and runs last, so the next back
                    // finds "NewHomeFragment" and exits.
                    replace(R.id.HomeFrame, homeFragment!!, "NewHomeFragment")
                    commit()
                }
            }
        }
    }
}
