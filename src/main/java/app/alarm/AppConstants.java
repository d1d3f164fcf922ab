/*
 * Shared constants: request and result codes for activity round trips, state, mode and flag
 * numbers, time and delay values, broadcast action strings, short keys and service addresses. A
 * few static strings are not final and act as process-wide state that any caller can read or
 * overwrite. server swaps an address's scheme and host for a base named by a system property, and
 * getDoWhatUrl applies it to the DO_WHAT address.
 */
package app.alarm;

public class AppConstants
{
  // request and result codes
  public static final int REQUEST_CODE_EXPORT = 75;
  public static final int REQUEST_CODE_SAVE = 65;
  public static final int REQUEST_CODE_SHARE = 70;
  public static final int REQUEST_CODE_RINGTONE = 76;
  public static final int REQUEST_CODE_VOLUME = 77;
  public static final int REQUEST_CODE_VIBRATE = 78;
  public static final int REQUEST_CODE_BACKUP = 79;
  public static final int REQUEST_CODE_LOGIN = 90;
  public static final int REQUEST_CODE_CONTACT = 91;
  public static final int REQUEST_CODE_LOCATION = 92;

  public static final int REQUEST_CODE_PHOTO = 96;
  public static final int REQUEST_CODE_SCAN = 97;
  public static final int REQUEST_CODE_SHARE_PHOTO = 98;



  public static final int REQUEST_CODE_CROP = 237;
  public static final int REQUEST_CODE_RING = 238;
  public static final int RESULT_CODE_OK = 242;
  public static final int RESULT_CODE_FAIL = 243;
  public static final int RESULT_CODE_CANCEL = 244;
  public static final int RESULT_CODE_RETRY = 247;
  public static final int RESULT_CODE_UNKNOWN = 248;
  public static final int REQUEST_CODE_SETTINGS = 1234;



  // common constants



  public static final int NO_RESULT = -1;
  /**
   * These are this class's own values: Activity.RESULT_OK is -1, the same number as NO_RESULT
   * here, and 0 is Activity.RESULT_CANCELED, so compare a result code against one set only.
   */
  public static final int RESULT_OK=0;


  // state constants
  public static final int STATE_IDLE = 1;
  public static final int STATE_ACTIVE = 2;
  public static final int STATE_DONE = 3;

  // time constants
  public static final int MILLIS_PER_SECOND = 1000;
  /**
   * 60 × 1000, consistent with MILLIS_PER_SECOND times SECONDS_PER_MINUTE.
   */
  public static final int MILLIS_PER_MINUTE = 60000;
  public static final int SECONDS_PER_MINUTE = 60;


  public static final String DOWNLOAD_CANCEL_ACTION = "DOWNLOAD_CANCELL.alarmclock";


  public static final int BUFFER_SIZE = 1024;
  /**
   * 1025, one more than BUFFER_SIZE.
   */
  public static final int BUFFER_SIZE_LARGE = BUFFER_SIZE + 1;
  public static final int FLAG_READY = 1;
  public static final int FLAG_PENDING = 2;
  public static final int FLAG_ENABLED = 1;
  public static final String DOWNLOADING_ACTION=
          "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
  public static final String DOWNLOAD_FAILED_ACTION=
          "DOU_DOU_BIRD_DOWNLOADED_FAIL";
  public static final String STOP_REMIND_LATER_ACTION=  "DOU_DOU_BIRD_STOP_REMIND_LATER";
  /**
   * Not final: they start as empty strings and hold whatever the last caller assigned.
   */
  public static String pendingName = "";
  public static String pendingPath = "";



  public static final int MODE_NONE = 0;
  public static final int MODE_DAILY = 1;
  public static final int MODE_WEEKLY = 2;
  public static final int MODE_MONTHLY = 3;
  public static final int FLAG_ON = 1;
  public static final int TIMEOUT_MILLIS = 5000;
  /**
   * 5 × 1000 = 5000 ms, the same amount as TIMEOUT_MILLIS but typed long.
   */
  public static final long DELAY_MILLIS = 5 * MILLIS_PER_SECOND;
  public static String lastDir = "";


  public static final int DELAY_5 = 5;
  public static final int DELAY_10 = 10;
  public static final int DELAY_15 = 15;
  public static final int DELAY_20 = 20;
  public static final int DELAY_25 = 25;
  public static final int DELAY_30 = 30;
  public static final int DELAY_35 = 35;
  public static final int DELAY_40 = 40;
  public static final int DELAY_45 = 45;
  public static final int DELAY_50 = 50;
  public static final int DELAY_55 = 55;

  // temporary name and value
  public static String tempPath;
  /**
   * Not initialised, so they read null until assigned, unlike pendingName and lastDir, which start
   * empty.
   */
  public static String tempValue;
  public static String tempName;

  public static final String KEY_REQ = "req";
  public static final String KEY_CLI = "cli";
  public static final String KEY_DIS = "dis";
  public static final String KEY_OPEN = "open";
  public static final String KEY_DOWN = "down";
  public static final String KEY_INS = "ins";

  public static final int REQUEST_CODE_130 = 130;
  public static final int REQUEST_CODE_131 = 131;

  /**
   * These fixed addresses are redirected only when passed through server; HttpTask does that for
   * every request it sends.
   */
  public static final String APP_UPDATE_URL = "https://api.example/app/AppUpdate";
  public static final String USER_AGREEMENT_URL = "http://api.example/app/userAgreement.html";
  public static final String HELP_DOC_URL = "http://api.example/appchanneldata/clock_help_doc?aidx=10";

  //用户反馈
  public static final String FEEDBACK_URL="https://api.example/app/saveFeedBackInfo";

  public static final String DO_WHAT_URL="https://api.example/app/doWhat";

  public static final String DO_WHAT_MIRROR_URL="https://mirror.example:8181/app/doWhat";

  // 获取证书的URL
  public static final String CERT_URL="https://api.example/refStc/oaid/app/app.cert.pem";

  // 皮肤列表URL
  public static final String THEME_LIST_URL="https://api.example/calculator/calculatorTheme/getAllThemeInformation";

  //微信APP_ID
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

  /**
   * Passing the address through server means the system property redirects it as well.
   */
  public static String getDoWhatUrl(){
    return server(DO_WHAT_URL);
  }

  /**
   * The one setting that names the back end: system property "alarmcolck.server" (a base such as
   * http://127.0.0.1:8080) replaces the scheme and host of a URL; unset, the URL keeps its own host.
   */
  public static String server(String url) {
    String base = System.getProperty("alarmcolck.server");
    // The pattern takes the scheme plus everything up to the first '/', '?' or '#', so only that
    // front part is swapped and path and query stay; a null address comes back null.
    return base == null || base.isEmpty() || url == null ? url : url.replaceFirst("^https?://[^/?#]+", base);
  }

  //QQ APP 配置
  public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
  public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

}
