/*
 * Binds HomeListAdapter to a RecyclerView in a bare activity and taps through one contact row's
 * actions. These are expanding the row, calling, opening WhatsApp, opening the details screen and
 * sending an SMS from the popup menu. The list mixes three contacts with an ad row of view type 1,
 * whose ad view must stay hidden.
 */
package com.tool.whatssave.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeListAdapterTest {
    private static final Label FAMILY = new Label(1, "Family", "#812345");
    private static final Label WORK = new Label(2, "Work", "#812345");

    /**
     * Builds a contact from a name, number, package and URI; the labels are copied into a mutable
     * list, and the first argument and the remaining fields are null or zero.
     */
    private static ContactModel contact(String name, String number, String pkg, String uri, Label... labels) {
        return new ContactModel(null, number, name, pkg, uri, new ArrayList<>(Arrays.asList(labels)), null, null, null, 0L, 0, false);
    }

    private static ArrayList<ContactModel> contacts() {
        // An empty model of view type 1 sits at position 2 as the ad row.
        ContactModel ad = new ContactModel();
        ad.setViewType(1);
        return new ArrayList<>(Arrays.asList(contact("Ann", "+91 98765 43210", "com.whatsapp", null, FAMILY),
                contact("Bob", "555 0100", "com.whatsapp.w4b", "content://contacts/2"),
                ad, contact("Cat", "555 0199", "com.google", "content://contacts/3", WORK, FAMILY)));
    }

    @Test
    public void rowActionsStartTheirIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CALL_PHONE is granted so that the call button starts a direct ACTION_CALL.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HomeListAdapter(activity, contacts()));
        activity.setContentView(list);
        // Lets the list lay out its rows before any of them is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks Bob's row, which opens its action bar.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is fetched again after the idle, so the row reflects the layout that followed
        // the click.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.homeActions).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.homeNativeAdView).getVisibility());

        row.findViewById(R.id.homeCallBtn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI with its space encoded: 555 0100 becomes
        // tel:555%200100.
        assertEquals("tel:555%200100", call.getDataString());

        row.findViewById(R.id.homeWhatsAppBtn).performClick();
        // The WhatsApp button targets com.whatsapp even though Bob's record carries
        // com.whatsapp.w4b.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());

        row.findViewById(R.id.homeDetailsBtn).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the whole contact, parcelled under the CONTACT_DETAIL key.
        assertEquals("Bob", ((ContactModel) details.getParcelableExtra(LabelExtra.CONTACT_DETAIL.name())).getName());

        row.findViewById(R.id.homeMenuAnchor).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // Fires the popup's listener with smsMenu, which opens an smsto: URI with the space
        // encoded the same way.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.smsMenu));
        assertEquals("smsto:555%200100", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
