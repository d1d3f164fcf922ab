/*
 * Parses the map an Alipay authorisation returns into status, result code and auth code, all
 * inside the constructor. A field stays null when the map is null, when "result" is missing, or
 * when its key is absent.
 */
package app.shop;

import java.util.Map;

/**
 * The answer of an Alipay authorisation: resultStatus, and in result the pairs
 * "success=true&result_code=200&auth_code=...".
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair splits at its first '=', so "auth_code=a=b" gives "a=b". Pairs with no '=' or
        // with an empty key are skipped, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    // Drops the quotes or braces around a value: "\"200\"" gives "200".
    private static String removeBrackets(String value) {
        // Only the first character is checked, and then the first and last are both dropped. A
        // value shorter than 2 is returned unchanged.
        if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("{"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
