/*
 * Formats a float to at most a given number of fraction digits, using a DecimalFormat pattern
 * built on each call.
 */
package com.belnoria.xiaozhuge.common.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {
    public static String formatDecimal(float num, int decimals) {
        StringBuilder formatBuilder = new StringBuilder();
        formatBuilder.append("#0.");
        // A decimals value of 0 or less still yields "#0.#", so one fraction digit can appear.
        // Every "#" is optional, so formatDecimal(2.5f, 3) gives "2.5", not "2.500".
        if (decimals <= 1) {
            formatBuilder.append("#");
        } else {
            for (int i = 0; i < decimals; ++i) {
                formatBuilder.append("#");
            }
        }
        final DecimalFormat format = new DecimalFormat(formatBuilder.toString());
        return format.format(num);
    }
}
