/*
 * Static helpers for cleaning strings, formatting numbers for display and generating identifiers.
 * The only shared state is two DecimalFormat instances reused by formatNumber. Several helpers
 * treat the literal text "null" like a missing value. generateUniqueId builds on generateHash, and
 * formatNumberString parses its input and hands it to formatNumber.
 */
package com.milevik.qixinginfo.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StringUtils {

    private static final DecimalFormat plainFormat = new DecimalFormat("#.##");
    private static final DecimalFormat signedFormat = new DecimalFormat("+#.##");

    public static String trimOrEmpty(String s) {
        // The literal "null", even with surrounding spaces, counts as empty. For example, " null "
        // gives "" and " ab " gives "ab".
        if (s == null || "null".equals(s.trim())){
            s = "";
        }
        return s.trim();
    }

    /**
     * 转半角的函数(DBC case)
     *
     * @param input 任意字符串
     * @return 半角字符串
     * <p/>
     *         <p>全角空格为12288，半角空格为32
     *         其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
     *         </p>
     */
    public static String toHalfWidth(String input) {
        if (input == null || input.length() == 0){
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);

        return returnString;
    }

    public static String generateHash() {
        String localhost = null;
        StringBuffer tmpBuffer = new StringBuffer();

        // A Random seeded from SecureRandom supplies the random part of the hashed input.
        long secureInitializer = (new SecureRandom()).nextLong();
        Random rand = new Random(secureInitializer);
        try {
            localhost = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
        }

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Error: " + e);
        }

        String result;
        try {
            // The hashed input is "<local host>:<millis>:<random long>". Its 16-byte MD5 digest is
            // hex-encoded below to 32 characters, and the first 16 are returned.
            tmpBuffer.append(localhost).append(":");
            tmpBuffer.append(Long.toString(System.currentTimeMillis())).append(":");
            tmpBuffer.append(Long.toString(rand.nextLong()));
            md5.update(tmpBuffer.toString().getBytes());

            byte[] array = md5.digest();

            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < array.length; ++j) {
                int b = array[j] & 0xFF;
                // Single-digit bytes are zero-padded so each byte yields exactly two hex
                // characters, e.g. 0x0a becomes "0a".
                if (b < 0x10)
                    sb.append('0');
                sb.append(Integer.toHexString(b));
            }
            result = sb.toString();
        } catch (Exception e) {
            System.out.println("Error:" + e);
            result = "";
        }
        return result.substring(0, 16);
    }

    /**
     * The result is the optional prefix, then the current millisecond count, then two 16-character
     * hashes. With prefix "A", for example, it is "A" followed by the digits of the time and 32
     * hex characters.
     */
    public static String generateUniqueId(String separation) {
        StringBuffer uniqueId = new StringBuffer();
        try {
            if (separation != null) {
                uniqueId.append(separation);
            }
            uniqueId.append(System.currentTimeMillis());
            uniqueId.append(generateHash());
            uniqueId.append(generateHash());
        } catch (Exception e) {

        }

        return uniqueId.toString();
    }

    /**
     * 由用户ID和当前时间拼出 "FF_" 开头的标识
     */
    public static String buildFfId(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        // Produces "FF_<userId>_<millis>". The user comes from UserManager, so a user must be
        // available when this is called.
        stringBuffer.append("FF_" + UserManager.getInstance().getUser().getUserId() + "_" + String.valueOf(System.currentTimeMillis()));
        return stringBuffer.toString();
    }

    /**
     * For example, header "req" with {a=1, b=2} gives "req:{ a : 1 b : 2 }" in the map's iteration
     * order. A null map gives "req:{ }".
     */
    public static String formatMap(final String header, Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder(header);
        stringBuilder.append(":{");
        if (map != null) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                stringBuilder.append(" ").append(entry.getKey())
                        .append(" : ").append(entry.getValue());
            }
        }
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }

    public static String nullToEmpty(String value) {
        return valueOrDefault(value, "");
    }

    public static String valueOrDefault(String value, String defaultValue) {
        // "null" matches in any case, so "NULL" also returns defaultValue.
        if (value == null || value.equalsIgnoreCase("null")) {
            return defaultValue;
        }
        return value;
    }

    public static boolean isNull(String value) {
        if (value == null || value.equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    // 比较字符串大小
    public static int compare(String str1, String str2) {
        // TextUtils.isEmpty treats null and "" alike, so empty values sort before any non-empty
        // string. Otherwise plain lexicographic compareTo order applies.
        boolean isStr1Null = TextUtils.isEmpty(str1);
        boolean isStr2Null = TextUtils.isEmpty(str2);
        if (isStr1Null && isStr2Null){
            return 0;
        }
        if (isStr1Null){
            return -1;
        }
        if (isStr2Null){
            return 1;
        }
        return str1.compareTo(str2);
    }

    /**
     * Zero short-circuits to "0". Positive numbers with signed=true use the "+#.##" pattern, e.g.
     * 1.234 gives "+1.23". Everything else uses "#.##" with HALF_UP rounding, e.g. -1.2 gives
     * "-1.2" and 3.0 gives "3".
     */
    public static String formatNumber(double number, boolean signed) {
        if (number == 0d) {
            return "0";
        }
        DecimalFormat format = StringUtils.plainFormat;
        format.setRoundingMode(RoundingMode.HALF_UP);
        if (number > 0 && signed){
            return StringUtils.signedFormat.format(number + Double.MIN_VALUE);
        }
        return format.format(number - Double.MIN_VALUE);
    }

    public static String formatNumberString(String value, boolean shouldAddSign) {
        if (value == null || value.length() == 0
            || value.equals("0")) {
            return "0";
        }
        double number = 0d;
        try {
            // Text that cannot be parsed leaves number at 0, which formatNumber prints as "0".
            number = Double.parseDouble(value);
        } catch (Exception e) {
        }

        // A leading '+' forces the signed form, so "+5" gives "+5" even with shouldAddSign false.
        return formatNumber(number, shouldAddSign || value.startsWith("+"));
    }

    /**
     * 按长度把字符串中间部分替换成*号
     */
    public static String maskMiddle(String content) {

        if (content == null) {
            return "";
        }
        // The masked width grows with length. Up to 4 characters, all are masked. Lengths 5–6 keep
        // one character at each end, 7–8 keep two, and 9–10 keep three. Longer strings keep three
        // in front and four at the back, e.g. "12345678901" becomes "123****8901".
        int len = content.length();
        StringBuffer sb = new StringBuffer(content);
        if (len == 0) {
            return "";
        } else if (len <= 4) {
            char[] xing = new char[len];
            Arrays.fill(xing, '*');
            return sb.replace(0, len, new String(xing,0,len)).toString();
        } else if (len <= 6) {
            char[] xing = new char[len - 2];
            Arrays.fill(xing, '*');
            return sb.replace(1, len - 1, new String(xing, 0, len - 2)).toString();
        } else if (len <= 8) {
            char[] xing = new char[len - 4];
            Arrays.fill(xing, '*');
            return sb.replace(2, len - 2, new String(xing, 0, len - 4)).toString();
        } else if (len <= 10) {
            char[] xing = new char[len - 6];
            Arrays.fill(xing, '*');
            return sb.replace(3, len - 3, new String(xing, 0, len - 6)).toString();
        } else {
            char[] xing = new char[len - 7];
            Arrays.fill(xing, '*');
            return sb.replace(3, len - 4, new String(xing, 0, len - 7)).toString();
        }
    }
}
