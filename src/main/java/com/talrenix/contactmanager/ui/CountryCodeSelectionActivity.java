/*
 * Shows a fixed list of countries with their calling codes and returns the tapped code to the
 * caller. Each row is built from the same table that is indexed on a tap. The activity then
 * finishes with result code 100, and pressing back leaves the default cancelled result.
 */
package com.talrenix.contactmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrenix.contact.R;

/**
 * A list of countries with their calling codes. A tap finishes with result code 100 and the chosen
 * code (e.g. "+91") in the String extra "code", which the home screen, the settings and the profile
 * screen read.
 */
public class CountryCodeSelectionActivity extends AppCompatActivity {
    /**
     * Each entry is a {name, code} pair, and a code can repeat, as +1 does for two countries.
     */
    private static final String[][] COUNTRIES = {
            {"India", "+91"}, {"United States", "+1"}, {"United Kingdom", "+44"}, {"Canada", "+1"},
            {"Australia", "+61"}, {"Germany", "+49"}, {"France", "+33"}, {"Brazil", "+55"},
            {"Indonesia", "+62"}, {"Pakistan", "+92"}, {"Bangladesh", "+880"}, {"Nepal", "+977"},
            {"Sri Lanka", "+94"}, {"United Arab Emirates", "+971"}, {"Saudi Arabia", "+966"},
            {"South Africa", "+27"}, {"Nigeria", "+234"}, {"Kenya", "+254"}, {"Mexico", "+52"},
            {"Spain", "+34"}, {"Italy", "+39"}, {"Russia", "+7"}, {"Singapore", "+65"}, {"Malaysia", "+60"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_selection);
        setTitle(R.string.select_country_code);
        String[] rows = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            // Builds labels such as "India (+91)".
            rows[i] = COUNTRIES[i][0] + " (" + COUNTRIES[i][1] + ")";
        }
        ListView list = findViewById(R.id.countryCodeList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes COUNTRIES directly, because the rows were built in
                // the same order; result code 100 is used instead of RESULT_OK.
                setResult(100, new Intent().putExtra("code", COUNTRIES[position][1]));
                finish();
            }
        });
    }
}
