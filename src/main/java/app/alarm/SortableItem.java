/*
 * Item record whose ordering only places pinned items after unpinned ones.
 */
package app.alarm;

import androidx.annotation.NonNull;

public class SortableItem implements Comparable<SortableItem> {
    public String key;
    public String summary;
    public String detail;
    public String value;
    public boolean pinned;
    public boolean selected;
    public int order;

    @Override
    public int compareTo(@NonNull SortableItem other) {
        // Equal pin states compare as 0, so a stable sort keeps the prior order: [pinned A, B]
        // becomes [B, A].
        if (pinned) {
            return other.pinned ? 0 : 1;
        }
        if (other.pinned) {
            return -1;
        }
        return 0;
    }
}
