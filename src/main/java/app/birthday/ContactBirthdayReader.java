/*
 * Reads birthdays stored on device contacts from the contacts provider's Data table. Three queries
 * first map raw contact ids to date strings. Event rows whose type column (data2) is 3, the
 * provider's birthday type, are read as solar. Event rows of type 2 and rows of a vendor
 * lunar-birthday mimetype are read as lunar. A final pass over the name rows joins each name to
 * those maps and emits {name, date, "S" or "L"} arrays, one per matching map. Date strings are
 * passed on as stored, without parsing.
 */
package app.birthday;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactBirthdayReader {
    private static ContactBirthdayReader instance;
    private ContentResolver contentResolver;
    private ContactBirthdayReader(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * The first caller's context supplies the ContentResolver kept for all later calls.
     */
    public static ContactBirthdayReader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactBirthdayReader(context);
        }
        return instance;
    }

    /**
     * Names of 50 or more characters are cut to their first 50, e.g. 60 characters become 50;
     * shorter names and null pass through.
     */
    private String truncateName(String contactName) {
        if (contactName != null && contactName.length() >= 50) {
            return contactName.substring(0, 50);
        }
        return contactName;
    }

    /**
     * Null or empty dates are skipped. When one raw contact has several type-3 rows, the last one
     * read wins. A null cursor gives an empty map.
     */
    private Map<Integer, String> querySolarBirthdays() {

        Map<Integer, String> rawIdToSolarBirthdayMap = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = this.contentResolver.query(uri, null,
                "mimetype='vnd.android.cursor.item/contact_event' and data2='3'", null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columIdIndex = cursor.getColumnIndex("raw_contact_id");
                int columBirthdayIndex = cursor.getColumnIndex("data1");
                int rawId = cursor.getInt(columIdIndex);
                String birthday = cursor.getString(columBirthdayIndex);
                if (birthday != null && !birthday.equals("")) {
                    rawIdToSolarBirthdayMap.put(rawId, birthday);
                }
            }
            cursor.close();
        }

        return rawIdToSolarBirthdayMap;

    }


    /**
     * Same as querySolarBirthdays, for event rows of type 2.
     */
    private Map<Integer, String> queryLunarBirthdays() {

        Map<Integer, String> rawIdToLunarBirthdayMap = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;

        Cursor cursor = this.contentResolver.query(uri, null,
                "mimetype='vnd.android.cursor.item/contact_event' and data2='2'", null, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                int columIdIndex = cursor.getColumnIndex("raw_contact_id");
                int columBirthdayIndex = cursor.getColumnIndex("data1");
                int rawId = cursor.getInt(columIdIndex);
                String birthday = cursor.getString(columBirthdayIndex);
                if (birthday != null && !birthday.equals("")) {
                    rawIdToLunarBirthdayMap.put(rawId, birthday);
                }
            }
            cursor.close();
        }

        return rawIdToLunarBirthdayMap;
    }

    /**
     * Same again, for the vendor lunar-birthday mimetype with data2 '0'.
     */
    private Map<Integer, String> queryMiuiLunarBirthdays() {
        Map<Integer, String> rawIdToLunarBirthdayMap = new HashMap<Integer, String>();
        Uri uri = ContactsContract.Data.CONTENT_URI;

        Cursor cursor = this.contentResolver.query(uri, null,
                "mimetype='vnd.com.miui.cursor.item/lunarBirthday' and data2='0'", null, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                int columIdIndex = cursor.getColumnIndex("raw_contact_id");
                int columBirthdayIndex = cursor.getColumnIndex("data1");
                int rawId = cursor.getInt(columIdIndex);
                String birthday = cursor.getString(columBirthdayIndex);
                if (birthday != null && !birthday.equals("")) {
                    rawIdToLunarBirthdayMap.put(rawId, birthday);
                }
            }
            cursor.close();
        }

        return rawIdToLunarBirthdayMap;
    }

    /**
     * The name query is ordered by raw_contact_id, so output follows that order. Within one name
     * row, solar comes before type-2 lunar, then vendor lunar. A contact with several name rows
     * yields entries for each. Every name row is compared with every key of all three maps. An
     * exception stops reading, and the entries gathered so far are returned; finally closes the
     * cursor either way.
     */
    public List<String[]> loadBirthdays() {

        List<String[]> contactBirthdayList = new ArrayList<String[]>();
        Map<Integer, String> rawIdToSolarBirthdayMap = this.querySolarBirthdays();
        Set<Integer> solarBirthdayRawIdSet = rawIdToSolarBirthdayMap.keySet();
        Map<Integer, String> rawIdToLunarBirthdayMap = this.queryLunarBirthdays();
        Set<Integer> lunarBirthdayRawIdSet = rawIdToLunarBirthdayMap.keySet();
        Map<Integer, String> rawIdToMIuiLunarBirthdayMap = this.queryMiuiLunarBirthdays();
        Set<Integer> miuiLunarBirthdayRawIdSet = rawIdToMIuiLunarBirthdayMap.keySet();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = this.contentResolver.query(uri, null, "mimetype='vnd.android.cursor.item/name'", null, "raw_contact_id");
        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {

                    int columIdIndex = cursor.getColumnIndex("raw_contact_id");
                    int rawId = cursor.getInt(columIdIndex);

                    for (Integer i : solarBirthdayRawIdSet) {
                        if (rawId == i) {
                            int columNameIndex = cursor.getColumnIndex("data1");

                            contactBirthdayList.add(new String[]{
                                    this.truncateName(cursor.getString(columNameIndex)),
                                    rawIdToSolarBirthdayMap.get(i), "S"});
                        }
                    }

                    for (Integer i : lunarBirthdayRawIdSet) {
                        if (rawId == i) {
                            int columNameIndex = cursor.getColumnIndex("data1");
                            contactBirthdayList.add(new String[]{
                                    this.truncateName(cursor.getString(columNameIndex)),
                                    rawIdToLunarBirthdayMap.get(i), "L"});
                        }
                    }

                    for (Integer i : miuiLunarBirthdayRawIdSet) {
                        if (rawId == i) {
                            int columNameIndex = cursor.getColumnIndex("data1");
                            contactBirthdayList.add(new String[]{
                                    this.truncateName(cursor.getString(columNameIndex)),
                                    rawIdToMIuiLunarBirthdayMap.get(i), "L"});
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return contactBirthdayList;
    }
}
