/*
 * Screen asking the user to rate the app: the back button just leaves, and the rate button opens
 * the app's own store listing through a market URI built from the package name, then leaves as
 * well.
 */
package com.torletor.basetools.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talrenix.contact.R;

import java.util.HashMap;

public final class RatingActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * Lazy id-to-view cache; a null lookup is stored but retried on the next call, since get
     * returns null again.
     */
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
        this.setContentView(R.layout.activity_rating);
        this.findViewCached(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                onBackPressed();
            }
        });
        this.findViewCached(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                try {
                    // Throws when no app handles market: links; the exception is printed and the
                    // screen still closes below.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                onBackPressed();
            }
        });
    }
}
