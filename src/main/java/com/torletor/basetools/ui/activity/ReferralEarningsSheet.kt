/*
 * Bottom sheet that lists referral earning records handed to it at creation. newInstance puts the
 * list into the fragment arguments, and onViewCreated reads it back and binds it to a
 * ReferralEarningsAdapter on the recycler view. No data is loaded while the sheet is open, and the
 * content layout and progress bar stay hidden.
 */
package com.torletor.basetools.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.torletor.basetools.R
import com.torletor.basetools.constants.PrefKey
import com.torletor.basetools.model.EarningRecord as ReferralEarning
import com.torletor.basetools.views.adapter.ReferralEarningsAdapter

class ReferralEarningsSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * Passing the list through arguments, not a constructor, lets the system restore it when
         * it recreates the fragment.
         */
        fun newInstance(referralEarnings: ArrayList<ReferralEarning>): ReferralEarningsSheet {
            val bundle = Bundle()

            val fragment = ReferralEarningsSheet()
            bundle.putParcelableArrayList(PrefKey.REFERRAL_EARNINGS.name, referralEarnings)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mActivity: Activity

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_referral_earnings, viewGroup, false)
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }

    private var contentLayout: LinearLayout? = null
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // variable init
        mActivity = activity!!

        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val title = view.findViewById<TextView>(R.id.header_title)
        val desc = view.findViewById<TextView>(R.id.premium_title)
        // The header text goes into the premium_title view.
        desc.text = "Referral Earnings"

        contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)

        val auth = com.google.firebase.ktx.Firebase.auth
        val database = Firebase.database.reference

        // Both views are hidden, so only the recycler view shows the data.
        contentLayout?.visibility = View.GONE
        progressBar?.visibility = View.GONE


        try {
            // If the arguments or the list are missing, casting null to ArrayList throws. The
            // catch logs it and the list stays without an adapter.
            val earnings =
                arguments?.getParcelableArrayList<ReferralEarning>(PrefKey.REFERRAL_EARNINGS.name) as ArrayList<ReferralEarning>
            recyclerView?.adapter = ReferralEarningsAdapter(mActivity, earnings)
        } catch (ex: Exception) {
            ex.printStackTrace()
            progressBar?.visibility = View.GONE
        }
    }
}
