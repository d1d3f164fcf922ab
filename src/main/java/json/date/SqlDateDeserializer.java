package json.date;

import com.alibaba.fastjson.JSONException;

import e.g_2;
import json.date.b_2;
import json.date.s_2;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Turns an already parsed value into a java.sql.Date, or into a java.sql.Timestamp when timestamp
 * mode is on.
 */
public class SqlDateDeserializer extends b_2 implements s_2 {

    public final static SqlDateDeserializer instance = new SqlDateDeserializer();
    /**
     * Shared instance that always produces java.sql.Timestamp values instead of dates.
     */
    public final static SqlDateDeserializer timestampInstance = new SqlDateDeserializer(true);

    private boolean timestampMode = false;

    public SqlDateDeserializer() {

    }

    // Enables timestamp mode whatever the argument is
    public SqlDateDeserializer(boolean timestampMode) {
        this.timestampMode = true;
    }

    @Override
    public int e() {
        return 2;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T g(e.b_2 parser, Type clazz, Object fieldName, Object val) {

        // Timestamp mode handles every input, including null, before any date logic runs.
        if (timestampMode) {
            return deserializeTimestamp(parser, clazz, fieldName, val);
        }

        if (val == null) {
            return null;
        }

        java.sql.Date sqlDate;

        // Date and Number inputs are epoch milliseconds; for example, 86400000 becomes 1970-01-02
        // UTC.
        if (val instanceof java.util.Date) {
            sqlDate = new java.sql.Date(((java.util.Date) val).getTime());
        } else if (val instanceof Number) {
            sqlDate = new java.sql.Date(((Number) val).longValue());
        } else if (val instanceof String) {
            String strVal = (String) val;
            // An empty string maps to null, not to an error.
            if (strVal.length() == 0) {
                return null;
            }
            g_2 scanner = new g_2(strVal);
            try {
                // Three attempts in order: K1/X0, then the parser's DateFormat, then the string as
                // epoch milliseconds. A string that fails all three throws NumberFormatException.
                if (scanner.K1()) {
                    Calendar calendar = scanner.X0();
                    sqlDate = new java.sql.Date(calendar.getTimeInMillis());
                } else {
                    DateFormat dateFormat = parser.B();
                    try {
                        java.util.Date date = dateFormat.parse(strVal);
                        sqlDate = new java.sql.Date(date.getTime());
                    } catch (ParseException e) {
                        sqlDate = new java.sql.Date(Long.parseLong(strVal));
                    }
                }
            } finally {
                // Runs on every path, including when parsing throws.
                scanner.close();
            }
            return (T) sqlDate;
        } else {
            // Any other input type, such as Boolean, is rejected.
            throw new JSONException("parse error : " + val);
        }

        return (T) sqlDate;
    }

    protected <T> T deserializeTimestamp(e.b_2 parser, Type clazz, Object fieldName, Object val) {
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
            // Empty strings give null, the same as in date mode.
            if (strVal.length() == 0) {
                return null;
            }
            g_2 scanner = new g_2(strVal);
            try {
                if (scanner.K1()) {
                    Calendar calendar = scanner.X0();
                    timestamp = new java.sql.Timestamp(calendar.getTimeInMillis());
                } else {
                    DateFormat dateFormat = parser.B();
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
            throw new JSONException("parse error");
        }
    }
}
