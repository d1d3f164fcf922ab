/*
 * Lets the user choose where birthdays are imported from. The contacts button asks for
 * READ_CONTACTS when needed and then has a BirthdayImporter load birthdays. Its listener either
 * sends the loaded list to ImportRepeatActivity as JSON for review, or imports it at once and
 * opens BirthdayActivity when the import finishes. The schedules button just opens
 * ImportFilterActivity. onCreate must create the importer and set importCallback on it before
 * either button can start a load.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;

import com.google.gson.Gson;

import java.util.List;

import app.birthday.BirthdayImporter;
import app.model.BirthdayItem;

/**
 * Picks where birthdays are imported from: the contacts (read here, then reviewed in
 * ImportRepeatActivity when names repeat) or the calendar schedules (ImportFilterActivity).
 */
public class ImportTypeActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult matches this code to recognise the reply to the contacts request.
     */
    private static final int REQUEST_CONTACTS = 1;

    private BirthdayImporter importManager;

    /**
     * Receives BirthdayImporter results: onLoaded after loadBirthdays, and onImported after
     * importBirthdays.
     */
    BirthdayImporter.ImportListener importCallback = new BirthdayImporter.ImportListener() {
        @Override
        public void onLoaded(int kind, List<BirthdayItem> resultList, boolean needFilterRepeat) {
            // A null or empty result ends the flow with a toast and keeps this screen open.
            if (resultList == null || resultList.size() == 0) {
                Toast.makeText(ImportTypeActivity.this, R.string.birthday_import_no_birthday, Toast.LENGTH_SHORT).show();
                return;
            }
            // Same hand-over as ImportFilterActivity: repeated names go to the review screen.
            if (needFilterRepeat) {
                Intent intent = new Intent(ImportTypeActivity.this, ImportRepeatActivity.class);
                // the item fields carry the keys ImportRepeatActivity reads (name, sex, year, ...)
                intent.putExtra("import", new Gson().toJson(resultList));
                intent.putExtra("type", kind);
                startActivity(intent);
                // Finishing here puts the review screen in place of this one, so back does not
                // return to the import choice.
                finish();
            } else {
                // When no review is needed the import runs at once, and onImported then moves on
                // to BirthdayActivity.
                importManager.importBirthdays(resultList);
            }
        }

        @Override
        public void onImported(int importCount) {
            Intent intent = new Intent(ImportTypeActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_import_type);

        importManager = new BirthdayImporter(this);
        importManager.setListener(importCallback);

        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.birthday_import_type);
        ImageView leftBtn = (ImageView) findViewById(R.id.left_button);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ImportTypeActivity.this, BirthdayActivity.class));
                finish();
            }
        });

        findViewById(R.id.import_contacts).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Below Android 6.0 (M) permissions are granted at install, so the load starts
                // right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                } else {
                    importManager.loadBirthdays();
                }
            }
        });
        findViewById(R.id.import_schedules).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ImportTypeActivity.this, ImportFilterActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or an empty grant array from a cancelled dialog, loads nothing and
        // leaves the screen as it is.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            importManager.loadBirthdays();
        }
    }
}
