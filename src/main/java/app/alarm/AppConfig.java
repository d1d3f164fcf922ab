package app.alarm;

/**
 * A promoted app from the splash config (recomApps): what the splash shows, downloads or opens.
 */
public class AppConfig {

    public String apkName;
    public String title;
    public String imgUrl;
    public String apkUrl;
    public String events = "";
    public String eventUrl;
    public String redirectUrl;

    public int autoRate;
    public int operationType;
    public int redirectAutoRate;
}
