/*
 * A plain platform activity that shows the floating dialog layout with no title bar;
 * requestWindowFeature must run before setContentView.
 */
package com.tool.whatssave.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.talrenix.contact.R;

public class DialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.floating_dialog);
    }
}
