/*
 * A home-screen fragment whose tiles start the app's main contact tasks. Creating contacts is
 * gated on a signed-in Firebase user plus premium or a remote flag. Two tiles cast the host to
 * `HomeActivity`, so the fragment must be hosted there. "All contacts" is not handled here; it is
 * broadcast on the app event bus for whoever subscribes.
 */
package com.tool.whatssave.csvlist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.premium.AppConfig
import app.premium.analytics.AnalyticsEvent
import app.premium.analytics.Analytics
import com.google.firebase.auth.FirebaseAuth
import com.tool.whatssave.home.HomeActivity
import com.tool.whatssave.labels.LabelsActivity
import com.talrenix.contact.R
import com.talrenix.contactmanager.CsvToVcfFileActivity
import com.talrenix.contactmanager.contacts.ToastUtils

class HomeFragment : Fragment() {
    /**
     * The Firebase auth instance is set in `onCreate`, which runs before `onViewCreated` wires the
     * clicks that read it.
     */
    var auth: FirebaseAuth? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        auth = FirebaseAuth.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
        * to get all contacts
        * */
        view.findViewById<LinearLayout>(R.id.all_contact).setOnClickListener(AllContactsClickListener)

        /*
        * to create a new contact
        * */
        view.findViewById<LinearLayout>(R.id.create_contact).setOnClickListener {
            // The user must be logged in before the premium check runs. A logged-in user without
            // premium or the remote flag gets the upgrade toast instead of the export.
            if (auth?.currentUser != null) {
                if (AppConfig.isPremium() || AppConfig.getRemoteFlag()) {
                    (activity as HomeActivity).exportNewNumbers()
                } else {
                    ToastUtils.showToast(
                        context,
                        "Please upgrade to premium, Backup your data."
                    )
                }
            } else {
                ToastUtils.showToast(requireContext(), "Please Login!")
            }
        }
        // `FLAG_ACTIVITY_SINGLE_TOP` reuses the converter screen if it is already on top instead
        // of stacking a second copy.
        view.findViewById<LinearLayout>(R.id.convert_vcs_to_phone_contact).setOnClickListener {
            val intent = Intent(context, CsvToVcfFileActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
        // Instead of opening a new screen, this switches the host's bottom navigation to the
        // export tab.
        view.findViewById<LinearLayout>(R.id.export_contact).setOnClickListener {
            (activity as HomeActivity).bottomNavigationView.selectedItemId = R.id.navigation_export
        }
        // The click is logged to analytics before the labels screen opens. The "manage_label"
        // extra tells `LabelsActivity` which mode it was opened from.
        view.findViewById<LinearLayout>(R.id.manage_contact_label).setOnClickListener {
            Analytics.logEvent(context, AnalyticsEvent.HomeSlideMenuInManageLabelClicked.name, null)
            val intent = Intent(context, LabelsActivity::class.java)
            intent.putExtra("manage_label", "manage_label")
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

    companion object {
        /**
         * The arguments bundle is empty; the fragment takes no parameters.
         */
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A single shared listener with no state. Subscribers on the event bus recognize this event
     * only by the exact string "AllContacts".
     */
    private object AllContactsClickListener : View.OnClickListener{
         override fun onClick(v: View?) {

           AppConfig.getEventBus().post("AllContacts")
        }
    }
}
