/*
 * Lists local ringtones from LocalRingtoneLoader, sorted by name ignoring case, and marks the one
 * whose name equals the ring name saved in AlarmPreferences. A tap saves that entry's name and
 * path, previews it and broadcasts a settings action. ringList and selectedIndex are shared with
 * the inner adapter, which reads them on every redraw. Loading happens only while permissionState
 * is granted. Previews use one MediaPlayer at a time, stopped when the page stops being visible
 * and released in onDestroy.
 */
package com.taltedex.alarmcolck.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.RingBean;
import com.taltedex.alarmcolck.util.LocalRingtoneLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.calendar.reminder.AlarmScheduler;
import app.prefs.AlarmPreferences;

import common.LoadingTask;

/**
 * 闹钟铃声设置
 */
public class LocalRingtoneFragment extends Fragment {

    private RingAdapter adapter;
    private ListView listView;
    /**
     * Filled in place by loadRings, so the adapter, which reads this list directly, always sees
     * the same object.
     */
    private List<RingBean> ringList = new ArrayList<RingBean>();
    private MediaPlayer mediaPlayer;
    /**
     * Row of the saved ring in the sorted list, or -1 when no name matches.
     */
    private int selectedIndex;
    /**
     * Created only when loadRings gets past the permission check or updateSelection runs. Without
     * the permission the list is empty, so no click reaches it.
     */
    private AlarmPreferences ringSettings;

    /**
     * Needs rootView already inflated. Rings are loaded before the adapter is attached, so the
     * first layout pass already shows them.
     */
    private void setupListView() {
        loadRings();
        adapter = new RingAdapter(getContext());
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list has no header rows, so position is a direct index into ringList.
                selectedIndex = position;
                String ringPath = ringList.get(selectedIndex).bellpath;
                String ringName = ringList.get(selectedIndex).alarmBell;
                ringSettings.setRingName(ringName);
                ringSettings.setRingPath(ringPath);
                playRing(ringPath);
                adapter.notifyDataSetChanged();

                /**
                 * 发送广播更新设置的名称
                 */
                getContext().sendBroadcast(new Intent("com.taltedex.alarmcolck.local.ring.setting"));
            }
        });
    }

    private void loadRings() {

        if(ringList == null)
            ringList = new ArrayList<RingBean>();

        // Without the permission the list keeps its current contents, which are empty on the first
        // call, and selectedIndex is not recomputed.
        if(permissionState != PackageManager.PERMISSION_GRANTED)
            return;

        ringList.clear();
        ringList.addAll(LocalRingtoneLoader.loadRingtones(getContext()));

        // Sorting comes before the name search, so selectedIndex refers to the sorted order; e.g.
        // "beep" and "Alarm" end up as Alarm then beep.
        Collections.sort(ringList, new Comparator<RingBean>() {

            @Override
            public int compare(RingBean t1, RingBean t2) {
                return t1.alarmBell.compareToIgnoreCase(t2.alarmBell);
            }
        });

        ringSettings = new AlarmPreferences(getContext());
        String ringName = ringSettings.getRingName();

        // Matching is exact and case-sensitive; with duplicate names the first in sorted order is
        // marked.
        selectedIndex = -1;
        for (int i = 0, len = ringList.size(); i < len; i++) {
            if (ringName.equals(ringList.get(i).alarmBell)) {
                selectedIndex = i;
                break;
            }
        }

    }

    private void playRing(String path) {

        // Releasing the previous player first means at most one preview plays.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        try {

            // An empty path falls back to the default notification sound.
            if (path.equals("")) {
                mediaPlayer.setDataSource(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
            } else {
                mediaPlayer.setDataSource(path);
            }

            // The stream type must be set before prepare to take effect; prepare is synchronous
            // and blocks until the source is ready.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            // Failures are only logged. The player can be left in a state where stop throws, which
            // stopPlaying catches.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful stop keeps the player object, which the next playRing releases. If stop is not
     * allowed in the player's current state, the player is released and dropped instead.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                try {
                    mediaPlayer.release();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * Treats the permission as granted without checking it, so it should only be called once the
     * permission is actually held.
     */
    public void refreshRings() {
        permissionState = PackageManager.PERMISSION_GRANTED;
        loadRings();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    View rootView;
    /**
     * Defaults to granted, so below Android M, where no runtime check is made, rings load right
     * away.
     */
    int permissionState = PackageManager.PERMISSION_GRANTED;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused. A view can have only one parent, so it is
        // detached from the old container before being returned again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionState = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        setupListView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player whatever its state; stopPlaying alone does not release a
        // successfully stopped player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Re-marks the saved ring without reloading or re-sorting the list, using the same matching as
     * loadRings.
     */
    public void updateSelection(Context context) {
        ringSettings = new AlarmPreferences(context);
        String ringName = ringSettings.getRingName();
        selectedIndex = -1;
        for (int i = 0, len = ringList.size(); i < len; i++) {
            if (ringName.equals(ringList.get(i).alarmBell)) {
                selectedIndex = i;
                break;
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    class RingViewHolder {
        TextView title;
        ImageView icon;
    }

    class RingAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public RingAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return ringList.size();
        }

        public Object getItem(int position) {
            return ringList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            RingViewHolder holder = null;

            if (convertView == null) {
                holder = new RingViewHolder();
                convertView = inflater.inflate(R.layout.ring_list_item_text, null);
                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (RingViewHolder) convertView.getTag();
            }

            holder.icon.setBackgroundResource(R.drawable.music_icon);
            holder.title.setText(ringList.get(position).alarmBell);
            // INVISIBLE rather than GONE keeps every title at the same indent, marked or not.
            if (position == selectedIndex) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops the preview when the page is swiped away; the player object is kept until the next
        // play or onDestroy.
        if(!isVisibleToUser){
            stopPlaying();
        }
    }

    class UpdateRingTask extends LoadingTask<Void, Void, Void> {

        public UpdateRingTask(Context context) {
            super(context);
            setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {
            new AlarmScheduler().reset(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

}
