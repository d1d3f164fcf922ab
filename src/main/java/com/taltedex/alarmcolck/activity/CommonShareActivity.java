package com.taltedex.alarmcolck.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pages that can be shared (WebViewActivity): what they share, and the intent extras
 * the share screens exchange. The pairs EXTRA_TITLE / EXTRA_WEB_TITLE, EXTRA_TEXT /
 * EXTRA_WEB_CONTENT, EXTRA_URL / EXTRA_WEB_URL and EXTRA_IS_SHARE / EXTRA_SHARE_FLAG name the same
 * extra: senders and readers use either name.
 */
public class CommonShareActivity extends AppCompatActivity {

    public static final String EXTRA_WEB_TITLE = "web_title";
    public static final String EXTRA_WEB_CONTENT = "web_content";
    public static final String EXTRA_WEB_LOGO_URL = "web_logo_url";
    public static final String EXTRA_WEB_URL = "web_url";
    public static final String EXTRA_SHARE_FLAG = "is_share";
    public static final String EXTRA_TYPE = "share_type";
    public static final String EXTRA_TITLE = EXTRA_WEB_TITLE;
    public static final String EXTRA_TEXT = EXTRA_WEB_CONTENT;
    public static final String EXTRA_URL = EXTRA_WEB_URL;
    public static final String EXTRA_IS_SHARE = EXTRA_SHARE_FLAG;

    protected String webTitle = "";
    protected String webContent = "";
    protected String webLogoUrl = "";
}
