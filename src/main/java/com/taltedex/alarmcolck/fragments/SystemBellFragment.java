/*
 * Lists alarm sounds found by recursively scanning the system audio directory, lets the user pick
 * one, saves the choice and plays a preview. onCreateView inflates the layout once and calls
 * setupListView. That method calls loadRings, which builds ringItems from the sorted scan results,
 * adds a default entry at 0 and a silent entry at 1, and derives selectedIndex from the stored
 * ring name. RingAdapter reads ringItems and selectedIndex to draw rows and the check icon. A
 * click saves the name and path, replays the sound through the single shared mediaPlayer and
 * broadcasts a settings-change intent; the player is stopped when the fragment becomes invisible
 * and released in onDestroy.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.calendar.reminder.AlarmScheduler;
import app.prefs.AlarmPreferences;

import common.LoadingTask;
import common.StringUtils;

/**
 * 系统铃声设置界面
 * 
 */
public class SystemBellFragment extends Fragment {
    
    /**
     * Backing list for RingAdapter; loadRings replaces this instance with the scan result and then
     * inserts the two fixed entries at positions 0 and 1.
     */
    private List<RingItem> ringItems = new ArrayList<RingItem>();
    
    private ListView listView;
    
    private AlarmPreferences ringSettings;
    
    /**
     * Row index that shows the check icon; -1 means no row matches the stored ring name.
     */
    private int selectedIndex;
    private RingAdapter adapter;
    
    /**
     * Only one preview player exists at a time; playRing releases the previous one before creating
     * another.
     */
    private MediaPlayer mediaPlayer;
    
    private String audioDir = "/system/media/audio";
    
    /**
     * Comma-terminated titles already added by scanAudioFiles, e.g. "Alarm1,Beep,"; being a field,
     * it keeps its content across scans in this fragment instance.
     */
    String addedNames = "";
    
    View rootView;

    /**
     * Must run after rootView is inflated, because it looks up the ListView inside it.
     */
    private void setupListView() {

        loadRings();
        adapter = new RingAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectedIndex = position;
                // Saving title and path in preferences is what makes the choice persist; row 0
                // stores "dudu", which playRing maps to the system default alarm, and row 1 stores
                // the silent marker that playRing does not play.
                String path = ringItems.get(selectedIndex).path;
                String name = ringItems.get(selectedIndex).title;
                ringSettings.setRingName(name);
                ringSettings.setRingPath(path);
                playRing(path);
                // Redraws the rows so the check icon moves to the clicked row.
                adapter.notifyDataSetChanged();
                getContext().sendBroadcast(new Intent("com.taltedex.alarmcolck.system.ring.setting"));
            }
        });
    }
    
    private void loadRings() {
        if(ringItems == null) {
            ringItems = new ArrayList<SystemBellFragment.RingItem>();
        }
        ringItems.clear();
        // 扫描系统铃声目录
        ringItems = scanAudioFiles(audioDir);
        
        // Sorting runs before the fixed entries are inserted, so those two stay at positions 0 and
        // 1 whatever the titles are.
        if (ringItems != null && ringItems.size() > 1) {
            Collections.sort(ringItems, new Comparator<RingItem>() {
                @Override
                public int compare(RingItem item1, RingItem item2) {
                    return item1.title.compareToIgnoreCase(item2.title);
                }
            });
        }
        
        // 加入默认铃声和静音
        RingItem defaultRingItem = new RingItem();
        defaultRingItem.title = "dudu";
        defaultRingItem.path = "dudu";
        ringItems.add(0, defaultRingItem);
        
        RingItem silentRingItem = new RingItem();
        silentRingItem.title = "静音";
        silentRingItem.path = "静音";
        ringItems.add(1, silentRingItem);

        
        // 读取铃声设置
        ringSettings = new AlarmPreferences(getContext());
        String ringName = ringSettings.getRingName();
        
        // The stored name "默认铃声" selects row 0 and any other name starts at -1; the loop below
        // then takes the first row whose title equals the stored name, so a stored "dudu" from
        // clicking row 0 resolves to index 0.
        if (StringUtils.isEmpty(ringName)|| !ringName.equals("默认铃声")) {
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        
        for (int i = 0, count = ringItems.size(); i < count; i++) {
            if (ringName.equals(ringItems.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }
        
    }
    
    
    /**
     * Walks the directory tree depth-first, returning files in listing order with subdirectory
     * results added where the subdirectory appears.
     */
    private List<RingItem> scanAudioFiles(String path) {
        
        List<RingItem> ringItems = new ArrayList<RingItem>();
        
        // The test runs on the whole path, so any directory whose path contains these letters is
        // skipped along with its subfolders, e.g. /system/media/audio/ui.
        if(path.indexOf("camera") >= 0 || path.indexOf("ui") >= 0) {
            return ringItems;
        }

        try {
            // listFiles returns null when the path is not a readable directory; iterating null
            // throws, the catch below swallows it, and the method returns what it collected so
            // far.
            File[] files = new File(path).listFiles();
            List<RingItem> subItems = null;
            RingItem item = null;

            for (File file : files) {
                if (file.isDirectory()) {
                    subItems = scanAudioFiles(file.getAbsolutePath());
                    if (null != subItems && subItems.size() > 0) {
                        ringItems.addAll(subItems);
                    }
                } else if (file.isFile()) {
                    item = new RingItem();
                    // Strips only the last extension, and only when the dot is not the first
                    // character: "beep.ogg" gives "beep", while ".nomedia" stays whole.
                    if (file.getName().lastIndexOf(".") > 0) {
                        item.title = file.getName().substring(0, file.getName().lastIndexOf("."));
                    } else {
                        item.title = file.getName();
                    }
                    item.path = file.getAbsolutePath();
                    // 跳过同名铃声
                    if ( !(StringUtils.isEmpty(addedNames) || !addedNames.contains(item.title + ","))){
                        continue;
                    }
                    addedNames += item.title+",";
                    ringItems.add(item);
                }
            }
        } catch (Exception e) {
        }

        return ringItems;
    }
    
    /**
     * Queries external audio media for titles and file paths, ordered by title.
     */
    private List<RingItem> loadMediaStoreRings() {
        // 扫描铃声信息
        List<RingItem> ringItems = new ArrayList<RingItem>();
        
        // 获取铃声数据列表
        Cursor cursors = getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA }, null, null,
                MediaStore.Audio.Media.TITLE);
        
        if (cursors != null) {
            int nameColumn = cursors.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int pathColumn = cursors.getColumnIndex(MediaStore.Audio.Media.DATA);
            
            RingItem ringItem = null;
            
            while (cursors.moveToNext()) {

                // A row becomes a new entry unless it repeats the previous one; because rows
                // arrive sorted by title, consecutive rows with the same non-empty title and path
                // collapse into one item.
                if (ringItem == null
                        || StringUtils.isEmpty(ringItem.title)
                        || StringUtils.isEmpty(ringItem.path)
                        || (!StringUtils.isEmpty(cursors
                                .getString(nameColumn)) && !ringItem.title.equals(cursors
                                .getString(nameColumn)))
                        || (!StringUtils.isEmpty(cursors
                                .getString(pathColumn)) && !ringItem.path.equals(cursors
                                .getString(pathColumn)))){
                    
                    ringItem = new RingItem();
                    ringItem.title = cursors.getString(nameColumn);
                    ringItem.path = cursors.getString(pathColumn);
                    this.ringItems.add(ringItem);
                }
            }
            // The cursor is closed only on this non-null branch, after every row has been read.
            cursors.close();
        }
        
        return ringItems;
    }

    /**
     * Releases any current preview, then plays the given entry.
     */
    private void playRing(String path) {
        // 关闭已打开的铃声
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Every path except the silent marker gets a new player: "dudu" uses the system default
        // alarm URI, and any other value is treated as a file path.
        if(StringUtils.isEmpty(path) || !path.equals("静音")) {
            // 初始化
            mediaPlayer = new MediaPlayer();
            
            // prepare is synchronous, so the UI thread waits until the source is ready; any
            // failure is only printed, and the created but unstarted player stays in mediaPlayer
            // until the next release.
            try {
                // 设置声源
                if(path.equals("dudu")) {
                    Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    mediaPlayer.setDataSource(getActivity(), alarmUri);
                } else {
                    mediaPlayer.setDataSource(path);
                }
                // 设置播放声音流的类型为音乐流
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 准备播放
                mediaPlayer.prepare();
                // 开始声音播放
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Stops playback but keeps the player object when stop succeeds; it is released here only if
     * stop throws IllegalStateException, and otherwise by the next playRing or onDestroy.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                try {
                    mediaPlayer.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The inflated view is cached; a view can have only one parent, so it is detached from the
        // old container before being returned, and setupListView runs only on the first inflation.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        
        rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container,
                false);
        
        setupListView();

        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources when the fragment is destroyed.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    
    /**
     * Re-derives selectedIndex from preferences using the same rules as loadRings; the context
     * argument lets it build AlarmPreferences even if loadRings has not run.
     */
    public void refreshSelection(Context context) {
        // 读取铃声设置
        if(ringSettings == null) {
            ringSettings = new AlarmPreferences(context);
        }
        
        String ringName = ringSettings.getRingName();
        
        if (StringUtils.isEmpty(ringName)|| !ringName.equals("默认铃声")) {
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        
        // With no rows loaded it returns before notifying the adapter, leaving selectedIndex at -1
        // or 0.
        if(ringItems == null || ringItems.size() <= 0) {
            return;
        }
        for (int i = 0, count = ringItems.size(); i < count; i++) {
            if (ringName.equals(ringItems.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }
        
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 更新提示任务
     * 
     */
    class UpdateReminderTask extends LoadingTask<Void, Void, Void> {

        public UpdateReminderTask(Context context) {
            super(context);
            // Sets the message the loading task shows while it runs.
            this.setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the UI thread: builds a scheduler and resets it with getContext().
            AlarmScheduler schedule = new AlarmScheduler();

            schedule.reset(getContext());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }
    
    
    /**
     * Adapts ringItems to list rows; every call reads the fragment's current list and
     * selectedIndex, so notifyDataSetChanged is enough to reflect changes.
     */
    class RingAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * the {@link RingAdapter} constructor
         */
        public RingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return ringItems.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return ringItems.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RingItemHolder holder = null;
            if (convertView == null) {
                holder = new RingItemHolder();
                // Inflated without a parent, and the holder is stored as the tag so recycled rows
                // skip findViewById.
                convertView = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (RingItemHolder) convertView.getTag();
            }
                
            holder.iconView.setBackgroundResource(R.drawable.music_icon);
            // Row 0 shows the localized default-ring label instead of its stored title "dudu".
            if (position == 0) {
                holder.titleView.setText(getString(R.string.alarm_default_ring));
            } else {
                holder.titleView.setText(ringItems.get(position).title);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned on every
            // row.
            if (position == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
    
    /**
     * 铃声信息
     * 
     */
    public static class RingItem {
        // 铃声名称
        public String title = "";
        // 铃声路径
        public String path = "";
    }
    
    /**
     * Caches a row's views, held through the row view's tag.
     */
    class RingItemHolder {
        
        ImageView iconView;
        TextView titleView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops any preview when the fragment is no longer visible to the user.
        if(!isVisibleToUser){
            stopPlayer();
        }
    }

}
