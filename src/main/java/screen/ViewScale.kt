package screen

import android.view.View

/** Whether ScreenUtils2 has scaled this view (or was told it is built at scaled sizes). */
val View.isScaled: Boolean
    get() = ScreenUtils2.isScaled(this)

/** Marks this view as scaled, so that ScreenUtils2 leaves it alone. */
fun View.markScaled() {
    ScreenUtils2.markScaled(this)
}
