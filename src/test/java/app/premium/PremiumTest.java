package app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrenix.contact.R;
import com.torletor.basetools.ui.activity.WhatsSavePremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.premium.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Test
    public void upgradeDialogOpensPremiumOrHidesForGood() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.showUpgradeDialog(activity, "home");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(ViewIds.upgradeButton).performClick();
        assertEquals(WhatsSavePremiumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        AppConfig.showUpgradeDialog(activity, "home");
        View notNow = ShadowAlertDialog.getLatestDialog().findViewById(ViewIds.notNowButton);
        notNow.performClick();
        assertTrue(AppPrefs.store.getBoolean("IS_HIDE_FREE_TRIAL_DIALOG"));

        AppConfig.showUpgradeDialog(activity, "exportFragment");
        assertEquals(View.GONE, ShadowAlertDialog.getLatestDialog().findViewById(ViewIds.notNowButton).getVisibility());
    }

    @Test
    public void premiumScreenShowsFreeStateAndTrialDays() {
        AppPrefs.store.putInt("remote_value", 14);
        WhatsSavePremiumActivity activity = Robolectric.buildActivity(WhatsSavePremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isPremium());
        TextView trial = activity.findViewById(ViewIds.trail_period_infoTV);
        assertEquals("All premium features are available for 14 days free trial.", trial.getText().toString());
        assertEquals(R.drawable.free_banner, shadowOf(((android.widget.ImageView)
                activity.findViewById(ViewIds.premiumHeaderImage)).getDrawable()).getCreatedFromResId());
    }
}
