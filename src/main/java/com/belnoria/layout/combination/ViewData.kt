package com.belnoria.layout.combination

/**
 * 条目绑定的数据, 由 [ViewDataViewHolder] 持有
 */
interface ViewData<T>
