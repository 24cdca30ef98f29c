/*
 * Callback for a touch event together with a row and column.
 */
package app.grid;

import android.view.MotionEvent;

public interface TouchListener
{
	void onTouchAt(MotionEvent e, int row, int col);
}
