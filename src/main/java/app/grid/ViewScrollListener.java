/*
 * Callback for a view scrolled by distanceX and distanceY.
 */
package app.grid;

import android.view.View;

public interface ViewScrollListener
{
	void onViewScroll(View view, float distanceX, float distanceY);
}
