/*
 * Lists the landscape clock themes in a three-column grid and opens ClockThemeHoriPreActivity for
 * the tapped one. The saved theme group from ClockPrefs is shown as selected. When the preview
 * returns RESULT_OK, this picker also returns RESULT_OK and closes, and that result is what makes
 * ClockHorizontalActivity reload its clock. The window is set up like the clock screen's: fixed
 * landscape, a transparent status bar and content that extends into display cutouts.
 */
package com.taltedex.alarmcolck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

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

public class ClockThemeHoriActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 0x01;

    ClockPrefs settings;
    ClockThemeAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Same order as the portrait list, indexed by the theme group position that both the adapter's
     * selection and showClock use.
     */
    int[] themeDrawables = {R.drawable.clock_fy_hori_theme,
            R.drawable.clock_num_hori_theme,
            R.drawable.clock_jj_hori_theme,
            R.drawable.clock_shicen_hori_theme,
            R.drawable.clock_nw_num_hori_theme2,
            R.drawable.clock_xingzuo_hori_theme,
            R.drawable.clock_kt_hori_theme,
            R.drawable.clock_zx_hori_theme,
            R.drawable.clock_yhy_hori_theme,
            R.drawable.clock_xgs_hori_theme};

    private void setupRecyclerView() {

        settings = new ClockPrefs(this);

        adapter = new ClockThemeAdapter(this,
                themeDrawables, true);

        // Highlights the style that is currently saved.
        adapter.setSelectedPosition(settings.getThemeGroupPos());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        adapter.setOnThemeSelectedListener(new ClockThemeAdapter.ThemeSelectionListener() {

            @Override
            public void onThemeSelected(int pos) {

                Intent intent = new Intent(ClockThemeHoriActivity.this,
                        ClockThemeHoriPreActivity.class);
                // The tapped index is sent in the "position" extra.
                intent.putExtra("position", pos);
                startActivityForResult(intent, REQUEST_CODE);

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passing RESULT_OK on is required: ClockHorizontalActivity calls showClock only for that
        // result, so finishing without it would leave the old clock shown.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @OnClick(R.id.back_bt)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                // Back finishes without setting a result, so the clock screen keeps its current
                // face.
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same transparent, full-bleed status bar setup as the clock screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Limited to API 28 and up, because layoutInDisplayCutoutMode does not exist before that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // Keeps this picker in landscape, like the clock screen that opens it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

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
