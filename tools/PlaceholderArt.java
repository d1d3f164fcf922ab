/*
 * Draws one PNG per row of the ART table and writes it to the output directory, named after the
 * row. For each row, main parses the size and colour, fills the chosen shape on a transparent ARGB
 * canvas, and, when the row has a word, shrinks a bold font until the word fits, then centres it.
 * Rows are handled in table order. Nothing is shared between rows except the directory.
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder PNGs listed below into src/main/res/drawable (one solid shape each, a
 * word on image-only buttons). Run from the project root: java tools/PlaceholderArt.java
 * Needs a CJK font for the words (WenQuanYi Micro Hei, Debian's fonts-wqy-microhei).
 * Shapes: o oval, p pill, r rounded rectangle, h clock hand (a bar of width w and length h from
 * the top edge to the middle of a w x 2h image, which ClockView centres on the dial and rotates).
 * Colours are ARGB hex; the word is drawn white or dark, whichever reads better on the fill.
 */
public class PlaceholderArt {
    /**
     * Columns: file name without extension, shape letter, width, height, ARGB hex, word (empty
     * means no text). All are strings parsed in main, so a malformed number throws and stops the
     * run, leaving earlier files written.
     */
    static final String[][] ART = {
        // back buttons: dark on light title bars, amber on blue or dark pages
        {"back_bt_black", "o", "48", "48", "FF37474F", "返回"},
        {"back_selector", "o", "48", "48", "FF37474F", "返回"},
        {"birthday_back_button_selector", "o", "48", "48", "FF37474F", "返回"},
        {"back_white_bt", "o", "48", "48", "FFFFCA28", "返回"},
        {"back_today_icon", "o", "32", "32", "FF26A69A", "今天"},
        {"all_schedule_icon", "o", "32", "32", "FF5C6BC0", "日程"},
        {"add_schedule_icon", "o", "32", "32", "FF4A7CF6", "添加"},
        // alarm tab and editor
        {"add_clock_icon", "o", "64", "64", "FF4A7CF6", "添加"},
        {"theme_icon", "o", "48", "48", "FFFFCA28", "主题"},
        {"theme_black_icon", "o", "48", "48", "FF455A64", "主题"},
        {"alarm_open", "p", "48", "28", "FF43A047", "开"},
        {"alarm_close", "p", "48", "28", "FFB0BEC5", "关"},
        {"skip_alarm_open", "o", "28", "28", "FFFB8C00", "跳过"},
        {"skip_alarm_close", "o", "28", "28", "FFCFD8DC", "跳过"},
        {"skip_alarm_close_1", "o", "28", "28", "FFF5F5F5", ""},
        {"switch_open_icon", "p", "44", "26", "FF43A047", "开"},
        {"switch_reb_icon", "p", "44", "26", "FFE53935", "开"},
        {"switch_close_icon", "p", "44", "26", "FFB0BEC5", "关"},
        {"task_switch_on", "p", "48", "28", "FF43A047", "开"},
        {"task_switch_off", "p", "48", "28", "FFB0BEC5", "关"},
        {"web_help_icon", "o", "48", "48", "FF00897B", "帮助"},
        {"feedback_icon1", "o", "48", "48", "FF00897B", "反馈"},
        {"week_mon_switch", "p", "72", "26", "FF1E88E5", "周一"},
        {"week_sun_switch", "p", "72", "26", "FFFB8C00", "周日"},
        {"week_of_mon", "p", "72", "26", "FF1E88E5", "周一"},
        {"week_of_sun", "p", "72", "26", "FFFB8C00", "周日"},
        {"tools_type_change_icon", "o", "48", "48", "FF455A64", "宫格"},
        {"tools_type_change_list_icon", "o", "48", "48", "FF00897B", "列表"},
        {"brith_menu", "o", "48", "48", "FF455A64", "菜单"},
        {"web_share", "o", "48", "48", "FF43A047", "分享"},
        {"white_circle", "r", "48", "48", "FFFFFFFF", ""},
        // clock tab: the "white" set for dark faces, the "black" set for light ones
        {"clock_skin_icon", "o", "48", "48", "FFFFCA28", "皮肤"},
        {"clock_setting_icon", "o", "48", "48", "FFFFCA28", "设置"},
        {"clock_orientation_white_icon", "o", "48", "48", "FFFFCA28", "横屏"},
        {"clock_orientation_icon", "o", "48", "48", "FFFFCA28", "竖屏"},
        {"clock_skin_black_icon", "o", "48", "48", "FF455A64", "皮肤"},
        {"clock_setting_black_icon", "o", "48", "48", "FF455A64", "设置"},
        {"clock_orientation_black_icon", "o", "48", "48", "FF455A64", "横屏"},
        {"clock_orientation_black_icon1", "o", "48", "48", "FF455A64", "竖屏"},
        // hands: lengths from ClockView (280 dp YHY face, 260 dp SC face), widths 8/6/3 dp
        {"clock_yhy_hour_pointer", "h", "8", "78", "FF263238", ""},
        {"clock_yhy_min_pointer", "h", "6", "104", "FF1E88E5", ""},
        {"clock_yhy_sed_pointer", "h", "3", "124", "FFE53935", ""},
        {"clock_sc_hour_pointer", "h", "8", "72", "FF263238", ""},
        {"clock_sc_min_pointer", "h", "6", "96", "FF1E88E5", ""},
        {"clock_sc_sed_pointer", "h", "3", "115", "FFE53935", ""},
        // timer, stopwatch, tomato clock
        {"chronograph_start_icon", "o", "72", "72", "FF43A047", "开始"},
        {"chronograph_stop_icon", "o", "72", "72", "FFFB8C00", "暂停"},
        {"reset_icon", "o", "56", "56", "FF78909C", "重置"},
        {"metering_icon", "o", "56", "56", "FF1E88E5", "计次"},
        {"convenient_icon", "o", "40", "40", "FF8E24AA", "便捷"},
        {"tools_alarm_icon", "o", "40", "40", "FF3949AB", "提醒"},
        {"rest_icon", "o", "40", "40", "FF26A69A", "休息"},
        {"timer_add_icon", "o", "48", "48", "FF546E7A", "新建"},
        {"timer_note_icon1", "o", "48", "48", "FFE53935", ""},
        {"timer_note_icon2", "o", "48", "48", "FFFB8C00", ""},
        {"timer_note_icon3", "o", "48", "48", "FFFDD835", ""},
        {"timer_note_icon4", "o", "48", "48", "FF43A047", ""},
        {"timer_note_icon5", "o", "48", "48", "FF00ACC1", ""},
        {"timer_note_icon6", "o", "48", "48", "FF1E88E5", ""},
        {"timer_note_icon7", "o", "48", "48", "FF8E24AA", ""},
        {"timer_note_icon8", "o", "48", "48", "FF6D4C41", ""},
        // tasks, sign-in, withdrawal
        {"task_item_bt", "p", "72", "30", "FFFFB300", "去完成"},
        {"task_goto_shared", "p", "72", "30", "FFE0E0E0", "已完成"},
        {"task_share_bt", "o", "48", "48", "FF43A047", "分享"},
        {"task_gray_share_bt", "o", "48", "48", "FF90A4AE", "分享"},
        // chosen and not chosen
        {"dialog_item_bg", "r", "48", "32", "FFEEEEEE", ""},
        {"dialog_item_bg1", "r", "48", "32", "FFEEEEEE", ""},
        {"dialog_item_bg_selected", "r", "48", "32", "FF90CAF9", ""},
        {"dialog_item_bg_selected1", "r", "48", "32", "FF90CAF9", ""},
        {"item_selector", "r", "48", "32", "FF3A66D6", ""},
        {"item_gray_selector", "r", "48", "32", "FFE0E0E0", ""},
        {"alarm_item_selected_bg", "r", "48", "32", "FF90CAF9", ""},
        {"alarm_item_bg", "r", "48", "32", "FFEEEEEE", ""},
        {"work_month_item_sel_bg", "r", "48", "32", "FF3A66D6", ""},
        {"work_month_today_item_bg", "r", "48", "32", "FFD6E4FF", ""},
        {"work_month_item_bg", "r", "48", "32", "FFEEEEEE", ""},
        {"font_def_color_img_sel", "r", "48", "32", "FF1E88E5", "默认"},
        {"font_def_color_img", "r", "48", "32", "FFE0E0E0", "默认"},
        {"dialog_list_select", "o", "48", "48", "FF1E88E5", "选中"},
        {"dialog_list_no_select", "o", "48", "48", "FFE0E0E0", ""},
        {"check_icon_selected", "o", "48", "48", "FF43A047", "选中"},
        {"check_icon", "o", "48", "48", "FFE0E0E0", ""},
        {"box_check", "r", "48", "48", "FF43A047", "选中"},
        {"box_uncheck", "r", "48", "48", "FFE0E0E0", ""},
        {"permission_expand_check_image", "o", "48", "48", "FF1E88E5", "收起"},
        {"permission_expand_uncheck_image", "o", "48", "48", "FF90A4AE", "展开"},
        // progress tracks of widgets 13 and 14: translucent, so the tinted fill shows over them
        {"widge13_4x2_shape_progress_bg1", "p", "48", "8", "4DFFFFFF", ""},
        {"widge14_4x2_shape_progress_bg1", "p", "48", "8", "4DFFFFFF", ""},
    };

    /**
     * Any exception ends the run at the current row, and later rows are not drawn.
     */
    public static void main(String[] args) throws Exception {
        // The optional first argument replaces the default, which is relative to the working
        // directory; the directory is not created here, so it must already exist.
        File dir = new File(args.length > 0 ? args[0] : "src/main/res/drawable");
        for (String[] a : ART) {
            // The numbers are used directly as pixel sizes with no density scaling: a 48 x 48 row
            // gives a 48 x 48 pixel image.
            int w = Integer.parseInt(a[2]), h = Integer.parseInt(a[3]);
            // Long.parseLong is needed because values such as FF37474F exceed int range; the cast
            // keeps the low 32 bits, so the alpha byte lands on top, and the true flag keeps it.
            // For 4DFFFFFF the alpha is 0x4D = 77 of 255, about 30% opacity.
            Color fill = new Color((int) Long.parseLong(a[4], 16), true);
            boolean hand = a[1].equals("h");
            // A hand gets a canvas twice its length with only the top half painted, so the canvas
            // centre sits at the bar's end. For example, clock_yhy_hour_pointer is 8 x 156 with
            // the bar in rows 0 to 77.
            BufferedImage img = new BufferedImage(w, hand ? 2 * h : h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            // Without these hints, oval edges and glyphs would be jagged at these small sizes.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(fill);
            switch (a[1]) {
                case "o": g.fill(new Ellipse2D.Float(0, 0, w, h)); break;
                // Arc width and height equal to h give semicircular ends of radius h/2, so a 48 x
                // 28 pill has 14 pixel round ends.
                case "p": g.fill(new RoundRectangle2D.Float(0, 0, w, h, h, h)); break;
                // The fixed arc of 8 gives a corner radius of 4 pixels at every size.
                case "r": g.fill(new RoundRectangle2D.Float(0, 0, w, h, 8, 8)); break;
                // This also catches any letter other than o, p or r, which then gets a plain w x h
                // rectangle, since only "h" doubles the canvas height.
                default: g.fillRect(0, 0, w, h); // hand: top half only
            }
            if (!a[5].isEmpty()) {
                // Brightness uses the standard luma weights on 0 to 255 channels and ignores
                // alpha. For amber FFFFCA28: (76.2 + 118.6 + 4.6) / 255 = 0.78, above 0.6, so the
                // text is dark. For FF4A7CF6: 123 / 255 = 0.48, so the text is white.
                double lum = (0.299 * fill.getRed() + 0.587 * fill.getGreen() + 0.114 * fill.getBlue()) / 255;
                g.setColor(lum > 0.6 ? new Color(0x212121) : Color.WHITE);
                // For a pill, only the straight middle of width w - h is used, keeping text out of
                // the round ends; a 72 x 26 pill allows 46 pixels. Other shapes allow 78% of the
                // width, so a width of 48 gives (int) 37.44 = 37.
                int inner = a[1].equals("p") ? w - h : (int) (w * 0.78);
                // The starting size is 60% of the height: h = 48 gives 28.8, rounded to 29.
                float size = h * 0.6f;
                // These are declared outside the loop so that the last font built and its matching
                // metrics survive it.
                Font font;
                FontMetrics fm;
                // Each pass builds a font at the rounded size and then lowers the size by 0.5, so
                // neighbouring passes can repeat an integer size (28.8 and 28.3 round to 29 and
                // 28, but 27.8 rounds to 28 again). The loop stops once the word fits, or once the
                // next size would be 6 or less. At that floor the word may still be wider than
                // inner.
                do {
                    font = new Font("WenQuanYi Micro Hei", Font.BOLD, Math.round(size));
                    // Metrics come from this image's Graphics, so the measured widths reflect its
                    // rendering hints.
                    fm = g.getFontMetrics(font);
                    size -= 0.5f;
                } while (fm.stringWidth(a[5]) > inner && size > 6);
                // canDisplayUpTo returns -1 only when every character has a glyph. If the family
                // is missing, Java substitutes a logical font that may lack CJK glyphs, so the run
                // stops rather than writing empty boxes.
                if (font.canDisplayUpTo(a[5]) != -1) throw new IllegalStateException("no CJK font for " + a[5]);
                g.setFont(font);
                // x centres the measured width. The baseline sits one ascent below the top of a
                // line box of height getHeight, and that box is centred in h.
                g.drawString(a[5], (w - fm.stringWidth(a[5])) / 2f, (h - fm.getHeight()) / 2f + fm.getAscent());
            }
            // This frees the Graphics; the pixels stay in img for writing.
            g.dispose();
            // Any existing file with this name is replaced on each run.
            ImageIO.write(img, "png", new File(dir, a[0] + ".png"));
        }
    }
}
