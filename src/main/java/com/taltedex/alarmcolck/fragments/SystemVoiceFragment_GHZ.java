/*
 * Lets the user pick an alarm sound from the system's alarm ringtones, preview it and save the
 * choice. loadData reads the current title and url into selectedTitle and selectedFileUrl, from
 * the intent extras when its "bell" flag is true or else from the VOIVE_GHZ preferences. It then
 * builds a list of a "dudu" row followed by RingtoneManager alarm titles and highlights the row
 * matching the title. A tap resolves that row's uri, plays it and overwrites the selected fields;
 * save writes the choice to VOIVE_ZZ or VOIVE_GHZ and finishes the activity. onPause and losing
 * visibility release the player.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.SystemVoiceAdapter;
import com.taltedex.alarmcolck.bean.SystemVoice_GHZ;

import java.util.ArrayList;
import java.util.List;

public class SystemVoiceFragment_GHZ extends LazyFragment {
    private View rootView;
    private ListView listView;
    private SystemVoiceAdapter adapter;                     // 自定义适配器
    private List<SystemVoice_GHZ> voiceList;                // 系统声音列表
    /**
     * Set only by a tap on a ringtone row; each tap makes a new manager.
     */
    private RingtoneManager ringtoneManager;                // 铃声管理者：管理并获取系统铃声
    /**
     * onPause and releasePlayer release this and set it to null, and playPreview replaces it, so
     * it may be null between taps.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();            // 音乐播放器
    private Button saveButton;                              // 保存按钮

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * True from a tap until save; without it, save writes back the values read at load.
     */
    private boolean userSelected = false;
    /**
     * These hold the choice read at load until a tap overwrites them, so save writes them in
     * either case.
     */
    private String selectedFileUrl;
    private String selectedTitle;
    /**
     * Read from the intent on each load; it picks both the source of the current choice and the
     * preferences save writes to.
     */
    private boolean fromBell;
    private SharedPreferences bellPrefs;

    private boolean viewCreated;

    /**
     * Starts from the stored or extra position and is replaced by the index of the matching title
     * when one is found.
     */
    private int savedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_voice_system_ghz, container, false);
        // Set before loadData so its view guard passes on this first call.
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the visible page ends the preview and frees the player.
        if (!isVisibleToUser) {
            releasePlayer();
        }
    }

    /**
     * Stops and releases the player, then drops the reference.
     */
    private void releasePlayer() {
        // stop and release each sit in their own try, so release still runs when stop throws
        // IllegalStateException, and the reference is always cleared afterwards.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    @Override
    protected void loadData() {
        // Returns until the view exists and isVisible is set, since rootView is needed below.
        if (!viewCreated || !isVisible) {
            return;
        }

        Intent intent = getActivity().getIntent();
        boolean isMusicExist = false;
        fromBell = intent.getBooleanExtra("bell", false);

        if (fromBell) {
            bellPrefs = getActivity().getSharedPreferences("VOIVE_ZZ", getContext().MODE_PRIVATE);
            savedPosition = intent.getIntExtra("btnPosition", 0);
            selectedTitle = intent.getStringExtra("btnTitle");
            selectedFileUrl = intent.getStringExtra("btnPath");

            // Missing extras become "dudu", matching the preferences default and the title of row
            // 0.
            if (selectedTitle == null) {
                selectedTitle = "dudu";
            }

            if (selectedFileUrl == null) {
                selectedFileUrl = "dudu";
            }

        } else {
            prefs = getActivity().getSharedPreferences("VOIVE_GHZ", getContext().MODE_PRIVATE);
            selectedFileUrl = prefs.getString("fileUrl", "dudu");
            savedPosition = prefs.getInt("position", 0);
            selectedTitle = prefs.getString("title", "dudu");
        }

        // Rebuilt on every load, so a repeat call does not duplicate rows.
        voiceList = new ArrayList<>();
        // Row 0 is the device's default alarm ("dudu"); the cursor's ringtones follow from row 1.
        SystemVoice_GHZ defaultVoice = new SystemVoice_GHZ();
        defaultVoice.systemVoice = "dudu";
        voiceList.add(defaultVoice);
        listView = rootView.findViewById(R.id.fragment_voice_system_listView_ghz);
        saveButton = rootView.findViewById(R.id.fragment_voice_system_btnSave_ghz);

        // If reading the cursor fails, voiceList keeps only the default row or is partial and the
        // list still shows what was read.
        try {
            // 读取系统闹钟铃声的标题
            RingtoneManager manager = new RingtoneManager(getActivity());
            // Limits the cursor to alarm sounds, the same type the tap handler queries, so list
            // rows and cursor rows line up.
            manager.setType(RingtoneManager.TYPE_ALARM);
            Cursor cursor = manager.getCursor();
            SystemVoice_GHZ systemVoice;

            // moveToFirst is false on an empty cursor, so no ringtone rows are added.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    systemVoice = new SystemVoice_GHZ();
                    // Only titles are kept. URIs are looked up again on tap, at the list
                    // position less one.
                    systemVoice.systemVoice = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    voiceList.add(systemVoice);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, rows "dudu", "Alarm A", "Alarm B" with saved title "Alarm B" give index 2,
        // and a saved "dudu" gives 0. An unknown title passes -1 to the adapter.
        for (SystemVoice_GHZ systemVoice : voiceList) {
            // The first item whose title equals the saved one gives the highlighted index.
            if (!isMusicExist && systemVoice.systemVoice.equals(selectedTitle)) {
                isMusicExist = true;
                savedPosition = voiceList.indexOf(systemVoice);
            }
        }

        if (isMusicExist == true) {
            adapter = new SystemVoiceAdapter(voiceList, getContext(), savedPosition);
        } else {
            adapter = new SystemVoiceAdapter(voiceList, getContext(), -1);
        }

        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);     // 设置成单选
        listView.setOnItemClickListener(itemClickListener);      // listView子项的点击
        saveButton.setOnClickListener(saveClickListener);        // 保存按钮的点击响应事件
    }

    // listView 监听事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks that save should store the checked list position rather than savedPosition.
            userSelected = true;
            SystemVoiceAdapter.ViewHolder holder = new SystemVoiceAdapter.ViewHolder(parent);
            // 保证点击播放时item不能被点击
            holder.itemView.setClickable(false);
            // Clearing first leaves a single flagged row in the adapter.
            adapter.selectedItems.clear();
            adapter.selectedItems.put(position, true);
            adapter.notifyDataSetChanged();
            // 点击对应项播放
            if (position != 0) {
                ringtoneManager = new RingtoneManager(getActivity());
                ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
                // Opens the manager's cursor so getRingtoneUri can seek in it; the returned cursor
                // itself is not used.
                ringtoneManager.getCursor();
                // The default row sits in front, so cursor rows are one behind the list: tapping
                // list row 3 reads cursor row 2.
                Uri ringtoneUri = ringtoneManager.getRingtoneUri(position - 1);
                playPreview(ringtoneUri);
                selectedFileUrl = String.valueOf(ringtoneUri);
                SystemVoice_GHZ systemVoice = voiceList.get(position);
                selectedTitle = systemVoice.systemVoice;
            } else {
                // 点击对应项播放
                Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
                selectedTitle = "dudu";
                selectedFileUrl = String.valueOf(defaultUri);
                playPreview(defaultUri);
            }
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_voice_system_btnSave_ghz:

                    if (fromBell) {
                        prefsEditor = bellPrefs.edit();
                        if (userSelected == true) {

                            // A null title after a tap writes "dudu" for both title and url and
                            // leaves the stored position as it was.
                            if (selectedTitle == null) {
                                prefsEditor.putString("title", "dudu");
                                prefsEditor.putString("fileUrl", "dudu");
                                prefsEditor.apply();
                            } else {
                                // Single-choice mode keeps the tapped row checked, so this is the
                                // tapped position.
                                prefsEditor.putInt("position", listView.getCheckedItemPosition());
                                prefsEditor.putString("fileUrl", selectedFileUrl);
                                prefsEditor.putString("title", selectedTitle);
                                prefsEditor.apply();
                            }
                        } else {
                            // With no tap, the title and url read at load go back to the same
                            // preferences, along with savedPosition, which may have been replaced
                            // by the matching row index.
                            prefsEditor.putInt("position", savedPosition);
                            prefsEditor.putString("fileUrl", selectedFileUrl);
                            prefsEditor.putString("title", selectedTitle);
                            prefsEditor.apply();
                        }
                    } else {
                        // 将铃声名称和路径存入到sharedPreferences中
                        prefsEditor = prefs.edit();
                        if (userSelected == true) {

                            if (selectedTitle == null) {
                                prefsEditor.putString("title", "dudu");
                                prefsEditor.putString("fileUrl", "dudu");
                                prefsEditor.apply();
                            } else {
                                prefsEditor.putInt("position", listView.getCheckedItemPosition());
                                prefsEditor.putString("fileUrl", selectedFileUrl);
                                prefsEditor.putString("title", selectedTitle);
                                prefsEditor.apply();
                            }
                        } else {
                            prefsEditor.putInt("position", savedPosition);
                            prefsEditor.putString("fileUrl", selectedFileUrl);
                            prefsEditor.putString("title", selectedTitle);
                            prefsEditor.apply();
                        }
                    }

                    userSelected = false;
                    getActivity().finish();

                    break;

            }
        }
    };

    // 播放系统声音
    private void playPreview(Uri uri) {
        // Releases the previous player before creating the next one, so only one preview plays at
        // a time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // MediaPlayer.create returns null if the uri cannot be prepared, in which case the tap
        // plays nothing.
        mediaPlayer = MediaPlayer.create(getActivity(), uri);
        if (mediaPlayer != null) {
            // A newly created player is not playing, so start runs.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                mediaPlayer.reset();
            }
        }
    }

}
