/*
 * Checks that a phone number is all digits and has a valid length for the given country code, with
 * fixed rules for codes 60 and 64 and a caller-supplied length for any other code.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberUtils {


    /**
     * 验证手机号
     *
     * @param phoneNumber  手机号
     * @param countryNumb  国家号码
     * @param countryPhone 国家规定手机号长度
     * @return 是否合法
     */
    public static boolean isValidPhone(String phoneNumber, String countryNumb,
                                       String countryPhone) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(countryNumb)) {
            return false;
        }
        // matches() needs the whole string to be digits; an empty number was already rejected
        // above.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(phoneNumber);
        if (!isNum.matches()) {
            return false;
        }
        if ("60".equals(countryNumb) || "+60".equals(countryNumb)) {
            // A number shorter than two digits is compared as it is, so it falls to the 9-digit
            // rule.
            String substring = phoneNumber.length() >= 2 ? phoneNumber.substring(0, 2) : phoneNumber;
            // For example, "1123456789" starts with "11" and has 10 digits, so it is valid; a
            // 9-digit "11..." number is not.
            if ("11".equals(substring) || "15".equals(substring)) {
                return phoneNumber.length() == 10;
            } else {
                return phoneNumber.length() == 9;
            }
        }
        if ("64".equals(countryNumb) || "+64".equals(countryNumb)) {
            return phoneNumber.length() >= 8 && phoneNumber.length() <= 10;
        }

        // The length is compared as decimal text, so an 11-digit number needs countryPhone "11"; a
        // null countryPhone gives false.
        return String.valueOf(phoneNumber.length()).equals(countryPhone);
    }

}
