/*
 * Robolectric tests of LabelsActivity against the app's label database. setUp seeds one label with
 * id 1 and makes RxJava's io scheduler run inline, so database calls finish inside the call that
 * starts them. The first test passes a pre-selected label through the intent, adds a second one
 * through the floating button's dialog, checks it and reads back the result intent. The second
 * test covers pressing done with nothing checked, and the "manage_label" mode, which hides the
 * checkboxes and the done action.
 */
package com.tool.whatssave.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.intent.LabelExtra;
import com.talrenix.contactmanager.model.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LabelsActivityTest {
    @Before
    public void setUp() {
        // The trampoline runs each io-scheduled task at once on the calling thread. It must be set
        // before any activity starts, or its queries would run on a background thread the test
        // never waits for.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).labelDao().insert(new Label(1, "Family", "#812345"));
    }

    @After
    public void tearDown() {
        // Clears every RxJava hook, including the io override, so it does not reach tests that run
        // later.
        RxJavaPlugins.reset();
    }

    /**
     * setup() drives the activity through create, start, resume and visible. The idle then runs
     * main-thread work posted meanwhile, so the list is filled and laid out before the test reads
     * rows.
     */
    private LabelsActivity start(Intent intent) {
        LabelsActivity activity = Robolectric.buildActivity(LabelsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the laid-out row view at that position, or null when no child has that index.
     */
    private static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    @Test
    public void addsALabelAndReturnsTheCheckedOnes() {
        ArrayList<Label> passed = new ArrayList<>();
        passed.add(new Label(1, "Family", "#812345"));
        // The extra key is the enum constant's name. The passed label matches the seeded one (id
        // 1), so row 0 should start checked.
        LabelsActivity activity = start(new Intent().putParcelableArrayListExtra(LabelExtra.SELECTED_LABELS.name(), passed));
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.label_checkBox)).isChecked());

        // A one-element array lets the anonymous observer write to it. -1 means no insertion has
        // been seen yet.
        int[] inserted = {-1};
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        activity.findViewById(R.id.labelFloat).performClick();
        // Picks the framework AlertDialog that the floating button has just shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save's main-thread follow-up run: the toast, then the list insertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Label Saved", ShadowToast.getTextOfLatestToast());
        // positionStart 1 means the new label was appended after the seeded one at index 0.
        assertEquals(1, inserted[0]);
        // blockingGet waits for the query's result. Index 1 is the second stored label.
        List<Label> stored = ContactManagerDatabase.getInstance(activity).labelDao().getAllLabels().blockingGet();
        assertEquals("Work", stored.get(1).getName());
        assertEquals("Work", ((TextView) row(activity, 1).findViewById(R.id.labelName_Tv)).getText().toString());

        // Checks the new row. Row 0 is still checked from the intent, so the result must hold both
        // labels, the new one second.
        row(activity, 1).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_done_label);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Label> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("labels");
        assertEquals(2, result.size());
        assertEquals("Work", result.get(1).getName());
    }

    @Test
    public void doneNeedsACheckedLabelAndManageModeHidesChoosing() {
        LabelsActivity activity = start(new Intent());
        // No labels were passed and none were ticked, so done is refused.
        shadowOf(activity).clickMenuItem(R.id.action_done_label);
        assertEquals("Please Select Labels", ShadowToast.getTextOfLatestToast());
        // The refused done leaves the activity open rather than finishing it.
        assertFalse(activity.isFinishing());

        LabelsActivity manage = start(new Intent().putExtra("manage_label", "manage_label"));
        assertEquals(View.GONE, row(manage, 0).findViewById(R.id.label_checkBox).getVisibility());
        // Builds a fresh menu and calls onCreateOptionsMenu directly, so the test sees the items
        // exactly as manage mode sets them.
        RoboMenu menu = new RoboMenu(manage);
        manage.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_done_label).isVisible());
    }
}
