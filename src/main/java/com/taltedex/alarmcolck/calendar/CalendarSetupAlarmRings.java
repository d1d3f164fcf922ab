/*
 * Lists sound files found under a fixed system directory and lets the user pick the alarm ring.
 * onCreate loads AlarmPreferences and calls initView, which scans and sorts the files, puts a
 * default entry at index 0, marks the stored ring as selected and wires the list. A click saves
 * the chosen name and path, plays a preview through one shared MediaPlayer and redraws the check
 * marks from selectedIndex. The player is created during the scan, reset in onPause and released
 * in onDestroy.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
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

import androidx.appcompat.app.AppCompatActivity;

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
import common.ScreenUtils;
import common.StringUtils;

/**
 * 闹钟设置铃声列表
 *
 */
public class CalendarSetupAlarmRings extends AppCompatActivity {


    /**
     * One list row; an empty path makes playPreview use the default alarm sound.
     */
    class RingItem {
        /**
         * 铃声名称
         */
        public String name = "";
        /**
         * 铃声路径
         */
        public String path = "";
    }

    /**
     * 铃声设置
     */
    private AlarmPreferences ringSettings;

    /**
     * 铃声数据
     */
    private List<RingItem> ringItems;

    private RingAdapter adapter;

    private ListView listView;

    private MediaPlayer mediaPlayer;

    /**
     * Root of the recursive scan in scanRingDirectory.
     */
    private String ringDirectory = "/system/media/audio";

    /**
     * 初始化View
     */
    private void initView() {

        setContentView(R.layout.setup_alarm_rings_view);
        ScreenUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        // initRings must run before the adapter is built because getCount reads ringItems, and it
        // also creates the MediaPlayer that the click handler uses.
        initRings();
        adapter = new RingAdapter(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Preferences are written before the preview starts, so a file that fails to play
                // is still saved as the ring.
                selectedIndex = position;
                String ringPath = ringItems.get(selectedIndex).path;
                String ringName = ringItems.get(selectedIndex).name;
                ringSettings.setRingName(ringName);
                ringSettings.setRingPath(ringPath);
                playPreview(ringPath);
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * 当前选择的铃声
     */
    private int selectedIndex;

    /**
     * Fills ringItems and sets selectedIndex, the checked row that the adapter reads and clicks
     * update.
     */
    private void initRings() {
        AlarmPreferences alarmSettings = new AlarmPreferences(this);
        ringItems = scanRingDirectory(ringDirectory);
        // Sorted by name ignoring case before the default entry is inserted, so the default stays
        // first; for example "beep" and "Alarm" become "Alarm", "beep".
        Collections.sort(ringItems, new Comparator<RingItem>() {
            public int compare(RingItem first, RingItem second) {
                return first.name.compareToIgnoreCase(second.name);
            }
        });

        // 默认铃声
        RingItem defaultItem = new RingItem();
        defaultItem.name = "";
        defaultItem.path = "";
        // Index 0 is the default ring, and the adapter shows a string resource for it instead of
        // its name.
        ringItems.add(0, defaultItem);
        // 获得当前选中的铃声
        String alarmRingName = alarmSettings.getRingName();
        // The first row whose name equals the stored ring name wins; a name matching no row leaves
        // the default row selected.
        selectedIndex = 0;
        for (int j = 0, size = ringItems.size(); j < size; j++) {
            if (alarmRingName.equals(ringItems.get(j).name)) {
                selectedIndex = j;
                break;
            }
        }

        mediaPlayer = new MediaPlayer();

    }

    /**
     * Comma-joined names already added, shared by every recursive call, so a name seen once is
     * skipped in all later directories.
     */
    String scannedNames = "";

    /**
     * 扫描路径下的所有铃声
     */
    private List<RingItem> scanRingDirectory(String path) {

        List<RingItem> result = new ArrayList<RingItem>();

        // A path containing "camera" or "ui" anywhere is skipped together with its whole subtree.
        if (path.indexOf("camera") >= 0 || path.indexOf("ui") >= 0) {
            return result;
        }

        // listFiles returns null for a path that is not a readable directory, which gives an empty
        // result.
        File[] rings = new File(path).listFiles();
        if (rings == null) {
            return result;
        }

        for (int i = 0, size = rings.length; i < size; i++) {

            if (rings[i].isDirectory()) {
                result.addAll(scanRingDirectory(rings[i].getAbsolutePath()));
            } else if (rings[i].isFile()) {

                RingItem ringItem = new RingItem();

                // Only the last extension is dropped: "Alarm.ogg" gives "Alarm" and "a.b.ogg"
                // gives "a.b". A name whose only dot is its first character, such as ".nomedia",
                // keeps the whole name because the index must be above 0.
                if (rings[i].getName().lastIndexOf(".") > 0)
                    ringItem.name = rings[i].getName().substring(0, rings[i].getName().lastIndexOf("."));
                else
                    ringItem.name = rings[i].getName();

                ringItem.path = rings[i].getAbsolutePath();

                // Example: after "Beep.ogg" scannedNames holds "Beep,", so a later "Beep.mp3" in
                // another folder is dropped and the first file found wins.
                if (StringUtils.isEmpty(scannedNames) || !scannedNames.contains(ringItem.name + ",")) {
                    scannedNames += ringItem.name + ",";
                    result.add(ringItem);
                }
            }
        }

        return result;
    }

    /**
     * Walks external audio rows ordered by title and appends a new item to ringItems when the last
     * item has an empty name or path, or when the row's title or path is non-empty and differs
     * from it; a row equal to the one before adds nothing.
     */
    private List<RingItem> queryMediaRings() {
        List<RingItem> result = new ArrayList<RingItem>();
        Cursor ringCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.TITLE);
        if (ringCursor != null) {
            int ringNameIndex = ringCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int ringPathIndex = ringCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            RingItem ringItem = null;
            while (ringCursor.moveToNext()) {
                if (ringItem == null || StringUtils.isEmpty(ringItem.name) || StringUtils.isEmpty(ringItem.path)
                        || !StringUtils.isEmpty(ringCursor.getString(ringNameIndex)) && !ringItem.name.equals(ringCursor.getString(ringNameIndex))
                        || !StringUtils.isEmpty(ringCursor.getString(ringPathIndex)) && !ringItem.path.equals(ringCursor.getString(ringPathIndex))) {

                    ringItem = new RingItem();
                    ringItem.name = ringCursor.getString(ringNameIndex);
                    ringItem.path = ringCursor.getString(ringPathIndex);
                    ringItems.add(ringItem);

                }
            }
            ringCursor.close();
        }
        return result;
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 铃声适配器
     *
     */
    class RingAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context context;

        public RingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ringItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ringItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RingViewHolder holder;
            if (convertView == null) {
                holder = new RingViewHolder();
                convertView = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.label = ((TextView) convertView.findViewById(R.id.text));
                holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
                convertView.setTag(holder);
            } else {
                holder = (RingViewHolder) convertView.getTag();
            }

            // 绑定数据
            holder.icon.setBackgroundResource(R.drawable.music_icon);
            // Row 0 shows the default-ring label rather than its name.
            if (position == 0) {
                holder.label.setText(getString(R.string.alarm_default_ring));
            } else {
                holder.label.setText(ringItems.get(position).name);
            }

            // INVISIBLE, unlike GONE, keeps the icon's layout space on unchecked rows.
            if (position == selectedIndex) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }

            return convertView;

        }
    }

    class RingViewHolder {
        TextView label;
        ImageView icon;
    }

    private void playPreview(String path) {
        // reset puts the player back in its idle state so a new data source can be set even while
        // a previous preview is playing.
        mediaPlayer.reset();
        try {
            if (path.equals("")) {
                mediaPlayer.setDataSource(this, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM));
            } else {
                mediaPlayer.setDataSource(path);
            }
            // The alarm stream has to be chosen before prepare. prepare runs synchronously on the
            // calling thread, and any failure is only printed, so no preview plays.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.prepare();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringSettings = new AlarmPreferences(this);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground; the player is kept for reuse
        // until onDestroy releases it.
        mediaPlayer.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * 在后台更新提醒数据线程
     *
     */
    class ReminderUpdateTask extends
            LoadingTask<Void, Void, Void> {

        /**
         * The task rebuilds the alarms with AlarmScheduler.resetAlarms off the main thread while
         * showing the updating_reminder message, then closes this screen in onPostExecute.
         */
        public ReminderUpdateTask(Context context) {
            super(context);
            setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {
            AlarmScheduler scheduler = new AlarmScheduler();
            scheduler.resetAlarms(CalendarSetupAlarmRings.this);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            finish();
        }

    }

}
