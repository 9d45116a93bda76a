/*
 * Robolectric tests for the label filter dialog and the count badge. A minimal host activity
 * receives the applied labels through the FilterListener callback. Labels are inserted into the
 * Room database before the dialog is shown, and the labels passed to newInstance come up checked;
 * clear, apply, the empty-store message and the static selectedCount are checked through the
 * dialog's views. The last test checks BadgeDrawable's text on zero, small and large counts.
 */
package com.talrenix.contactmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.db.ContactManagerDatabase;
import com.talrenix.contactmanager.model.Label;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LabelFilterDialogTest {
    /**
     * Keeps the last list passed to onFilterApplied, so tests can check what apply delivered.
     */
    public static class Host extends AppCompatActivity implements LabelFilterDialog.FilterListener {
        ArrayList<Label> applied;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because AppCompat reads it there when the
            // activity is created.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onFilterApplied(String selectedCount, ArrayList<Label> selectedLabels) {
            applied = selectedLabels;
        }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Shows the dialog with the given labels preselected, then idles the main looper so the
     * fragment transaction and the label load finish.
     */
    private LabelFilterDialog show(Host host, ArrayList<Label> passed) {
        LabelFilterDialog dialog = LabelFilterDialog.newInstance(passed);
        dialog.show(host.getSupportFragmentManager(), "WhatsSaveDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Uses the child index as the adapter position, which holds only while every row is attached.
     */
    private static View row(LabelFilterDialog dialog, int position) {
        return ((RecyclerView) dialog.getView().findViewById(R.id.labelList)).getChildAt(position);
    }

    @Test
    public void applyHandsTheCheckedLabelsToTheHost() {
        String[] names = {"Family", "Work", "Gym"};
        for (int i = 0; i < names.length; i++) {
            ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).labelDao()
                    .insert(new Label(i + 1, names[i], "#812345"));
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<Label> passed = new ArrayList<>();
        passed.add(new Label(2, "Work", "#812345"));
        LabelFilterDialog dialog = show(host, passed);
        // Passing a Label with id 2 and name "Work" checks the stored "Work" row.
        assertTrue(((CheckBox) row(dialog, 1).findViewById(R.id.checkBox)).isChecked());

        // Clicking row 0 adds "Family". Apply then hands both labels in list order and dismisses
        // the dialog, so its tag is gone after the looper idles.
        row(dialog, 0).performClick();
        dialog.getView().findViewById(R.id.applyButton).performClick();
        assertEquals(2, host.applied.size());
        assertEquals("Family", host.applied.get(0).getName());
        assertEquals("Work", host.applied.get(1).getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("WhatsSaveDialog"));
    }

    @Test
    public void clearUnchecksAndAnEmptyStoreSaysSo() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LabelFilterDialog dialog = show(host, new ArrayList<>());
        TextView empty = dialog.getView().findViewById(R.id.emptyLabelsText);
        // With no labels stored, the empty message is shown.
        assertEquals("No labels found please add!", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        ContactManagerDatabase.getInstance(host).labelDao().insert(new Label(1, "Family", "#812345"));
        ArrayList<Label> passed = new ArrayList<>();
        passed.add(new Label(1, "Family", "#812345"));
        LabelFilterDialog second = show(host, passed);
        // Clear unchecks the preselected "Family", and applying afterwards hands an empty list.
        second.getView().findViewById(R.id.clearButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) row(second, 0).findViewById(R.id.checkBox)).isChecked());
        second.getView().findViewById(R.id.applyButton).performClick();
        assertTrue(host.applied.isEmpty());
    }

    @Test
    public void clearAlsoResetsTheCheckedCount() {
        for (int i = 1; i <= 2; i++) {
            ContactManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).labelDao()
                    .insert(new Label(i, "Label " + i, "#812345"));
        }
        LabelFilterDialog dialog = show(Robolectric.buildActivity(Host.class).setup().get(), new ArrayList<>());
        row(dialog, 0).performClick();
        row(dialog, 1).performClick();
        dialog.getView().findViewById(R.id.clearButton).performClick();
        // selectedCount is static on LabelAdapter, so clear must set it back to 0 after two rows
        // were checked.
        assertEquals(0, LabelAdapter.selectedCount);
    }

    @Test
    public void badgeHidesOnZeroAndCapsAtNinetyNinePlus() {
        BadgeDrawable badge = new BadgeDrawable(RuntimeEnvironment.getApplication());
        badge.setBounds(0, 0, 48, 48);
        List<String> drawn = new ArrayList<>();
        // A Canvas subclass records only drawText calls, so "drawn" lists the text each draw
        // produces.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // "0" draws no text, "7" draws "7", and "120" is capped to "99+".
        for (String count : new String[]{"0", "7", "120"}) {
            badge.setCount(count);
            badge.draw(canvas);
        }
        assertEquals(List.of("7", "99+"), drawn);
    }
}
