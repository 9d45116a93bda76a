/*
 * Opens the country-code picker, checks its first entry, and taps it to see the code handed back
 * to the caller.
 */
package com.talrenix.contactmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.talrenix.contact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeSelectionActivityTest {
    @Test
    public void tappingACountryReturnsItsCode() {
        CountryCodeSelectionActivity activity = Robolectric.buildActivity(CountryCodeSelectionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.countryCodeList);
        // Entries are display strings: the country name followed by its code in parentheses.
        assertEquals("India (+91)", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);

        // Tapping an entry sets result code 100, puts the bare code without the name under the
        // "code" extra, and finishes the screen.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("+91", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }
}
