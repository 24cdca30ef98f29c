/*
 * Shows a list of strings as comma-separated text in a TextView and starts a new line before any
 * item that would push the current line past a width. The width is given in dp and converted to
 * pixels by ScreenUtils2.toPx. The view is aligned to the start when any line overflowed and to
 * the end otherwise.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

import screen.ScreenUtils2;

public class TextWrapUtils {


    public static void setWrappedText(TextView messageTv, List<String> messageNumsList) {
        setWrappedTextWithWidth(messageTv, messageNumsList, 786);
    }

    public static void setWrappedTextWithWidth(final TextView messageTv,
                                               final List<String> messageNumsList,
                                               final int widthDp) {
        // Clears the old text before measuring; the final text is set only at the end.
        messageTv.setText("");
        int screenWidth = ScreenUtils2.toPx(widthDp);

        StringBuilder messageNumsSB = new StringBuilder();
        StringBuilder firstLine = new StringBuilder();
        boolean wrap = false;
        for (int i = 0; i < messageNumsList.size(); i++) {
            String wipOrder = messageNumsList.get(i);
            // Null items become empty strings, so they still get their separating comma.
            if (wipOrder == null) {
                wipOrder = "";
            }
            firstLine.append(wipOrder);
            if (i < messageNumsList.size() - 1) {
                firstLine.append(",");
            }

            // The first item goes into the output before measuring, so if it alone is too wide it
            // sits on its own line.
            if (i == 0) {
                messageNumsSB.append(wipOrder);
                if (i < messageNumsList.size() - 1) {
                    messageNumsSB.append(",");
                }
            }

            // For example, with "aaa" and "bbb", where "aaa,bbb" is too wide: the output becomes
            // "aaa,\n", the line restarts as "bbb", and the result is "aaa,\nbbb".
            if (messageTv.getPaint().measureText(firstLine.toString()) > screenWidth) {
                if (messageNumsList.size() != 1 && i <= messageNumsList.size() - 1) {
                    messageNumsSB.append("\n");
                }
                firstLine.setLength(0);
                // The measured line restarts with the item that overflowed; after the first item
                // overflows, the line restarts empty.
                if (i > 0) {
                    firstLine.append(wipOrder);
                    if (i < messageNumsList.size() - 1) {
                        firstLine.append(",");
                    }
                }

                wrap = true;
            }
            if (i > 0) {
                messageNumsSB.append(wipOrder);
                if (i < messageNumsList.size() - 1) {
                    messageNumsSB.append(",");
                }
            }
        }

        // A single item that is too wide adds no newline but still sets wrap, so it is aligned to
        // the start.
        if (wrap) {
            messageTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            messageTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        messageTv.setText(messageNumsSB);
    }
}
