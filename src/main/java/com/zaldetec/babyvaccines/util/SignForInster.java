package com.zaldetec.babyvaccines.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SignForInster {

    /**
     * Turns the map into a form body "k=v&k=v" with UTF-8 URL-encoded values; null values are left
     * out.
     */
    public static String maptobody(Map<String, String> params) {
        // Pairs follow the map's iteration order. An empty map, or one with only null values,
        // gives "".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // Only values are encoded; keys go in as given, so they must be URL-safe already.
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
