/*
 * RecyclerView holder that keeps the ViewData bound to its item view.
 */
package com.belnoria.layout.combination

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ViewDataViewHolder(viewData: ViewData<*>, view: View) : RecyclerView.ViewHolder(view) {

    //绑定的ViewData
    var viewData: ViewData<*> = viewData
        /**
         * Only code in this module can rebind the holder to different data.
         */
        internal set
}
