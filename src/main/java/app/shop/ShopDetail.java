package app.shop;

import java.util.List;

/**
 * The sign-in summary (read from JSON by Gson): points, streaks and the days of the calendar.
 */
public class ShopDetail {
    private int score;
    private int continuousDays;
    private int totalDays;
    public List<SignInDay> signInDays;

    public int getScore() {
        return score;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public static class SignInDay {
        // "yyyy-MM-dd"
        public String date;
        // 1 = signed in, 0 = not
        private int status;
        private String imageUrl;
        private int baseScore;
        private int totalScore;

        public int getStatus() {
            return status;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getBaseScore() {
            return baseScore;
        }

        public int getTotalScore() {
            return totalScore;
        }
    }
}
