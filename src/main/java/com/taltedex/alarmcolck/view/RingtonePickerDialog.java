/*
 * Shows a bottom-anchored dialog listing alarm ringtones in two tabs: a system tab made of a
 * default entry, a silent entry and audio files found by recursively scanning a system directory,
 * and a local tab filled by LocalRingtoneLoader. onCreate runs initWindow, which sizes the window,
 * calls initState to settle the starting name and path and load both lists, and then wires the
 * views. Tapping a row plays a preview through one MediaPlayer, which is released before each new
 * preview and on dismissal. Confirming reports the chosen name, path and row position to the
 * RingtonePickListener.
 */
package com.taltedex.alarmcolck.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.RingAdapter;
import com.taltedex.alarmcolck.bean.RingBean;
import com.taltedex.alarmcolck.util.LocalRingtoneLoader;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.StringUtils;

/**
 * 系统铃声/本地铃声选择对话框
 */
public class RingtonePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RingtonePickerDialog.RingtonePickListener listener;

    private ListView listView;
    private RingAdapter ringAdapter;
    private List<RingBean> systemRings = new ArrayList<RingBean>();
    private List<RingBean> localRings = new ArrayList<RingBean>();
    /**
     * This is the list the adapter is given. Tab switches clear and refill this same list and then
     * notify the adapter, so the adapter keeps reading the list it was handed.
     */
    private List<RingBean> displayedRings = new ArrayList<RingBean>();
    private String systemRingDir = "/system/media/audio";

    private MediaPlayer player;
    private ImageView cancelButton;

    /**
     * Static, so the value last written by any instance is seen by all. It is also the substring
     * matched against scanned file names to mark the current ringtone.
     */
    public static String selectedBellName;
    public static String selectedBellPath;

    private static final int TAB_SYSTEM = 0;
    private static final int TAB_LOCAL = 1;
    private static final String DUDU = "dudu";
    private static final String SILENT = "静音";

    String bellPath;
    public static int savedIndex;
    String addedNames = "";
    int currentTab = TAB_SYSTEM;
    /**
     * Index into displayedRings of the last tapped row. It is -1 until a row is tapped, and it is
     * the position passed to onPicked.
     */
    int selectedPosition = -1;

    /**
     * Handles a row tap. It highlights the row, records the row's path and name as the pending
     * choice, and starts a preview. The position counts within whichever tab's list is on screen.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            RingBean clickedRing = displayedRings.get(position);
            ringAdapter.setSelectedIndex(selectedPosition);
            ringAdapter.notifyDataSetChanged();
            bellPath = clickedRing.getBellpath();
            selectedBellName = clickedRing.getAlarmBell();
            playBell(bellPath);
        }
    };


    View contentView;

    /**
     * Only stores the arguments. Lists and views are built later in onCreate, after initState has
     * replaced an empty name or path with the defaults.
     */
    public RingtonePickerDialog(@NonNull Context context, @StyleRes int themeResId,
                                RingtonePickerDialog.RingtonePickListener listener,
                                String name, String path) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        selectedBellName = name;
        selectedBellPath = path;
    }


    /**
     * Recursively collects a RingBean for each regular file under dir. The display name is the
     * file name without its last extension, so alarm.ogg becomes alarm, while .hidden keeps its
     * whole name because its dot is at index 0.
     */
    private List<RingBean> scanRings(String dir) {
        List<RingBean> ringBeans = new ArrayList<>();
        // 跳过相机和界面音效目录
        if (dir.indexOf("camera") >= 0 || dir.indexOf("ui") >= 0) {
            // The check runs on the whole absolute path, so any directory whose path contains
            // either substring at any depth adds nothing.
            return ringBeans;
        }
        try {
            File f = new File(dir);
            File[] files = f.listFiles();
            // If the directory cannot be listed, listFiles returns null and this loop throws. The
            // catch below swallows that, and the method returns the empty list.
            for (File file : files) {
                if (file.isDirectory()) {
                    List<RingBean> subRingBeans = scanRings(file.getAbsolutePath());
                    if (subRingBeans != null && subRingBeans.size() > 0) {
                        ringBeans.addAll(subRingBeans);
                    }
                } else if (file.isFile()) {

                    RingBean ringBean = new RingBean();

                    if (file.getName().lastIndexOf(".") > 0) {
                        ringBean.alarmBell = file.getName().substring(0, file.getName().lastIndexOf("."));
                    } else {
                        ringBean.alarmBell = file.getName();
                    }

                    ringBean.bellpath = file.getAbsolutePath();

                    // A row is marked selected when its name contains selectedBellName as a
                    // substring, so a saved name of Beep also marks Beep2. initState sets
                    // selectedBellName before any scan runs.
                    if (!StringUtils.isEmpty(ringBean.getAlarmBell())
                            && ringBean.getAlarmBell().contains(selectedBellName)) {
                        ringBean.setSelected(true);
                    } else {
                        ringBean.setSelected(false);
                    }

                    // Skips any name already seen anywhere in this dialog's scan, across all
                    // subdirectories. addedNames is a comma-joined record: with addedNames =
                    // "a,b," the test looks for ",b," in ",a,b," and drops a second b.
                    if (StringUtils.isEmpty(addedNames)
                            || !("," + addedNames).contains("," + ringBean.getAlarmBell() + ",")) {
                        addedNames += ringBean.getAlarmBell() + ",";
                        ringBeans.add(ringBean);
                    }
                }
            }
        } catch (Exception e) {
        }
        // The sort covers both files and merged subdirectory results, so the top-level list comes
        // back fully ordered by name, ignoring case.
        if (ringBeans.size() > 1) {
            Collections.sort(ringBeans, new Comparator<RingBean>() {
                @Override
                public int compare(RingBean o1, RingBean o2) {
                    return o1.getAlarmBell().compareToIgnoreCase(o2.getAlarmBell());
                }
            });
        }
        return ringBeans;
    }

    /**
     * Replaces the local tab's contents with whatever LocalRingtoneLoader returns for this
     * context.
     */
    private void loadLocalRings() {
        localRings.clear();
        List<RingBean> ringtones = LocalRingtoneLoader.loadRingtones(getContext());
        localRings.addAll(ringtones);
    }


    /**
     * Rebuilds the system tab with the default entry at index 0, the silent entry at index 1, and
     * then the sorted scan results. It needs bellPath and selectedBellName already set by
     * initState.
     */
    private void loadSystemRings() {

        systemRings.clear();

        RingBean ringBeanDudu = new RingBean();
        ringBeanDudu.alarmBell = "默认铃声";
        ringBeanDudu.bellpath = DUDU;
        // The default entry is matched by path. The silent entry below is matched by name, and its
        // name and path are the same constant.
        if (!StringUtils.isEmpty(bellPath)
                && ringBeanDudu.getBellpath().equals(bellPath)) {
            ringBeanDudu.setSelected(true);
        } else {
            ringBeanDudu.setSelected(false);
        }
        systemRings.add(0, ringBeanDudu);

        RingBean ringBeanSilent = new RingBean();
        ringBeanSilent.alarmBell = SILENT;
        ringBeanSilent.bellpath = SILENT;
        if (!StringUtils.isEmpty(selectedBellName)
                && ringBeanSilent.getAlarmBell().equals(selectedBellName)) {
            ringBeanSilent.setSelected(true);
        } else {
            ringBeanSilent.setSelected(false);
        }
        systemRings.add(1, ringBeanSilent);

        List<RingBean> ringBeans = scanRings(systemRingDir);
        systemRings.addAll(ringBeans);

    }

    private void initWindow() {

        setContentView(contentView =
                LayoutInflater.from(context).inflate(R.layout.activity_ringing, null));

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // 对话框大小
            lp.height = SystemUtils.getScreenHeight(context) * 3 / 4;
            // Width is the display width in pixels minus SystemUtils.dpToPx(context, 20). The
            // height above uses integer arithmetic, so a height of 2401 gives 2401 * 3 / 4 = 1800.
            lp.width = d.widthPixels * 1 - SystemUtils.dpToPx(context, 20.0F);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);
        // initState must run before initViews, because initViews copies systemRings into the
        // displayed list used by the adapter.
        initState();
        initViews(contentView);
        // Every dismissal, including the one triggered from onClick, stops any preview and then
        // tells the listener. stopBell does nothing once the player is null, so calling it again
        // after onClick has no effect.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopBell();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Falls back to the default-ringtone label and the DUDU path when no name or path was
     * supplied. It then loads both lists, which read these values to decide which rows start
     * selected.
     */
    private void initState() {
        if (StringUtils.isEmpty(selectedBellName)) {
            selectedBellName = "默认铃声";
        } else {
            selectedBellName = selectedBellName;
        }

        if (StringUtils.isEmpty(selectedBellPath)) {
            bellPath = DUDU;
        } else {
            bellPath = selectedBellPath;
        }
        loadSystemRings();
        loadLocalRings();
    }

    private void initViews(View contentView) {

        cancelButton = contentView.findViewById(R.id.cancel_bt);
        cancelButton.setOnClickListener(this);
        ImageView button = contentView.findViewById(R.id.ok_bt);
        button.setOnClickListener(this);

        // The system tab is shown first, and the title styling below matches that.
        displayedRings.addAll(systemRings);

        listView = contentView.findViewById(R.id.list_view);
        ringAdapter = new RingAdapter(displayedRings, context);
        ringAdapter.setSelectedIndex(selectedPosition);
        listView.setAdapter(ringAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);

        final TextView sysTitle = contentView.findViewById(R.id.sys_title);
        final TextView localTitle = contentView.findViewById(R.id.loca_title);
        sysTitle.setBackgroundResource(R.drawable.ring_title_selected);
        localTitle.setBackground(null);
        sysTitle.setTextColor(Color.WHITE);
        localTitle.setTextColor(context.getResources().getColor(R.color.ring_title_color));

        sysTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = TAB_SYSTEM;
                displayedRings.clear();
                displayedRings.addAll(systemRings);
                ringAdapter.notifyDataSetChanged();

                sysTitle.setBackgroundResource(R.drawable.ring_title_selected);
                localTitle.setBackground(null);

                sysTitle.setTextColor(Color.WHITE);
                localTitle.setTextColor(context.getResources().getColor(R.color.ring_title_color));
            }
        });
        localTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = TAB_LOCAL;
                displayedRings.clear();
                displayedRings.addAll(localRings);
                ringAdapter.notifyDataSetChanged();

                localTitle.setBackgroundResource(R.drawable.ring_title_selected);
                sysTitle.setBackground(null);

                localTitle.setTextColor(Color.WHITE);
                sysTitle.setTextColor(context.getResources().getColor(R.color.ring_title_color));
            }
        });
    }

    /**
     * Releases any earlier player before starting a new one, so at most one preview sounds at a
     * time. The silent entry returns before a player is created. DUDU resolves to the system
     * default alarm ringtone, and any other path is treated as a local file. prepare runs
     * synchronously, and failures are only logged.
     */
    private void playBell(String path) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (!StringUtils.isEmpty(path) && path.equals(SILENT)) {
            return;
        }
        player = new MediaPlayer();
        try {
            if (path.equals(DUDU)) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                player.setDataSource(getContext(), uri);
            } else {
                Uri uri = Uri.fromFile(new File(path));
                player.setDataSource(context, uri);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            player.start();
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

    /**
     * stop throws IllegalStateException when the player is in a state that cannot stop. The
     * player is released here in either case.
     */
    private void stopBell() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                player.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        // OK reports the pending choice. If no name is set, it reports DUDU as both name and path
        // with position 0.
        switch (v.getId()) {
            case R.id.ok_bt:
                stopBell();
                dismiss();
                if (listener != null) {
                    if (StringUtils.isEmpty(selectedBellName)) {
                        listener.onPicked(DUDU, DUDU, 0);
                    } else {
                        listener.onPicked(selectedBellName, bellPath, selectedPosition);
                    }
                }
                break;
            // Cancel only stops the preview and closes. The listener learns of it through
            // onDismiss.
            case R.id.cancel_bt:
                stopBell();
                dismiss();
                break;
        }
    }

    /**
     * All setup happens in initWindow, so views and lists exist only once the dialog has been
     * created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**设置对话框大小**/
        initWindow();
    }

    /**
     * Callback for the host. onPicked carries the confirmed name, path and row index, and
     * onDismiss fires on every dismissal.
     */
    public interface RingtonePickListener {

        void onPicked(String name, String path, int position);

        void onDismiss();
    }

}
