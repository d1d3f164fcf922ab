/*
 * Gson-mapped model of one area's group of cards, with a display name and a type string. Each Card
 * holds a title, a list of detail lines and a list of CardTag title/value pairs. Gson fills the
 * fields through their @SerializedName keys, so renaming a Java field is safe but changing a key
 * string breaks parsing. The nested types are static, so Gson can build them without an enclosing
 * AreaCardGroup.
 */
package app.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreaCardGroup {

    @SerializedName("area")
    public String area;

    @SerializedName("disp_name")
    public String displayName;

    @SerializedName("cards")
    public List<Card> cards;

    @SerializedName("type")
    public String type;

    public String getArea() {
        return area;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static class Card {
        @SerializedName("title")
        private String title = "";

        @SerializedName("detail")
        private List<String> detail;

        @SerializedName("tags")
        private List<CardTag> tags;

        public List<String> getDetail() {
            return detail;
        }

        public List<CardTag> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Accepts only an ArrayList, though the field and getter are declared as List.
         */
        public void setDetail(ArrayList<String> detail) {
            this.detail = detail;
        }

        public void setTags(List<CardTag> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    public static class CardTag {
        @SerializedName("title")
        private String title = "";

        @SerializedName("value")
        private String value = "";

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
