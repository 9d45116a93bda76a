/*
 * Drives the contact details screen under Robolectric, starting it with a contact parcelled into
 * its intent. It checks the WhatsApp chat intents, the label round trip through the labels screen
 * into the database and the chip list, the save-to-phone button, and that the screen closes when
 * no contact arrives. Database work runs on the RxJava io scheduler, so setUp swaps that scheduler
 * for the trampoline and tearDown puts it back. Because of this, the tests can read stored rows
 * with blockingGet right after an action.
 */
package com.tool.whatssave.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.db.ContactModel;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;
import com.tool.whatssave.labels.LabelsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
    @Before
    public void setUp() {
        // With io work run inline on the calling thread, saves finish before the assertions read
        // the database; without this swap the reads could race the write.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Clears the swap so later test classes get the real io scheduler again.
        RxJavaPlugins.reset();
    }

    private ContactDetailsActivity start(ContactModel contact) {
        // The screen reads its contact from the extra keyed by the CONTACT_DETAIL enum name; the
        // last test shows what happens when that extra is absent.
        Intent intent = new Intent().putExtra(LabelExtra.CONTACT_DETAIL.name(), contact);
        return Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void whatsAppButtonsOpenTheChatForTheContactsNumber() {
        ContactDetailsActivity activity = start(new ContactModel("Ann", "+91 98765 43210"));
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.userContactNameTV)).getText().toString());

        activity.findViewById(R.id.whatsAppLL).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The number is sent with its plus sign and spaces dropped: +91 98765 43210 becomes
        // 919876543210 in the phone query parameter.
        assertEquals("919876543210", chat.getData().getQueryParameter("phone"));

        // The second button sends the same kind of chat intent but targets the business app's
        // package.
        activity.findViewById(R.id.WaBusinessLL).performClick();
        assertEquals("com.whatsapp.w4b", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void contactWithAnEmptyNameOpens() {
        ContactDetailsActivity activity = start(new ContactModel("", "+913333"));
        assertEquals("+913333", ((TextView) activity.findViewById(R.id.userContactNumberTV)).getText().toString());
    }

    @Test
    public void chosenLabelsAreShownAndSaved() {
        ContactDetailsActivity activity = start(new ContactModel("Ann", "12345"));
        activity.findViewById(R.id.labelLayout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelsActivity.class.getName(), request.getComponent().getClassName());

        ArrayList<Label> chosen = new ArrayList<>();
        chosen.add(new Label(1, "Family", "#812345"));
        // Feeds back the labels screen's answer as if it had returned OK, with the chosen labels
        // under the labels key.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("labels", chosen));
        // Runs the tasks posted by the save, so the toast, the stored row and the chip list are
        // all in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        List<ContactModel> stored = ContactManagerDatabase.getInstance(activity).contactDao().getAllContacts().blockingGet();
        assertEquals("Family", stored.get(0).getLabels().get(0).getName());
        RecyclerView chips = activity.findViewById(R.id.contact_details_rv);
        assertEquals("Family", ((TextView) chips.getChildAt(0).findViewById(R.id.lbTv)).getText().toString());
    }

    @Test
    public void saveToPhoneIsOfferedOnlyForANumberNotOnThePhone() {
        // A contact already on the phone: it has a contacts URI, unlike the two-argument New
        // Number contact inserted beside it.
        ContactModel phone = new ContactModel("7", "+912222", "Bob", "com.google", "content://contacts/7", null, null, null, null, 0L, 1, false);
        ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).contactDao()
                .insertAll(Arrays.asList(new ContactModel("New Number", "+913333"), phone));
        // Reads back the stored rows so each screen gets the contact as the database holds it;
        // index 0 is taken to be New Number and index 1 the phone contact, following the insert
        // order.
        List<ContactModel> stored = ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).contactDao().getAllContacts().blockingGet();

        View save = start(stored.get(0)).findViewById(R.id.saveContactInPhoneContact);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The insert request is read from the application's shadow, which is where this start is
        // recorded.
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("New Number", insert.getCharSequenceExtra(ContactsContract.Intents.Insert.NAME).toString());
        assertEquals("+913333", insert.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

        assertEquals(View.GONE, start(stored.get(1)).findViewById(R.id.saveContactInPhoneContact).getVisibility());
    }

    @Test
    public void withoutAContactTheScreenCloses() {
        // Starts the screen with no CONTACT_DETAIL extra at all.
        ContactDetailsActivity activity = Robolectric.buildActivity(ContactDetailsActivity.class, new Intent()).setup().get();
        assertEquals("No contact found", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
