/*
 * Reads resultStatus straight from the map, then splits the result text on & and keeps only the
 * result_code and auth_code pairs, skipping the others. A missing result leaves both codes null.
 */
package com.fennonix.dst.city.driver.app.pay.alipay;

import java.util.Map;

/**
 * The map an Alipay auth returns; its result is "k=v&k=v" text, values optionally in quotes.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // A later duplicate of the same key overwrites the earlier value.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = getValue("result_code=", value, removeBrackets);
            } else if (value.startsWith("auth_code=")) {
                authCode = getValue("auth_code=", value, removeBrackets);
            }
        }
    }

    /**
     * Strips the key prefix, then removes one pair of surrounding double quotes when asked and
     * present. For example, result_code="200" gives 200 with removeBrackets and "200" with its
     * quotes otherwise.
     */
    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        if (removeBrackets && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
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
