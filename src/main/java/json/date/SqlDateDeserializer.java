/*
 * fastjson deserializer that turns a parsed JSON value into java.sql.Date, or into
 * java.sql.Timestamp when timestamp mode is on. AbstractDateDeserializer reads the raw value and
 * passes it to cast, which accepts a java.util.Date, a Number of epoch milliseconds, or a String.
 * Strings are tried as ISO-8601, then with the parser's DateFormat, then as a long. Other value
 * types throw JSONException, while empty strings and null give null.
 */
package json.date;

import com.alibaba.fastjson.JSONException;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONScanner;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.AbstractDateDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public class SqlDateDeserializer extends AbstractDateDeserializer implements ObjectDeserializer {

    /**
     * Shared date-mode instance; timestampInstance below is the shared timestamp-mode one.
     */
    public final static SqlDateDeserializer instance = new SqlDateDeserializer();
    public final static SqlDateDeserializer timestampInstance = new SqlDateDeserializer(true);

    private boolean timestampMode = false;

    public SqlDateDeserializer() {

    }

    // Enables timestamp mode whatever the argument is
    public SqlDateDeserializer(boolean timestampMode) {
        this.timestampMode = true;
    }

    @Override
    public int getFastMatchToken() {
        // Hints the lexer to expect an integer literal, matching epoch-millisecond input.
        return JSONToken.LITERAL_INT;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T cast(DefaultJSONParser parser, Type clazz, Object fieldName, Object val) {

        // Timestamp mode skips everything below and follows the same steps in
        // deserializeTimestamp.
        if (timestampMode) {
            return deserializeTimestamp(parser, clazz, fieldName, val);
        }

        if (val == null) {
            return null;
        }

        java.sql.Date sqlDate;

        if (val instanceof java.util.Date) {
            sqlDate = new java.sql.Date(((java.util.Date) val).getTime());
        } else if (val instanceof Number) {
            // A number is taken as epoch milliseconds: 86400000 becomes midnight on 2 January 1970
            // UTC.
            sqlDate = new java.sql.Date(((Number) val).longValue());
        } else if (val instanceof String) {
            String strVal = (String) val;
            // An empty string is treated like null instead of failing to parse.
            if (strVal.length() == 0) {
                return null;
            }
            JSONScanner scanner = new JSONScanner(strVal);
            try {
                // Three attempts in order: the ISO-8601 scan, then the parser's DateFormat, then the string as
                // epoch milliseconds. A string that fails all three throws NumberFormatException.
                if (scanner.scanISO8601DateIfMatch()) {
                    Calendar calendar = scanner.getCalendar();
                    sqlDate = new java.sql.Date(calendar.getTimeInMillis());
                } else {
                    // Uses whatever DateFormat the parser is configured with, so accepted text
                    // depends on that setting.
                    DateFormat dateFormat = parser.getDateFormat();
                    try {
                        java.util.Date date = dateFormat.parse(strVal);
                        sqlDate = new java.sql.Date(date.getTime());
                    } catch (ParseException e) {
                        // A digit string such as 1500000000000 that fits neither earlier form ends
                        // up here as milliseconds.
                        sqlDate = new java.sql.Date(Long.parseLong(strVal));
                    }
                }
            } finally {
                // Closes the scanner on every path, including when Long.parseLong throws.
                scanner.close();
            }
            return (T) sqlDate;
        } else {
            // Any other type, such as a Boolean, fails here with the value in the message.
            throw new JSONException("parse error : " + val);
        }

        // Reached only from the Date and Number branches; the String branch returns earlier.
        return (T) sqlDate;
    }

    /**
     * Same conversion order as cast, but builds Timestamp values and returns each branch directly.
     */
    protected <T> T deserializeTimestamp(DefaultJSONParser parser, Type clazz, Object fieldName, Object val) {
        if (val == null) {
            return null;
        }

        java.sql.Timestamp timestamp;
        if (val instanceof java.util.Date) {
            return (T) new java.sql.Timestamp(((java.util.Date) val).getTime());
        } else if (val instanceof Number) {
            return (T) new java.sql.Timestamp(((Number) val).longValue());
        } else if (val instanceof String) {
            String strVal = (String) val;
            if (strVal.length() == 0) {
                return null;
            }
            JSONScanner scanner = new JSONScanner(strVal);
            try {
                if (scanner.scanISO8601DateIfMatch()) {
                    Calendar calendar = scanner.getCalendar();
                    timestamp = new java.sql.Timestamp(calendar.getTimeInMillis());
                } else {
                    DateFormat dateFormat = parser.getDateFormat();
                    try {
                        java.util.Date date = dateFormat.parse(strVal);
                        timestamp = new java.sql.Timestamp(date.getTime());
                    } catch (ParseException e) {
                        timestamp = new java.sql.Timestamp(Long.parseLong(strVal));
                    }
                }
            } finally {
                scanner.close();
            }

            return (T) timestamp;
        } else {
            // Unlike cast, this message does not include the offending value.
            throw new JSONException("parse error");
        }
    }
}
