/*
 * Checks a trimmed, upper-cased ID number for a leading region code from REGIONS and a real birth
 * date that is not in the future. The 18-character form must also end in the right weighted check
 * character.
 */
package com.fennonix.dog.borunlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Chinese resident ID numbers: 15 digits, or 17 digits plus a check digit (0-9 or X). */
public class IdcardValidator {
    private static final List<String> REGIONS = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim().toUpperCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // The 15-digit form holds a two-digit year, so "19" is put in front before the date
            // check; this form has no check digit.
            return REGIONS.contains(id.substring(0, 2)) && isBirthday("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !REGIONS.contains(id.substring(0, 2)) || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Builds a weighted sum of the first 17 digits, and the remainder mod 11 picks the
            // expected last character; e.g. a sum of 167 leaves 2, so the last character must be
            // 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return id.charAt(17) == CODES[sum % 11];
    }

    /** A real date, not in the future. */
    private boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date such as 19990231 instead of rolling it into March.
        f.setLenient(false);
        try {
            Date d = f.parse(yyyyMMdd);
            return !d.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
