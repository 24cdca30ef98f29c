/*
 * Builds a fixed list of five dropdown items in the constructor, with ids "0" to "4", each paired
 * with a label read from string resources. The Context is used only during construction, so the
 * labels keep the language active at that moment. getUnqualifiedReasonList hands back the same
 * internal list on every call.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.ArrayList;
import java.util.List;

public class UnqualifiedReasonTypeEntity {
	/**
	 * The order of the add calls sets the display order. The ids are strings, for example "3" for
	 * the customer-complaint entry.
	 */
	private final List<DropdownItem> M_UNQUALIFIED_REASON_LIST = new ArrayList<>();

	public UnqualifiedReasonTypeEntity(Context context) {
		DropdownItem item1 = new DropdownItem();
		item1.setId("0");
		item1.setName(context.getString(R.string.incoming_inspection_text));
		M_UNQUALIFIED_REASON_LIST.add(item1);

		DropdownItem item2 = new DropdownItem();
		item2.setId("1");
		item2.setName(context.getString(R.string.process_inspection_text));
		M_UNQUALIFIED_REASON_LIST.add(item2);

		DropdownItem item3 = new DropdownItem();
		item3.setId("2");
		item3.setName(context.getString(R.string.finished_product_inspection_text));
		M_UNQUALIFIED_REASON_LIST.add(item3);

		DropdownItem item4 = new DropdownItem();
		item4.setId("3");
		item4.setName(context.getString(R.string.customer_complaints_text));
		M_UNQUALIFIED_REASON_LIST.add(item4);

		DropdownItem item5 = new DropdownItem();
		item5.setId("4");
		item5.setName(context.getString(R.string.other_label));
		M_UNQUALIFIED_REASON_LIST.add(item5);

	}

	/**
	 * Returns the internal list itself, not a copy, so a caller that changes it changes what later
	 * calls see.
	 */
	public List<DropdownItem> getUnqualifiedReasonList() {
		return M_UNQUALIFIED_REASON_LIST;
	}
}
