/*
 * Fixes TableData's type parameters to TitleEntity headers and rows of CellDataImpl cells.
 */
package com.belnoria.xiaozhuge.module.moldinfo.model;

import com.belnoria.xiaozhuge.data.api.entity.TableData;

public class TableDataEntity extends TableData<TitleEntity, TableData.TableRow<TableData.CellDataImpl>, TableData.CellDataImpl> {
}
