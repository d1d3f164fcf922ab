/*
 * Shows a list of tool entries that can switch between a one-column list and a three-column grid,
 * and opens the matching screen when an entry is tapped. onCreateView inflates and binds the
 * layout once, then initRecyclerView routes the adapter's click callback to openTool, which reads
 * the tapped index as one of the ITEM_ constants. onClick flips isLinearLayout and swaps the
 * layout manager, icon and adapter view type together. The inflated view is cached in rootView, so
 * the chosen mode and the wiring carry over when the view is requested again.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.ChronographTimerActivity;
import com.taltedex.alarmcolck.activity.UniversalActivity;
import com.taltedex.alarmcolck.adapter.ToolsAdapter;
import com.taltedex.alarmcolck.calendar.CalendarActivity;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.income.IncomeClockActivity;
import com.taltedex.alarmcolck.tomato.TomatoClockActivity;

public class ToolsFragment extends Fragment {


    /**
     * openTool treats the adapter's index as one of these values, so the item at adapter position
     * 3 opens the chronograph screen; reordering items without renumbering these sends taps to the
     * wrong screen.
     */
    public static final int ITEM_CALENDAR = 0;
    public static final int ITEM_INCOME = 1;
    public static final int ITEM_TOMATO = 2;
    public static final int ITEM_CHRONOGRAPH = 3;
    public static final int ITEM_SCHEDULE = 4;
    public static final int ITEM_BIRTHDAY = 5;
    public static final int ITEM_MEMORIAL = 6;
    public static final int ITEM_HOLIDAY = 7;
    public static final int ITEM_PUBLIC_HOLIDAY = 8;
    public static final int ITEM_WORLD_TIME = 9;


    /**
     * Built on the first onCreateView and returned again on later calls, which is why its old
     * parent must be detached before reuse.
     */
    View rootView;
    /**
     * Starts true to match the vertical LinearLayoutManager that initRecyclerView installs;
     * onClick flips it.
     */
    boolean isLinearLayout = true;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    ToolsAdapter adapter;
    @BindView(R.id.tools_type_change_icon)
    ImageView toolsTypeChangeIcon;


    /**
     * Runs only on the first onCreateView, after ButterKnife.bind, because it needs mRecyclerView
     * to be bound; it starts in list mode.
     */
    private void initRecyclerView() {

        adapter = new ToolsAdapter(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mRecyclerView.setAdapter(adapter);

        adapter.setOnToolClickListener(new ToolsAdapter.OnToolClickListener() {
            @Override
            public void onToolClick(int index) {
                openTool(index);
            }
        });

    }

    /**
     * Starts one activity per known index, then calls overridePendingTransition on the host, which
     * has to follow startActivity to apply to that transition. An index outside 0 to 9 matches no
     * case and does nothing; getActivity() is used directly, so the fragment must be attached.
     */
    public void openTool(int position) {
        switch (position) {
            case ITEM_CALENDAR:
                startActivity(new Intent(getContext(), CalendarActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_INCOME:
                startActivity(new Intent(getContext(), IncomeClockActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_TOMATO:
                startActivity(new Intent(getContext(), TomatoClockActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_CHRONOGRAPH:
                // Logs a click event through StatService before opening; every case from here on
                // does the same, while calendar, income and tomato open without logging.
                StatService.onEvent(getContext(), "点击计时器", "点击计时器");
                Intent chronographIntent = new Intent(getContext(), ChronographTimerActivity.class);
                chronographIntent.putExtra("chronograph", false);
                startActivity(chronographIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_SCHEDULE:
                StatService.onEvent(getContext(), "点击日程列表", "点击日程列表");
                startActivity(new Intent(getContext(), ScheduleList.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_BIRTHDAY:
                StatService.onEvent(getContext(), "点击生日列表", "点击生日列表");
                // Birthday and memorial share BirthdayActivity; only the "isBirthday" extra, true
                // here and false in the next case, tells them apart.
                Intent birthdayIntent = new Intent(getContext(), BirthdayActivity.class);
                birthdayIntent.putExtra("isBirthday", true);
                startActivity(birthdayIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_MEMORIAL:
                StatService.onEvent(getContext(), "点击纪念日列表", "点击纪念日列表");
                Intent memorialIntent = new Intent(getContext(), BirthdayActivity.class);
                memorialIntent.putExtra("isBirthday", false);
                startActivity(memorialIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_HOLIDAY:
                StatService.onEvent(getContext(), "点击节日节气列表", "点击节日节气列表");
                startActivity(new Intent(getContext(), HolidayActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_PUBLIC_HOLIDAY:
                StatService.onEvent(getContext(), "点击法定节假日", "点击法定节假日");
                // Same HolidayActivity as ITEM_HOLIDAY; this case adds "public_holidays" set to
                // true, the plain holiday case sends no extra.
                Intent holidayIntent = new Intent(getContext(), HolidayActivity.class);
                holidayIntent.putExtra("public_holidays", true);
                startActivity(holidayIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case ITEM_WORLD_TIME:
                StatService.onEvent(getContext(), "点击世界时间", "点击世界时间");
                startActivity(new Intent(getContext(), UniversalActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

        }

    }

    /**
     * Each tap flips isLinearLayout and then sets the layout manager, the icon drawable and the
     * adapter view type together so they stay matched. Example: from list mode the first tap gives
     * false, a 3-column GridLayoutManager and TYPE_GROUP; a second tap restores the vertical list
     * and TYPE_LIST.
     */
    @OnClick(R.id.tools_type_change_icon)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_type_change_icon:
                isLinearLayout = isLinearLayout ? false : true;
                if (isLinearLayout) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    toolsTypeChangeIcon.setBackgroundResource(R.drawable.tools_type_change_icon);
                    adapter.setViewType(ToolsAdapter.TYPE_LIST);
                } else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    toolsTypeChangeIcon.setBackgroundResource(R.drawable.tools_type_change_list_icon);
                    adapter.setViewType(ToolsAdapter.TYPE_GROUP);
                }

                break;
        }
    }


    /**
     * A view can have only one parent, so the cached view is removed from the container it was
     * left in before being returned; adding it again otherwise throws. Binding and
     * initRecyclerView run only when nothing is cached, and attachToRoot is false because the
     * fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.tool_frament_layout, container, false);
        ButterKnife.bind(this, rootView);
        this.initRecyclerView();
        return rootView;
    }


}
