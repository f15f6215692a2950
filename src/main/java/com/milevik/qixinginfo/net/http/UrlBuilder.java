/*
 * Appends query parameters to a URL string, choosing each separator from what the base already
 * contains. init scans the base once for '?', for text after it, and for a trailing '&'.
 * addQueryParam then writes '?', '&' or nothing before each pair, and toString joins the base with
 * the new pairs.
 */
package com.milevik.qixinginfo.net.http;

public class UrlBuilder {

    private int queryIndex;
    private boolean hasQueryParams;
    private boolean endsWithAmpersand;

    private String baseUrl;
    private StringBuilder queryBuilder;

    public UrlBuilder(String url) {
        baseUrl = url;
        queryIndex = -1;
        hasQueryParams = false;
        endsWithAmpersand = false;
        queryBuilder = new StringBuilder();
        init();
    }

    private void init() {

        // A null base becomes empty, so the first pair makes "?k=v".
        if (baseUrl == null || baseUrl.length() == 0) {
            baseUrl = "";
            return;
        }

        queryIndex = baseUrl.indexOf("?");

        if (queryIndex >= 0) {
            int baseUrlLength = baseUrl.length();
            if (queryIndex < baseUrlLength - 1) {
                hasQueryParams = true;
            }
            endsWithAmpersand = baseUrl.endsWith("&");
        }
    }

    public <TKey, TValue> void addQueryParam(TKey key, TValue value) {
        // Null or empty keys are skipped; a null value becomes empty, which gives "k=".
        if (key == null) {
            return;
        }

        String keyStr = String.valueOf(key);
        if (keyStr.length() == 0) {
            return;
        }

        // Only the first pair checks the base: "a.com" becomes "a.com?k=v", "a.com?" becomes
        // "a.com?k=v", "a.com?x=1" becomes "a.com?x=1&k=v", and "a.com?x=1&" becomes
        // "a.com?x=1&k=v". Every later pair is preceded by '&'.
        if (queryBuilder.length() == 0) {
            if (queryIndex < 0) {
                queryBuilder.append("?");
            } else if (hasQueryParams && !endsWithAmpersand) {
                queryBuilder.append("&");
            }
        } else {
            queryBuilder.append("&");
        }

        String valueStr = value == null ? "" : String.valueOf(value);

        queryBuilder.append(keyStr).append("=").append(valueStr);
        hasQueryParams = true;
    }

    @Override
    public String toString() {
        return baseUrl + queryBuilder;
    }
}
