/*
 * Wraps MmkvUtils with fixed keys for two product lists, one for CNC products and one for general
 * products. It also stores, for each work order id, an assembly entry-mode flag and a work-order
 * entity. The per-id keys are the base key with the id appended, so a getter and a setter must get
 * the same id string to reach the same entry. A null id becomes the text "null" in the key.
 */
package com.belnoria.xiaozhuge.common.utils;

import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderEntity;
import com.belnoria.xiaozhuge.cnc.productmanage.model.CNC_ProductEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;

import java.util.List;

public class MmkvProductCache {
    /**
     * The element class is passed so MmkvUtils can rebuild each list item as that type.
     */
    public static List<CNC_ProductEntity> getMultipleCncProducts() {
        return MmkvUtils.getList("mmkv_key_of_product_multiple_cnc", CNC_ProductEntity.class);
    }

    public static List<ProductEntity> getMultipleProducts() {
        return MmkvUtils.getList("mmkv_key_of_product_multiple", ProductEntity.class);
    }

    /**
     * The CNC and general lists use different keys, so each setter replaces only its own list.
     */
    public static void setMultipleCncProducts(List<CNC_ProductEntity> data) {
        MmkvUtils.putList("mmkv_key_of_product_multiple_cnc", data);
    }

    public static void setMultipleProducts(List<ProductEntity> data) {
        MmkvUtils.putList("mmkv_key_of_product_multiple", data);
    }

    public static boolean isBadAddTempEntryModeAssy(String workParamsId) {
        // Reads the stored boolean; an id never stored reads false. The id is appended to the key,
        // so each id has its own entry.
        return MmkvUtils.getBoolean("mmkv_key_of_bad_add_temp_entry_mode_assy" + workParamsId);
    }

    /**
     * Uses the same key scheme as setBadAddWorkCenterAssy; for example, id "42" reads the base key
     * followed by "42".
     */
    public static ASSY_WorkOrderEntity getBadAddWorkCenterAssy(String workParamsId) {
        return MmkvUtils.getParcelable("mmkv_key_of_bad_add_work_center_assy" + workParamsId, ASSY_WorkOrderEntity.class);
    }

    public static void setBadAddTempEntryModeAssy(boolean badAddTempEntryModeAssy, String workOrderId) {
        MmkvUtils.putBoolean("mmkv_key_of_bad_add_temp_entry_mode_assy" + workOrderId, badAddTempEntryModeAssy);
    }

    public static void setBadAddWorkCenterAssy(ASSY_WorkOrderEntity badAddWorkCenterAssy, String workOrderId) {
        MmkvUtils.putParcelable("mmkv_key_of_bad_add_work_center_assy" + workOrderId, badAddWorkCenterAssy);
    }
}
