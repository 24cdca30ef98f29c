/*
 * Receives the Date that TimeDialogGroup forwards from the time picker's selection callback.
 */
package com.belnoria.base.widget.dialog;

import java.util.Date;

public interface OnDateChosenListener {
    void onChosen(Date date);
}
