/*
 * Runs the first-launch welcome screen and offers to import a saved contact_manager.db when one is
 * found in storage. onCreate jumps straight to HomeActivity once the IS_FIRST_LUNCH preference is
 * true; otherwise it starts the logo, flipper and button animations and wires up the video and
 * start cards. The start card looks for the database at a path that depends on the Android
 * version, then either shows the import dialog or goes home. Import may first request storage
 * permission under code 225. Both the import and create-new choices end in goToHome, which sets
 * the preference.
 */
package com.tool.whatssave.welcome;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.tool.whatssave.home.HomeActivity;
import com.talrenix.contact.R;

import app.premium.RemoteConfigManager;
import app.premium.tracking.Tracker;
import app.premium.util.AppPrefs;
import app.premium.util.DatabaseImporter;
import app.premium.util.DbFileLocator;

import java.io.File;
import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity {
    Animation zoomAnim;
    ImageView logoImg;
    ViewFlipper flipper;
    CardView watchVideoCard;
    FirebaseFirestore firestore;
    CardView startBtn;


    /**
     * Both buttons dismiss the dialog after acting. Import without write permission only sends the
     * 225 request, and the import then runs from onRequestPermissionsResult; with permission
     * already granted it imports at once.
     */
    private void showImportDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.import_db_dialog_layout, viewGroup, false);
        Button importBtn = dialogView.findViewById(R.id.buttonImport);
        Button createNewBtn = dialogView.findViewById(R.id.buttonNew);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();

        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheck = ContextCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 225);
                } else {
                    importDatabase();
                }
                alertDialog.dismiss();
            }
        });

        createNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHome();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Below Android Q, it imports only when WhatsSave/contact_manager.db exists under external
     * storage, passing an empty URI list to importInto. On Q exactly, it passes the URIs from
     * DbFileLocator without checking for a file. Above Q nothing is imported. goToHome runs in
     * every case.
     */
    private void importDatabase() {
        DatabaseImporter importer;
        ArrayList<Uri> uris;
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            File sdCard = Environment.getExternalStorageDirectory();
            String path = sdCard.getAbsolutePath() + "/" + "WhatsSave";
            File directory = new File(path);
            File file = new File(directory, "contact_manager.db");
            if (file.exists()) {
                importer = new DatabaseImporter();
                uris = new ArrayList<>();
                importer.importInto(this, uris);
            }
        } else if (Build.VERSION_CODES.Q == Build.VERSION.SDK_INT) {
            importer = new DatabaseImporter();
            uris = new DbFileLocator().getUris();
            importer.importInto(this, uris);
        }
        goToHome();
    }

    private void goToHome() {
        // onCreate reads the same key; once it is true, later launches skip this screen.
        AppPrefs.store.putBoolean("IS_FIRST_LUNCH", true);
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        // Finishes this activity and those below it in the task, so back from HomeActivity does
        // not return here.
        finishAffinity();
    }

    /**
     * Reads the videoUrl field of the config/url Firestore document and opens it with ACTION_VIEW
     * once the asynchronous get completes. If the read fails, a fixed link is opened instead. If
     * the read succeeds but the document does not exist, nothing opens.
     */
    public void openVideoUrl() {
        firestore.collection("config").document("url")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(document.get("videoUrl")))));
                                Log.d("TAG", "onComplete: " + document.getData());
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/oLb-SS7VWWk")));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_OK starts an import, whatever the request code, and
        // importDatabase then leaves for HomeActivity.
        if (resultCode == RESULT_OK) {
            importDatabase();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first-launch check, so it runs on every launch, unlike the rest of
        // onCreate.
        new RemoteConfigManager(this, "free_trial_days");
        // Returning right after finish keeps the welcome layout and animations from being set up
        // for returning users.
        if (AppPrefs.store.getBoolean("IS_FIRST_LUNCH")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        // FLAG_FULLSCREEN is set both as flag and mask to hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView bannerImage = findViewById(R.id.imageView3);
        firestore = FirebaseFirestore.getInstance();
        // The tracker starts only on the welcome path, not when this screen is skipped.
        new Tracker().start();
        logoImg = findViewById(R.id.imgLogo);
        ImageView saveImg = findViewById(R.id.saveImg);
        ImageView exportImg = findViewById(R.id.exportImg);
        ImageView wCallImg = findViewById(R.id.wCallImg);
        LinearLayout layoutOne = findViewById(R.id.layout1);
        LinearLayout layoutTwo = findViewById(R.id.layout2);
        LinearLayout layoutThree = findViewById(R.id.layout3);
        flipper = findViewById(R.id.viewFlipper);
        watchVideoCard = findViewById(R.id.watch_video);
        startBtn = findViewById(R.id.startBtn);

        zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        logoImg.setAnimation(zoomAnim);

        // Moves to the next child every 2000 ms, sliding in from the left and out to the right.
        flipper.setAutoStart(true);
        flipper.setFlipInterval(2000);
        flipper.startFlipping();

        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.out_from_right));


        // After 5 seconds the start button pulses; the 1-second ticks do nothing.
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        startBtn,
                        PropertyValuesHolder.ofFloat("ScaleX", 1.1f),
                        PropertyValuesHolder.ofFloat("ScaleY", 1.1f));
                scaleDown.setDuration(500);

                // A repeat count of 3 gives four 500 ms runs that alternate direction: to 1.1,
                // back to 1.0, to 1.1, back to 1.0. The button therefore ends at normal size after
                // 2 seconds.
                scaleDown.setRepeatCount(3);
                scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

                scaleDown.start();
            }
        }.start();


        watchVideoCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openVideoUrl();
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // On Q the file is expected in the public Downloads directory as
                // contact_manager.db, and below Q at WhatsSave/contact_manager.db under the
                // external storage root. Above Q no file is checked and the user goes home
                // directly.
                if (Build.VERSION_CODES.Q == Build.VERSION.SDK_INT) {
                    String path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS + "/contact_manager.db").getPath();
                    File file = new File(path);
                    if (file.exists()) {
                        showImportDialog();
                        return;
                    }
                } else if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    String path = sdCard.getAbsolutePath() + "/" + "WhatsSave";
                    File directory = new File(path);
                    File file = new File(directory, "contact_manager.db");
                    if (file.exists()) {
                        showImportDialog();
                        return;
                    }
                }
                goToHome();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read; any answer to request 225 leads to importDatabase and
        // then goToHome.
        if (requestCode == 225) {
            importDatabase();
        }
    }
}
