/*
 * Reads the file passed in the intent line by line with a BufferedReader and lists each raw line
 * in a ListView. The action bar shows the file name. A read error shows a toast but still displays
 * the lines read before it.
 */
package com.tool.whatssave.viewcsvfile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrenix.contact.R;
import com.talrenix.contactmanager.contacts.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of an exported file, given as the "File" extra, one line each.
 */
public class ReadCsvFileActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_csv_file);
        // The "File" extra must hold a File; if it is missing, file is null and file.getName()
        // fails.
        File file = (File) getIntent().getSerializableExtra("File");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(file.getName());
        }
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the reader whether reading ends normally or with an error.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                rows.add(line);
            }
        } catch (IOException e) {
            // Rows read before the failure stay in the list, so the screen may show part of the
            // file or be empty.
            ToastUtils.showToast(this, "Could not read " + file.getName());
        }
        ListView list = findViewById(R.id.csvRows);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
