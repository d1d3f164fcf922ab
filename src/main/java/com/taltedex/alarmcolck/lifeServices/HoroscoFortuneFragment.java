/*
 * Shows one horoscope record that arrives as a JSON object. newInstance stores the object as a
 * string argument so that it survives when the fragment is recreated. fortune() parses that string
 * again on every call. getTitle and onCreateView read fields with optString, which yields an empty
 * string for a missing key. If the argument is absent or cannot be parsed, fortune falls back to
 * an empty object, and each text then shows only its label.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltedex.alarmcolck.R;

import org.json.JSONObject;

/**
 * One sign's fortune for the day; the pager tab shows the sign's name.
 */
public class HoroscoFortuneFragment extends Fragment {

    public static HoroscoFortuneFragment newInstance(JSONObject fortune) {
        HoroscoFortuneFragment fragment = new HoroscoFortuneFragment();
        Bundle args = new Bundle();
        // Stored as text because a Bundle cannot hold a JSONObject directly.
        args.putString("fortune", fortune.toString());
        fragment.setArguments(args);
        return fragment;
    }

    private JSONObject fortune() {
        try {
            // A null arguments bundle or a null string throws here and is caught below.
            return new JSONObject(getArguments().getString("fortune"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns an empty title when the record has no "name" key.
     */
    public CharSequence getTitle() {
        return fortune().optString("name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_horoscope_fortune_layout, container, false);
        JSONObject f = fortune();
        ((TextView) view.findViewById(R.id.date_text)).setText(f.optString("datetime"));
        ((TextView) view.findViewById(R.id.all_text)).setText("综合指数：" + f.optString("all"));
        ((TextView) view.findViewById(R.id.love_text)).setText("爱情指数：" + f.optString("love"));
        ((TextView) view.findViewById(R.id.work_text)).setText("工作指数：" + f.optString("work"));
        ((TextView) view.findViewById(R.id.money_text)).setText("财运指数：" + f.optString("money"));
        ((TextView) view.findViewById(R.id.health_text)).setText("健康指数：" + f.optString("health"));
        ((TextView) view.findViewById(R.id.lucky_text)).setText("幸运色：" + f.optString("color")
                + "    幸运数字：" + f.optString("number") + "    速配星座：" + f.optString("QFriend"));
        ((TextView) view.findViewById(R.id.des_text)).setText(f.optString("summary"));
        // Values such as "all" or "love" are shown exactly as the server sent them, after their
        // label.
        return view;
    }
}
