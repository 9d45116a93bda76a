/*
 * Confirmation screen shown after a plan is activated: it names the current plan from preferences
 * and animates the success image. The back button, the action button and the system back key all
 * send the user home through navigateHome.
 */
package com.torletor.basetools.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.Preferences;
import com.tool.whatssave.home.HomeActivity;
import com.torletor.basetools.constants.PrefKey;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentSuccessActivity extends BaseActivity {
    /**
     * Static forwarder so the anonymous click listeners can call the private navigateHome.
     */
    public static final void goHome(PaymentSuccessActivity activity) {
        activity.navigateHome();
    }

    private final void navigateHome() {
        try {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setAction("android.intent.action.MAIN");
            // CLEAR_TOP removes activities above an existing HomeActivity, and finish() below also
            // drops this screen, so back from home does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.finish();
        } catch (Exception e) {
            this.finish();
        }

    }

    /**
     * The system back key also goes home rather than to the previous screen.
     */
    public void onBackPressed() {
        this.navigateHome();
    }

    private HashMap viewCache;

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_payment_success);
        this.findViewCached(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                goHome(PaymentSuccessActivity.this);
            }
        });
        TextView congratulationTextView = (TextView) this.findViewCached(R.id.congratulationTextView);
        Intrinsics.checkNotNullExpressionValue(congratulationTextView, "congratulationTextView");
        // An unset plan preference falls back to "", giving text with only " PLAN" in bold.
        congratulationTextView.setText(Html.fromHtml("Congratulation! On successful activation of <strong>" + Preferences.getString(activity, PrefKey.CURRENT_PLAN.name(), "") + " PLAN</strong> "));
        ((ImageView) this.findViewCached(R.id.successImageView)).startAnimation(fadeInAnimation);
        this.findViewCached(R.id.actionButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                goHome(PaymentSuccessActivity.this);
            }
        });
    }
}
