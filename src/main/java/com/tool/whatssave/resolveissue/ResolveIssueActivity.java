package com.tool.whatssave.resolveissue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talrenix.contact.R;

/**
 * Help for when new numbers stop being saved: the steps to switch notification access off and on
 * again, and a button that opens the notification-listener settings.
 */
public class ResolveIssueActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolve_issue);
        setTitle(R.string.resolve_issue_title);
        findViewById(R.id.openNotificationAccessBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
    }
}
