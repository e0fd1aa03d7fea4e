/*
 * String helpers that count wide characters, measure a byte-style length, check email shape and
 * make random identifiers.
 */
package com.example.countdown.util;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    /**
     * Matches any character above 0xFF; these are the ones counted as double width.
     */
    private static Pattern NON_ASCII_PATTERN = Pattern.compile("[^\\x00-\\xff]");

    public static int countDoubleByteChars(String chars) {
        int count = 0;
        Matcher matcher = NON_ASCII_PATTERN.matcher(chars);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public static String generateRandomHex(int bytes) {
        SecureRandom r = new SecureRandom();
        byte[] randomBytes = new byte[bytes];
        r.nextBytes(randomBytes);
        // The bytes are read as unsigned, so leading zero bytes drop out and the hex can be
        // shorter than 2 × bytes digits.
        return new BigInteger(1, randomBytes).toString(16);
    }

    public static int getByteLength(String chars) {
        int count = countDoubleByteChars(chars);
        // Wide characters count 2 and others 1; for example, 3 wide plus 2 ASCII gives 8.
        return count * 2 + (chars.length() - count);
    }

    public static boolean isEmail(CharSequence str) {
        boolean validate = false;
        if (null != str && !"".equals(str)) {
            // Lowercased before matching, and matches() requires the whole string to fit the
            // pattern.
            String lower = str.toString().toLowerCase();
            Matcher matcher = EMAIL_PATTERN.matcher(lower);
            if (matcher.matches()) {
                validate = true;
            }
        }
        return validate;
    }

    public static String generateUuid() {
        // Leaves the UUID's 32 hex digits with the dashes removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
