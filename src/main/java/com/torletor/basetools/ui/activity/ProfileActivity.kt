/*
 * Shows and edits the user's profile, then stores it in Firebase Realtime Database under
 * "user/<id>" and in local preferences. onCreate prefills name and email from the last Google
 * sign-in and starts a one-time read of the saved profile, which fills the form when it arrives.
 * The userProfile field is shared state: the read callback replaces it, and the Save click creates
 * it if needed, copies the form into it and writes it out. The database reference must be assigned
 * before fetchProfile runs. A country code chosen in another screen comes back through
 * onActivityResult.
 */
package com.torletor.basetools.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import app.premium.AppConfig
import com.torletor.basetools.R
import com.torletor.basetools.user.LoginActivity
import com.torletor.basetools.auth.UserProfile
import com.torletor.basetools.constants.PrefKey
import com.torletor.basetools.util.AppUtils
import com.torletor.basetools.util.LoadingDialog
import com.talrenix.contactmanager.contacts.Preferences

class ProfileActivity : BaseActivity() {

    /**
     * Stays null until the read returns or Save creates one; the read can also set it back to null
     * when the node holds no data.
     */
    private var userProfile: UserProfile? = null
    /**
     * Assigned in onCreate before fetchProfile; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var database: DatabaseReference

    /**
     * Reads "user/<uid>" once without a lasting listener; both callbacks dismiss the loading
     * dialog so it never stays open.
     */
    private fun fetchProfile(uid: String) {
        LoadingDialog.show(activity, "loading...")
        val postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                LoadingDialog.dismiss()
                val value = dataSnapshot.getValue(UserProfile::class.java)
                // Assigned even when the result is null or has no email, so a later Save then
                // starts from a new UserProfile.
                userProfile = value
                val email = userProfile?.email
                // Only a profile with a non-empty email gets its userId filled, is cached through
                // AppUtils.saveUser and is shown; otherwise the form keeps the Google values.
                if (email != null && email.length > 0) {
                    // Runs before saveUser so the cached copy already carries the derived userId.
                    hashUserId()
                    AppUtils.saveUser(userProfile)
                    fillFields()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
               LoadingDialog.dismiss()
            }
        }
        database.child("user").child(uid).addListenerForSingleValueEvent(postListener)
    }

    /**
     * Mirrors the four form values into Preferences under the PrefKey names; it is called only
     * after a Save passes validation.
     */
    private fun saveFormFields() {
        Preferences.putString(
            activity,
            PrefKey.USER_NAME.name,
            findViewById<EditText>(R.id.nameEditText).text.toString()
        )
        Preferences.putString(
            activity,
            PrefKey.USER_EMAIL.name,
            findViewById<EditText>(R.id.emailNumberEditText).text.toString()
        )
        Preferences.putString(
            activity,
            PrefKey.USER_PHONE.name,
            findViewById<EditText>(R.id.phoneNumberEditText).text.toString()
        )
        Preferences.putString(
            activity,
            PrefKey.USER_COUNTRY_CODE.name,
            findViewById<TextView>(R.id.countryCodeEditText).text.toString()
        )

    }

    /**
     * Overwrites a field only when the profile value is non-empty; with name "Ann" and an empty
     * phone, only the name field changes. Any exception from the view lookups is swallowed.
     */
    private fun fillFields() {
        try {
            val name = userProfile?.name
            val email = userProfile?.email
            val phone = userProfile?.phone
            val country = userProfile?.countryCode

            if (name != null && name.length > 0)
                findViewById<EditText>(R.id.nameEditText).setText(
                    name
                )
            if (email != null && email.length > 0)
                findViewById<EditText>(R.id.emailNumberEditText).setText(
                    email
                )
            if (phone != null && phone.length > 0)
                findViewById<EditText>(R.id.phoneNumberEditText).setText(
                    phone
                )
            if (country != null && country.length > 0)
                findViewById<TextView>(R.id.countryCodeEditText).setText(
                    country
                )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Leaves an existing userId untouched; it derives one from the profile's own email only when
     * the id is missing and the email is non-empty.
     */
    private fun hashUserId() {
        if (userProfile?.userId == null) {
            val email = userProfile?.email
            if (email != null && email.length > 0) {
                userProfile?.userId = LoginActivity.hashEmail(email)
            }
        }
    }

    /**
     * Caches locally first, then setValue replaces the whole node at "user/<uid>" with this
     * profile.
     */
    private fun saveProfile(uid: String, profile: UserProfile?) {
        AppUtils.saveUser(profile)
        database.child("user").child(uid).setValue(profile)
    }

    // the hashed whole email, the same user id sign-in and the referral screens use, so distinct
    // emails never share a key
    private fun sanitizeUserKey(email: String): String {
        return LoginActivity.hashEmail(email)
    }


    /**
     * Acts only on request 1345 with result 100 and non-null data; the "code" extra is stored
     * under COUNTRY_CODE and shown in the field. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1345 -> {
                if (data != null) {
                    when (resultCode) {
                        100 -> {
                            Preferences.putString(
                                this@ProfileActivity,
                                PrefKey.COUNTRY_CODE.toString(),
                                data.getStringExtra("code")
                            )
                            findViewById<TextView>(R.id.countryCodeEditText).text =
                                data.getStringExtra("code")
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyDefaultSystemBars();
        }
        // Must come before fetchProfile below, which uses this reference.
        database = Firebase.database.reference

        val profile = GoogleSignIn.getLastSignedInAccount(activity)

        findViewById<EditText>(R.id.nameEditText).setText(
            profile?.displayName
        )

        findViewById<EditText>(R.id.emailNumberEditText).setText(
            profile?.email
        )

        // In a newly created activity userProfile is still null here, so the Google values remain
        // until the fetch callback fills the form.
        fillFields()

        // Uses the id of the locally saved user, or an empty string when it has none.
        fetchProfile(AppUtils.getSavedUser(activity).userId ?: "")

        findViewById<TextView>(R.id.countryCodeEditText).setOnClickListener {
            // Starts the picker through an implicit action; its reply arrives in onActivityResult
            // under request 1345.
            val i = Intent("com.whatsapptool.CountryCodeSelectionActivity")
            startActivityForResult(i, 1345)
        }


        findViewById<ImageView>(R.id.backImageView).setOnClickListener {
            finish()
        }

        findViewById<CardView>(R.id.saveCardView).setOnClickListener {

            // The checks run in order (name of at least 3 characters, country code of at least 2,
            // phone of at least 7, non-empty email), and the first failure marks its field and
            // stops the save. A name of "Al" stops at the first check.
            if (findViewById<EditText>(R.id.nameEditText).text.toString().isEmpty()
                || findViewById<EditText>(R.id.nameEditText).text.toString().length < 3
            ) {
                findViewById<EditText>(R.id.nameEditText).error = "Invalid Name"
                return@setOnClickListener
            }

            if (findViewById<TextView>(R.id.countryCodeEditText).text.toString().isEmpty()
                || findViewById<TextView>(R.id.countryCodeEditText).text.toString().length < 2
            ) {
                findViewById<TextView>(R.id.countryCodeEditText).error = "Invalid Country Code"
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.phoneNumberEditText).text.toString().isEmpty()
                || findViewById<EditText>(R.id.phoneNumberEditText).text.toString().length < 7
            ) {
                findViewById<EditText>(R.id.phoneNumberEditText).error = "Invalid phone number"
                return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.emailNumberEditText).text.toString().isEmpty()) {
                findViewById<EditText>(R.id.emailNumberEditText).error = "Invalid Email"
                return@setOnClickListener
            }


            if (userProfile == null) {
                userProfile = UserProfile()
            }
            // Derives the id from the email already on userProfile, not from the form value copied
            // in below.
            hashUserId()
            userProfile?.name =
                findViewById<EditText>(R.id.nameEditText).text.toString()
            userProfile?.email =
                findViewById<EditText>(R.id.emailNumberEditText).text.toString()
            userProfile?.countryCode =
                findViewById<TextView>(R.id.countryCodeEditText).text.toString()
            userProfile?.phone =
                findViewById<EditText>(R.id.phoneNumberEditText).text.toString()

            // Keeps an existing referredBy; otherwise it takes REFERRAL_USER_ID from preferences
            // when that is non-empty. The value is reused below to register the referral.
            var refUserId = userProfile?.referredBy
            if(refUserId.isNullOrEmpty()){
                refUserId = Preferences.getString(activity, PrefKey.REFERRAL_USER_ID.name, "")
                if(!refUserId.isNullOrEmpty()){
                    userProfile?.referredBy = refUserId
                }
            }

            // Always overwrites the plan, with "" when no plan is stored.
            val currentPlan = Preferences.getString(activity, PrefKey.CURRENT_PLAN.name, "")
            userProfile?.currentPlan = currentPlan

            // The database key is the stored USER_ID, and the hashed form email is used only when
            // none is stored. The hash is computed either way.
            val userId = Preferences.getString(activity, PrefKey.USER_ID.name, sanitizeUserKey(findViewById<EditText>(R.id.emailNumberEditText).text.toString()))

            saveProfile(
                userId,
                userProfile
            )

            // register the referral if available
            if(!refUserId.isNullOrEmpty()){
                AppConfig.registerReferral(activity, refUserId)
            }

            // The screen closes right after setValue is issued; it does not wait for the write to
            // finish.
            saveFormFields()
            finish()
        }
    }


}
