/*
 * Lists the downloaded tunes from two fixed folders under external storage and opens the play
 * screen for a tapped row. Only .mp3 files larger than 1024 bytes are kept. Two lists are filled
 * side by side, the files and their display names, so that one row position indexes both. When no
 * file qualifies, the list is hidden and the empty view is shown in its place.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the tunes Ringtones and Songs have downloaded: the .mp3 files over 1 KB in their two
 * download folders. A row opens the play screen.
 */
public class DownloadHomeActivity extends AppCompatActivity {
    /**
     * Folders are scanned in this order, so rows from the first folder always come before rows
     * from the second.
     */
    private static final String[] FOLDERS = {"Ring Studio Set Caller Tune", "Demo Forge Set Caller Tune"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_home);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ArrayList<File> tunes = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        for (String folder : FOLDERS) {
            // listFiles returns null when the folder is missing or unreadable, and the next check
            // skips that folder instead of failing.
            File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            if (files == null) {
                continue;
            }
            // Sorting by path keeps rows in a fixed order within a folder; for example
            // alarm_clock.mp3 comes before broken.mp3.
            Arrays.sort(files);
            for (File file : files) {
                // The size bound is strict, so a 1024-byte file is skipped and a 2000-byte file is
                // kept.
                if (file.getName().endsWith(".mp3") && file.length() > 1024) {
                    tunes.add(file);
                    // Every ".mp3" and every underscore in the name is replaced, so
                    // happy_birthday.mp3 shows as "happy birthday".
                    names.add(file.getName().replace(".mp3", "").replace("_", " "));
                }
            }
        }

        ListView list = findViewById(R.id.downloadList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DownloadHomeActivity.this, RingtonePlayActivity.class);
                // Because names and tunes were filled together, the same position gives the shown
                // name, the full path to play and the bare file name.
                intent.putExtra("GETMUSICNAME", names.get(position));
                intent.putExtra("GETMUSICPATH", tunes.get(position).getPath());
                intent.putExtra("GETMUSICMP3", tunes.get(position).getName());
                startActivity(intent);
            }
        });
        // The check runs after the adapter is set, so an empty list is swapped for the empty view.
        if (tunes.isEmpty()) {
            list.setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }
}
