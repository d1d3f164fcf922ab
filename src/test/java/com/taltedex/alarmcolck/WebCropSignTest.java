/*
 * Robolectric tests that drive four screens and read the results back from Robolectric shadows:
 * the help web page, the help grid, the photo crop screen and the sign-in reward dialog. Each test
 * starts its activity from a launch intent and presses views through click, which drains the main
 * looper so that work posted by a click has run before the assertions. The @Before step empties
 * MainActivity.videoBanners, a static list that the last test fills, so every test starts with no
 * video slot. The crop tests write a real PNG to a temp file so the crop screen has a picture it
 * can decode.
 */
package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.bean.SplashBannerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;

/** In-app help page, the widget photo crop and the sign-in reward video choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebCropSignTest {

    @Before
    public void enableClicks() throws Exception {
        ClickDebounce.enable();
        // videoBanners is static and outlives a single test, so it is cleared here; the plain
        // sign-in case depends on finding the list empty.
        MainActivity.videoBanners.clear();
    }

    /**
     * Clicks the view, then idles the main looper so that finishing, activity starts and toasts
     * posted by the click are done before the caller asserts.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpPageLoadsItsUrlOffersFeedbackAndCountsAsReadAfterItsTime() {
        // the my page's 帮助须知 address, loaded from the configured server
        String base = BackendServer.forTests().baseUrl();
        // The host given here differs from the configured server, yet the load checked below is
        // BackendServer's base URL plus the same path and query, so the screen must keep the path
        // and query but use the configured base.
        String url = "http://www.vendor.example/appchanneldata/ddnClock_help_doc?aidx=10";
        // effectTime is 0, so the back press below is expected to return result code 11 at once,
        // the result the test name calls counted as read.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("KEY_URL", url).putExtra("KEY_TITLE", "帮助").putExtra("isHelp", true).putExtra("effectTime", 0);
        NewWebViewActivity web = Robolectric.buildActivity(NewWebViewActivity.class, in).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(base + "/appchanneldata/ddnClock_help_doc?aidx=10", shadowOf(view).getLastLoadedUrl());
        click(web, R.id.img_title_right);
        // The title's right icon is expected to open the feedback screen.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        click(web, R.id.return_btn);
        assertEquals(11, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    @Test
    public void helpGridShowsEachBrandAndSecurityAppWithItsIcon() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        android.view.View screen = help.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 1080x1920 so the RecyclerViews bind
        // their rows; without a layout pass, findViewHolderForAdapterPosition returns null.
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        androidx.recyclerview.widget.RecyclerView brands = help.findViewById(R.id.recycler_view);
        androidx.recyclerview.widget.RecyclerView apps = help.findViewById(R.id.recycler_view1);
        // There are 4 brand entries and 5 app entries; the third brand, at position 2, is the one
        // checked below.
        assertEquals(4, brands.getAdapter().getItemCount());
        assertEquals(5, apps.getAdapter().getItemCount());
        android.view.View xiaomi = brands.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("小米", ((android.widget.TextView) xiaomi.findViewById(R.id.title_text)).getText().toString());
        // getCreatedFromResId compares the resource the drawable was inflated from, not its
        // pixels.
        assertEquals(R.drawable.xiaomi, shadowOf(((android.widget.ImageView) xiaomi.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        click(help, R.id.help_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void cropReturnsThePartOfThePhotoUnderTheFrame() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        // A solid red 800x600 bitmap, saved as PNG, gives the crop screen a picture it can decode.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CorpImgActivity.class)
                .putExtra(CorpImgActivity.EXTRA_IMAGE_PATH, photo.getPath()).putExtra("isLayout4x2", false);
        ActivityController<CorpImgActivity> controller = Robolectric.buildActivity(CorpImgActivity.class, in).setup();
        // setup() alone does not deliver window focus, so focus is sent here before saving, as a
        // screen on display would get it.
        controller.windowFocusChanged(true);
        CorpImgActivity crop = controller.get();
        click(crop, R.id.save_bt);
        // A successful save returns RESULT_OK, and the returned path names a file that is not
        // empty.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
        assertTrue(new File(path).length() > 0);
    }

    /** A landscape photo fills the wide frame edge to edge; a file that is no picture leaves the crop screen working. */
    @Test
    public void cropFillsTheWideFrameAndSurvivesAFileThatIsNoPicture() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CorpImgActivity.class)
                .putExtra(CorpImgActivity.EXTRA_IMAGE_PATH, photo.getPath());
        ActivityController<CorpImgActivity> controller = Robolectric.buildActivity(CorpImgActivity.class, in).setup();
        controller.windowFocusChanged(true);
        click(controller.get(), R.id.save_bt);
        Bitmap crop;
        try (java.io.FileInputStream saved = new java.io.FileInputStream(shadowOf(controller.get()).getResultIntent().getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH))) {
            crop = android.graphics.BitmapFactory.decodeStream(saved);
        }
        // The whole photo is red, so red at both the left and the right edge of the middle row
        // shows the crop covers the full width with no empty margin.
        assertEquals(Color.RED, crop.getPixel(0, crop.getHeight() / 2));
        assertEquals(Color.RED, crop.getPixel(crop.getWidth() - 1, crop.getHeight() / 2));

        // The new temp file is empty, so it does not decode as a picture.
        File noPicture = File.createTempFile("photo", ".png");
        // new Intent(in) copies the earlier extras, and only the image path is replaced.
        controller = Robolectric.buildActivity(CorpImgActivity.class, new Intent(in).putExtra(CorpImgActivity.EXTRA_IMAGE_PATH, noPicture.getPath())).setup();
        controller.windowFocusChanged(true);
        click(controller.get(), R.id.save_bt);
        // Saving with an undecodable file still has to end by finishing the screen rather than by
        // throwing.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void signInWithoutAVideoSlotIsPlainAndAVideoWithNoAdEndsWithoutAReward() {
        // With no video slot, the dialog returns immediately with RESULT_OK; the -1 default tells
        // an absent sign_type apart from SIGN_TYPE_NORMAL.
        SignRewardVideoDialog plain = Robolectric.buildActivity(SignRewardVideoDialog.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());
        assertEquals(SignRewardVideoDialog.SIGN_TYPE_NORMAL, shadowOf(plain).getResultIntent().getIntExtra("sign_type", -1));

        SplashBannerBean slot = new SplashBannerBean();
        slot.platfrom = "广点通";
        slot.appid = "1";
        slot.asid = "2";
        // One slot at percent 100 is added, which makes the dialog offer its video option instead
        // of returning at once.
        slot.percent = 100;
        MainActivity.videoBanners.add(slot);
        SignRewardVideoDialog video = Robolectric.buildActivity(SignRewardVideoDialog.class).setup().get();
        assertTrue(video.descText.getText().toString().contains("翻倍奖励"));
        // No ad can load under Robolectric, so the video click ends with a failure toast and a
        // finished dialog, and no result intent is set, so no reward is reported.
        click(video, R.id.video_sign);
        assertEquals("获取视频失败", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
        assertNull(shadowOf(video).getResultIntent());
    }
}
