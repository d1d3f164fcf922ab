/*
 * Lists the portrait clock themes in a three-column grid and opens a preview for the tapped one.
 * setupRecyclerView marks the saved theme group from ClockPrefs as selected and starts
 * ClockThemePreActivity with the tapped position. When the preview returns RESULT_OK, this picker
 * closes too, without setting a result of its own. The status bar styling follows the app-wide
 * theme type rather than the clock prefs.
 */
package com.taltedex.alarmcolck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.adapter.ClockThemeAdapter;
import com.taltedex.alarmcolck.util.SystemUtils;

import settings.AppPrefs;
import settings.ClockPrefs;

public class ClockThemeActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 0x01;

    ClockPrefs settings;
    ClockThemeAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Indexed by theme group position: the adapter's selection is set from getThemeGroupPos, so
     * this order must stay in step with that index.
     */
    int[] themeDrawables = {R.drawable.clock_fy_vertical_theme,
            R.drawable.clock_num_vertical_theme,
            R.drawable.clock_jj_vertical_theme,
            R.drawable.clock_shicen_vertical_theme,
            R.drawable.clock_nw_num_theme2,
            R.drawable.clock_xingzuo_vertical_theme,
            R.drawable.clock_kt_vertical_theme,
            R.drawable.clock_zx_vertical_theme,
            R.drawable.clock_yhy_vertical_theme,
            R.drawable.clock_xgs_vertical_theme};

    private void setupRecyclerView() {

        settings = new ClockPrefs(this);

        // Passes false where the landscape picker passes true together with its own drawables.
        adapter = new ClockThemeAdapter(this,
                themeDrawables, false);

        // Highlights the style that is currently saved.
        adapter.setSelectedPosition(settings.getThemeGroupPos());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        adapter.setOnThemeSelectedListener(new ClockThemeAdapter.ThemeSelectionListener() {

            @Override
            public void onThemeSelected(int pos) {

                Intent intent = new Intent(ClockThemeActivity.this,
                        ClockThemePreActivity.class);
                // The tapped index is sent in the "position" extra.
                intent.putExtra("position", pos);
                startActivityForResult(intent, REQUEST_CODE);

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes only when the preview confirms; cancelling the preview returns to the grid.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE) {
            finish();
        }

    }

    @OnClick(R.id.back_bt)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs appPrefs = new AppPrefs(this);
        // Uses light status bar styling when the app theme type is "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT,
                appPrefs.getThemeType().equals("light"));

        setContentView(R.layout.clock_theme_layout);

        ButterKnife.bind(this);

        // Must follow the bind, because it uses mRecyclerView.
        setupRecyclerView();

    }


}
