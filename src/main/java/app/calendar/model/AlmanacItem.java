/*
 * Holds the almanac card: a CalendarItem whose entries list carries upcoming festivals, each with
 * a title, an optional subtitle, the day it falls on and an Intent that opens its detail screen.
 * CalendarItemBuilder.buildAlmanacItems fills the list and tags the item with TYPE_ANNIVERSARY.
 */
package app.calendar.model;

import android.content.Intent;

import java.util.Date;
import java.util.List;

public class AlmanacItem extends CalendarItem {

    /**
     * Filled by buildAlmanacItems with at most three entries; it stays null until setItems is
     * called.
     */
    List<AlmanacEntry> items;

    public List<AlmanacEntry> getItems() {
        return items;
    }

    //---------------------------------------------------------------------------------//

    public void setItems(List<AlmanacEntry> items) {
        this.items = items;
    }

    //---------------------------------------------------------------------------------//

    public static class AlmanacEntry {

        String title;
        String subtitle;
        Date date;
        /**
         * A prebuilt Intent for the festival detail screen, carrying the festival name, a date
         * text and a solar-term flag.
         */
        Intent intent;

        public Date getDate() {
            return date;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Intent getIntent() {
            return intent;
        }

        public String getTitle() {
            return title;
        }

        //---------------------------------------------------------------------------------//

        public void setDate(Date date) {
            this.date = date;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
