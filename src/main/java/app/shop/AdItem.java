package app.shop;

/**
 * One task of the task centre (read from JSON by Gson). type is SignIn, OpenWeb, DownloadApp,
 * ShareApp, InviteJoin or Advertising.
 */
public class AdItem {
    public String id;
    public String name;
    private String type;
    private String title;
    private String description;
    // The share text of an InviteJoin task.
    private String content;
    private String imageUrl;
    public String buttonText;
    private int score;
    // The page an OpenWeb or InviteJoin task opens.
    public String url;
    // The link an InviteJoin task shares.
    public String link;
    private String downloadUrl;
    public String packageName;
    // Parameters kept with a download, reported when it is installed.
    public String extra;
    private String adPlaceId;
    // Seconds a page must stay open to count.
    private int effectTime;
    // "yyyy-MM-dd HH:mm:ss": the task can be done again from then on.
    private String startTime;
    private boolean finished;
    private transient boolean waiting;
    private transient boolean downloading;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getButtonLabel() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
