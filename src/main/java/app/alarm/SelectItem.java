/*
 * Plain holder for one selectable entry with content, position, title and image address; the
 * fields are public, so getters and direct access both work.
 */
package app.alarm;

public class SelectItem {

    // 选择项目的内容
    public String content;
    //选择项目的位置
    public int position;
    // 选择项目的标题
    public String title;

    // 图片的url
    public String imageUrl;


    /**
     * position reads 0 and the strings null until set.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
