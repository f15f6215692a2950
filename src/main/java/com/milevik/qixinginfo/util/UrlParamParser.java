/*
 * Turns a URL's query into an ordered map of decoded parameters, treating a url parameter as the
 * rest of the query. Any scheme is accepted by rewriting it to http before java.net.URL parses it.
 */
package com.milevik.qixinginfo.util;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParamParser {

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();

        final URL parsedUrl = parseUrl(url);
        if (parsedUrl == null) return params;

        try {
            String query = parsedUrl.getQuery();
            if (query == null) return params;

            // Everything after the first "url=" parameter is one value even if it holds '&'. For example
            // "a=1&url=x?b=2" gives a="1" and url="x?b=2".
            final int idx = query.startsWith("url=") ? 0
                    : (query.indexOf("&url=") < 0 ? -1 : query.indexOf("&url=") + 1);
            if (idx >= 0) {
                // The offset 4 skips the "url=" prefix; the part before it is then parsed as
                // ordinary pairs.
                params.put("url", URLDecoder.decode(query.substring(idx + 4), "UTF-8"));
                query = query.substring(0, idx);
            }

            if (query.length() > 0) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf("=");
                    // Pairs without a key or a value, such as "=1" or "a=", are skipped; a
                    // repeated key keeps its last value.
                    if (eq > 0 && eq < pair.length() - 1) {
                        String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                        String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                        params.put(key, value);
                    }
                }
            }
        } catch (Exception ignored) {}

        return params;
    }

    private static URL parseUrl(String input) {
        if (input == null || input.length() == 0 || !input.contains("://")) return null;
        try {
            String schemeStripped = input.substring(input.indexOf("://"));
            return new URL("http" + schemeStripped);
        } catch (Exception e) {
            return null;
        }
    }
}
