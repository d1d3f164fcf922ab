/*
 * Lets the user pick an alarm sound from audio files on storage, preview it and save the choice.
 * loadData reads the current choice, from the starting intent's extras when its "bell" flag is
 * true or else from the VOIVE_GHZ preferences. It then fills the list through SdCardVoiceLoader
 * and highlights the row whose title matches. A tap plays that file and records its url and title,
 * and the save button writes the choice to VOIVE_ZZ or VOIVE_GHZ, matching where it was read, and
 * finishes the activity. reloadVoices rebuilds the list outside loadData, while onPause and the
 * visibility hint stop playback.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.SdCardVoiceAdapter;
import com.taltedex.alarmcolck.bean.SdCardVoice_GHZ;
import com.taltedex.alarmcolck.util.SdCardVoiceLoader;

import java.util.ArrayList;

public class SdCardVoiceFragment_GHZ extends LazyFragment {
    private View rootView;
    private ListView listView;
    private SdCardVoiceAdapter adapter;                  // 自定义适配器
    private ArrayList<SdCardVoice_GHZ> voiceList;           // 存储卡声音列表
    /**
     * playPreview replaces this on every tap, and onPause releases it and sets it to null, so code
     * using it must check for null.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();   // 音乐播放器
    private Button saveButton;                             // 保存按钮

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * True from a tap until save; it decides whether save writes the tapped choice or the values
     * read at load.
     */
    private boolean userSelected = false;
    private String selectedFileUrl;
    private String selectedTitle;

    /**
     * Read from the intent on each load; it picks both where the current choice comes from and
     * which preferences save writes to.
     */
    private boolean fromBell;
    private SharedPreferences bellPrefs;

    /**
     * These three hold the choice read at load; save writes them back unchanged when the user
     * tapped nothing.
     */
    private int savedPosition;
    private String savedFileUrl;
    private String savedTitle;

    /**
     * Set in onCreateView so that loadData, which needs rootView, does nothing before the layout
     * exists.
     */
    private boolean viewCreated;

    /**
     * Stays granted below API 23, where no check is made; a denied read permission stops loadData
     * before the list is filled.
     */
    int permissionState = PackageManager.PERMISSION_GRANTED;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_voice_storage_card_ghz, container, false);
        // Set before loadData so its guard passes on this first call.
        viewCreated = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionState = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        }
        loadData();
        return rootView;
    }

    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                // The player is stopped if playing and always released before the reference is
                // dropped; playPreview creates a new one later.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the visible page stops the preview; onPause does the fuller release.
        if (!isVisibleToUser) {
            stopPlayer();
        }
    }

    /**
     * Stops playback but keeps the player. The player is released only when stop throws
     * IllegalStateException, and the reference is not cleared in either case.
     */
    private void stopPlayer() {

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                try {
                    mediaPlayer.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        if (!viewCreated || !isVisible) {
            return;
        }

        Intent intent = getActivity().getIntent();
        boolean isMusicExist = false;
        fromBell = intent.getBooleanExtra("bell", false);

        if (fromBell) {
            bellPrefs = getActivity().getSharedPreferences("VOIVE_ZZ", getContext().MODE_PRIVATE);
            savedPosition = intent.getIntExtra("btnPosition", 0);
            savedTitle = intent.getStringExtra("btnTitle");
            savedFileUrl = intent.getStringExtra("btnPath");

            // Missing extras fall back to "dudu", the same default the preference reads use.
            if (savedTitle == null) {
                savedTitle = "dudu";
            }

            if (savedFileUrl == null) {
                savedFileUrl = "dudu";
            }
        } else {
            prefs = getActivity().getSharedPreferences("VOIVE_GHZ", getContext().MODE_PRIVATE);
            savedPosition = prefs.getInt("position", 0);
            savedTitle = prefs.getString("title", "dudu");
            savedFileUrl = prefs.getString("fileUrl", "dudu");
        }

        // Looked up ahead of the permission check so reloadVoices can fill listView and wire
        // saveButton even when this call returned early.
        saveButton = rootView.findViewById(R.id.fragment_voice_sdCard_btnSave_ghz);
        listView = rootView.findViewById(R.id.fragment_voice_sdCard_listView_ghz);


        // With permission denied, the list stays without adapter or listeners and the save button
        // does nothing.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        voiceList = SdCardVoiceLoader.loadVoices(getContext());

        for (SdCardVoice_GHZ sdCardVoice : voiceList) {
            // The first item whose title equals the saved one gives the highlighted index.
            if (!isMusicExist && sdCardVoice.title.equals(savedTitle)) {
                isMusicExist = true;
                savedPosition = voiceList.indexOf(sdCardVoice);
            }
        }

        // For example, loaded titles A, B, C with saved title B give index 1. A saved title absent
        // from the list, such as the "dudu" default, passes -1 instead.
        if (isMusicExist == true) {
            adapter = new SdCardVoiceAdapter(getContext(), voiceList, savedPosition);
        } else {
            adapter = new SdCardVoiceAdapter(getContext(), voiceList, -1);
        }

        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);     // 设置成单选
        // listView 监听事件
        listView.setOnItemClickListener(itemClickListener);
        saveButton.setOnClickListener(saveClickListener);
    }

    /**
     * Rebuilds the list as loadData does, but keeps savedTitle from the last load and rereads
     * neither the intent nor the preferences. It sets permissionState to granted first. When
     * listView is still null, loadData never reached its lookup, so only voiceList is refreshed.
     */
    public void reloadVoices() {
        permissionState = PackageManager.PERMISSION_GRANTED;
        boolean isMusicExist = false;
        voiceList = SdCardVoiceLoader.loadVoices(getContext());

        if (listView != null) {
            for (SdCardVoice_GHZ sdCardVoice : voiceList) {
                if (!isMusicExist && sdCardVoice.title.equals(savedTitle)) {
                    isMusicExist = true;
                    savedPosition = voiceList.indexOf(sdCardVoice);
                }
            }

            if (isMusicExist == true) {
                adapter = new SdCardVoiceAdapter(getContext(), voiceList, savedPosition);
            } else {
                adapter = new SdCardVoiceAdapter(getContext(), voiceList, -1);
            }
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);     // 设置成单选
            // listView 监听事件
            listView.setOnItemClickListener(itemClickListener);
            saveButton.setOnClickListener(saveClickListener);
        }
    }

    // 监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            userSelected = true;
            SdCardVoiceAdapter.ViewHolder holder = new SdCardVoiceAdapter.ViewHolder(parent);
            // 保证点击播放时item不能被点击
            holder.itemView.setClickable(false);
            // Clearing first keeps a single flagged row in the adapter.
            adapter.selectedItems.clear();
            adapter.selectedItems.put(position, true);
            adapter.notifyDataSetChanged();
            // The adapter was built on this same voiceList, so the list position indexes it
            // directly.
            SdCardVoice_GHZ sdCardVoice = voiceList.get(position);
            selectedFileUrl = sdCardVoice.fileUrl;
            selectedTitle = sdCardVoice.title;
            playPreview(Uri.parse(sdCardVoice.fileUrl));

        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.fragment_voice_sdCard_btnSave_ghz:

                    if (fromBell) {
                        prefsEditor = bellPrefs.edit();
                        if (userSelected == true) {
                            // In single-choice mode the list keeps the tapped row checked, so this
                            // equals the tapped position.
                            prefsEditor.putInt("position", listView.getCheckedItemPosition());
                            prefsEditor.putString("fileUrl", selectedFileUrl);
                            prefsEditor.putString("title", selectedTitle);
                            prefsEditor.apply();
                        } else {
                            // With no tap, the values read at load go back unchanged, except that
                            // savedPosition may have been replaced by the row found by title.
                            prefsEditor.putInt("position", savedPosition);
                            prefsEditor.putString("fileUrl", savedFileUrl);
                            prefsEditor.putString("title", savedTitle);
                            prefsEditor.apply();
                        }
                    } else {
                        // 将铃声名称和路径存入到sharedPreferences中
                        prefsEditor = prefs.edit();
                        if (userSelected == true) {
                            prefsEditor.putInt("position", listView.getCheckedItemPosition());
                            prefsEditor.putString("fileUrl", selectedFileUrl);
                            prefsEditor.putString("title", selectedTitle);
                            prefsEditor.apply();
                        } else {
                            prefsEditor.putInt("position", savedPosition);
                            prefsEditor.putString("fileUrl", savedFileUrl);
                            prefsEditor.putString("title", savedTitle);
                            prefsEditor.apply();
                        }
                    }
                    userSelected = false;
                    getActivity().finish();

                    break;
            }
        }
    };

    // 播放选中的声音
    private void playPreview(Uri uri) {
        // Releases the previous player before creating the next one, so the old player's resources
        // are freed first.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // MediaPlayer.create returns null when the uri cannot be prepared, for example a file that
        // has been removed; then nothing plays.
        mediaPlayer = MediaPlayer.create(getActivity(), uri);

        if (mediaPlayer != null) {
            // A player fresh from create is not yet playing, so the start branch is taken.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                mediaPlayer.reset();
            }
        }
    }

}
