/*
 * Keeps the stored function items for each numbered module (1 and 3 to 8) in step with the item
 * lists defined in app resources, and gives those items display names. The check methods compare
 * the first entry of a module's version array with the version saved through UserUtils. If they
 * differ, or the module has no records, the item list is rebuilt from the id and icon arrays and
 * merged into RecordRepository. The version is saved only after a successful save. The name
 * methods fill per-module code-to-name maps, which are static and shared. languageChanged empties
 * all of these maps together when the app language changes. The update methods reset a module to
 * its stored new positions with every item visible, and moveItem reorders an item within its
 * module.
 */
package app.function;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import entity.FunctionItem;

public class FunctionSyncHelper {

    /**
     * Code-to-name caches, one per module, keyed by item code. Each map is rebuilt when it is null
     * or empty, and languageChanged clears all of them at once, so a rebuild uses the strings of
     * the current language.
     */
    private static Map<String, String> macTabNames;
    private static Map<String, String> wlNames;
    private static Map<String, String> managerNames;
    private static Map<String, String> reportNames;
    private static Map<String, String> wbNames;
    private static Map<String, String> qaNames;
    private static Map<String, String> productionNames;
    /**
     * Language code that the cached names were built for. It starts as null, and languageChanged
     * replaces it whenever the current locale's language differs.
     */
    private static String language;

    /**
     * Resets module 1 to its default layout: each stored item takes its new position and becomes
     * visible. When the module has no records, it returns false without saving and without
     * touching the stored version.
     */
    private static boolean updateMacTabs() {
        List<FunctionItem> items = RecordRepository.listByGroup(1);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                // The saved version is set to the first entry of the resource array only after a
                // successful save, so after a failed save the next version check still sees a
                // mismatch.
                UserUtils.setFunctionMacDetailTabVersion(ResourceUtils.getStringArray(R.array.function_mac_details_tab_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset as updateMacTabs, applied to module 3, and it records the manager version on
     * success.
     */
    private static boolean updateManagers() {
        List<FunctionItem> items = RecordRepository.listByGroup(3);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionManagerVersion(ResourceUtils.getStringArray(R.array.function_manager_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset applied to module 5, and it records the production manager version on success.
     */
    private static boolean updateProductionManagers() {
        List<FunctionItem> items = RecordRepository.listByGroup(5);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionPmVersion(ResourceUtils.getStringArray(R.array.function_production_manager_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset applied to module 6, and it records the QA manager version on success.
     */
    private static boolean updateQaManagers() {
        List<FunctionItem> items = RecordRepository.listByGroup(6);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionQmVersion(ResourceUtils.getStringArray(R.array.function_qa_manager_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset applied to module 4, and it records the report version on success.
     */
    private static boolean updateReports() {
        List<FunctionItem> items = RecordRepository.listByGroup(4);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionReportVersion(ResourceUtils.getStringArray(R.array.function_report_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset applied to module 8, and it records the wl version on success.
     */
    private static boolean updateWlItems() {
        List<FunctionItem> items = RecordRepository.listByGroup(8);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionWlVersion(ResourceUtils.getStringArray(R.array.function_wl_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * Same reset applied to module 7, and it records the wb manager version on success.
     */
    private static boolean updateWbManagers() {
        List<FunctionItem> items = RecordRepository.listByGroup(7);
        if (items != null && items.size() > 0) {
            for (FunctionItem item : items) {
                item.setPosition(item.getNewPosition());
                item.setVisible(true);
            }
            boolean saveSuccess = RecordRepository.saveAll(items);
            if (saveSuccess) {
                UserUtils.setFunctionWmVersion(ResourceUtils.getStringArray(R.array.function_wb_manager_version)[0]);
            }
            return saveSuccess;
        }

        return false;
    }

    /**
     * 同步所有项
     */
    public static void syncAll() {
        // Each check runs on its own and saves its own version, so a failure in one module does
        // not stop the later checks. checkGroupVersions covers modules 5 to 8.
        checkMacTabVersion();

        checkGroupVersions();

        checkManagerVersion();

        checkReportVersion();
    }

    /**
     * 以现有数据跟新的数据中合并，保留当前设置
     *
     * @param isModuleExist 该模块之前是否已有数据
     */
    private static boolean mergeItems(boolean isModuleExist, List<FunctionItem> newItems) {
        // The caller sets isModuleExist from countRecords, so a module with zero records receives
        // the freshly built list as it is, positions included.
        if (!isModuleExist) {// 之前无模块数据，直接全部保存
            return RecordRepository.saveAll(newItems);
        } else { // 之前存在数据
            // New items are those whose code has no stored record yet. The lookup goes by code
            // across the whole repository, not within one module.
            List<FunctionItem> addNewsItems = new ArrayList<>();
            for (FunctionItem newItem : newItems) {
                if (RecordRepository.findByCode(newItem.getCode()) == null) {
                    addNewsItems.add(newItem);
                }
            }

            // 腾出空间
            for (FunctionItem item : addNewsItems) {
                // Each new item's stored module is asked to make room just past the new item's
                // index. For example, a new item built at index 2 calls makeRoomAt with position
                // 3. This happens before any save, so that existing rows are moved first.
                RecordRepository.makeRoomAt(item.getGroup(), item.getPosition() + 1);
            }

            // 更新排序和显示状态（前面使用makeRoomAt已经做了空间腾挪）
            for (FunctionItem newItem : newItems) {
                // The contains check matches the same object instances collected above. The items
                // left are the ones already stored, and they keep the user's visibility and
                // position, so the merge never undoes the user's ordering.
                if (!addNewsItems.contains(newItem)) { // 不是新增项，更新原有项
                    FunctionItem existItem = RecordRepository.findByCode(newItem.getCode());
                    if (existItem != null) {
                        newItem.setVisible(existItem.isVisible());
                        newItem.setPosition(existItem.getPosition());
                    }
                }
            }

            // Every item in the built list is saved, old and new together. Stored items whose code
            // is no longer in the resources are not removed here.
            return RecordRepository.saveAll(newItems);
        }
    }

    /**
     * 设置模块名称
     */
    public static void applyNames(int group, List<FunctionItem> list) {
        // A null or empty list is left untouched. Module numbers with no branch below, such as 2,
        // are also ignored.
        if (list == null || list.size() == 0) {
            return;
        }

        if (group == 1) {
            applyMacTabNames(list);
        } else if (group == 3) {
            applyManagerNames(list);
        } else if (group == 4) {
            applyReportNames(list);
        } else if (group == 5) {
            applyProductionNames(list);
        } else if (group == 6) {
            applyQaNames(list);
        } else if (group == 7) {
            applyWbNames(list);
        } else if (group == 8) {
            applyWlNames(list);
        }
    }

    private static void applyMacTabNames(List<FunctionItem> list) {
        // languageChanged is called first and is never skipped by the short-circuit, so every call
        // can detect a locale switch and clear all caches before this map is checked.
        if (languageChanged() || macTabNames == null || macTabNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_mac_details_tab_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_mac_details_tab_id);

            // Pairs names and ids by index and stops at the shorter array, so extra entries in
            // either array are ignored.
            int size = Math.min(names.length, ids.length);
            macTabNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                macTabNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            // An item whose code is not in the map gets a null name.
            item.setName(macTabNames.get(item.getCode()));
        }
    }

    /**
     * Unlike the other modules, the manager names are rebuilt on every call with no cache check.
     * The name array chosen depends on UserSession.isAssembly(), so the result can change between
     * calls even when the language stays the same.
     */
    private static void applyManagerNames(List<FunctionItem> list) {
        String[] names = ResourceUtils.getStringArray(UserSession.isAssembly() ? R.array.function_manager_name_assembly : R.array.function_manager_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_manager_id);

        int size = Math.min(names.length, ids.length);
        managerNames = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            managerNames.put(ids[i], names[i]);
        }

        for (FunctionItem item : list) {
            item.setName(managerNames.get(item.getCode()));
        }
    }

    private static void applyProductionNames(List<FunctionItem> list) {
        // Same cached lookup as the module 1 names, here built from the production manager name
        // and id arrays.
        if (languageChanged() || productionNames == null || productionNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_production_manager_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_production_manager_id);

            int size = Math.min(names.length, ids.length);
            productionNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                productionNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            item.setName(productionNames.get(item.getCode()));
        }
    }

    private static void applyQaNames(List<FunctionItem> list) {
        // Same cached lookup, built from the QA manager name and id arrays.
        if (languageChanged() || qaNames == null || qaNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_qa_manager_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_qa_manager_id);

            int size = Math.min(names.length, ids.length);
            qaNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                qaNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            item.setName(qaNames.get(item.getCode()));
        }
    }

    private static void applyReportNames(List<FunctionItem> list) {
        // Same cached lookup, built from the report name and id arrays.
        if (languageChanged() || reportNames == null || reportNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_report_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_report_id);

            int size = Math.min(names.length, ids.length);
            reportNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                reportNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            item.setName(reportNames.get(item.getCode()));
        }
    }

    private static void applyWlNames(List<FunctionItem> list) {
        // Same cached lookup, built from the wl name and id arrays.
        if (languageChanged() || wlNames == null || wlNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_wl_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_wl_id);

            int size = Math.min(names.length, ids.length);
            wlNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                wlNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            item.setName(wlNames.get(item.getCode()));
        }
    }

    private static void applyWbNames(List<FunctionItem> list) {
        // Same cached lookup, built from the wb manager name and id arrays.
        if (languageChanged() || wbNames == null || wbNames.size() == 0) {
            String[] names = ResourceUtils.getStringArray(R.array.function_wb_manager_name);
            String[] ids = ResourceUtils.getStringArray(R.array.function_wb_manager_id);

            int size = Math.min(names.length, ids.length);
            wbNames = new HashMap<>(size);
            for (int i = 0; i < size; i++) {
                wbNames.put(ids[i], names[i]);
            }
        }

        for (FunctionItem item : list) {
            item.setName(wbNames.get(item.getCode()));
        }
    }

    private static boolean languageChanged() {
        // The language comes from the app's language setting, not directly from the system locale.
        // A null locale is treated as "zh".
        Locale locale = LanguageUtils.getLocale(LanguageUtils.getLanguageCode(-1));
        String newLanguage = locale == null ? "zh" : locale.getLanguage();
        boolean sameLanguage = StringUtils.equalsTreatingEmptyAsEqual(language, newLanguage);
        // On a change, every cache is cleared, not only the caller's. The caller rebuilds its own
        // map right away, and each other module sees an empty map and rebuilds on its next use.
        if (!sameLanguage) {
            language = newLanguage;
            if (macTabNames != null) {
                macTabNames.clear();
            }

            if (productionNames != null) {
                productionNames.clear();
            }

            if (qaNames != null) {
                qaNames.clear();
            }

            if (wbNames != null) {
                wbNames.clear();
            }

            if (wlNames != null) {
                wlNames.clear();
            }

            if (managerNames != null) {
                managerNames.clear();
            }

            if (reportNames != null) {
                reportNames.clear();
            }
        }

        return !sameLanguage;
    }

    /**
     * Builds one visible item per module 1 id, and the array index becomes both the position and
     * the group. No icon array is read for this module.
     */
    private static List<FunctionItem> buildMacTabItems() {
        String[] ids = ResourceUtils.getStringArray(R.array.function_mac_details_tab_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setType(1);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds the default module 3 list from the icon and id arrays, stopping at the shorter one.
     * Each item is visible, has type 3, and takes its index as both position and group. This is
     * also the list that mergeItems receives.
     */
    public static List<FunctionItem> buildManagerItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_manager_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_manager_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(3);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Same construction as buildManagerItems, using the production manager arrays and type 5.
     */
    private static List<FunctionItem> buildProductionItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_production_manager_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_production_manager_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(5);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Same construction, using the QA manager arrays and type 6.
     */
    private static List<FunctionItem> buildQaItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_qa_manager_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_qa_manager_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(6);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Same construction, using the report arrays and type 4.
     */
    public static List<FunctionItem> buildReportItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_report_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_report_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(4);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Same construction, using the wl arrays and type 8.
     */
    private static List<FunctionItem> buildWlItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_wl_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_wl_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(8);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    /**
     * Same construction, using the wb manager arrays and type 7.
     */
    private static List<FunctionItem> buildWbItems() {
        String[] iconNames = ResourceUtils.getStringArray(R.array.function_wb_manager_icon_name);
        String[] ids = ResourceUtils.getStringArray(R.array.function_wb_manager_id);

        List<FunctionItem> items = new ArrayList<>();
        for (int i = 0; i < Math.min(iconNames.length, ids.length); i++) {
            FunctionItem item = new FunctionItem(ids[i]);
            item.setIconName(iconNames[i]);
            item.setType(7);
            item.setVisible(true);
            item.setPosition(i);
            item.setGroup(i);
            items.add(item);
        }
        return items;
    }

    public static void checkMacTabVersion() {
        // Only the first entry of the version array is used, so the array must not be empty, or
        // indexing it throws.
        String[] versions = ResourceUtils.getStringArray(R.array.function_mac_details_tab_version);
        String version = versions[0];

        // The resource value is the receiver of equals, so a stored version that was never set
        // (null) counts as a mismatch and leads to an update. For example, a stored version "3"
        // against a resource version "4" triggers a merge.
        boolean update = !version.equals(UserUtils.getFunctionMacDetailTabVersion());
        long oldCount = RecordRepository.countRecords(1);

        if (!update) {
            // Even when the versions match, an empty module is rebuilt. This covers a version that
            // was saved while the records were lost.
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        // When records existed before, the merge keeps the user's settings. When there were none,
        // the built list is saved as it is.
        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildMacTabItems());

        if (updateSuccess) {
            // The version is written only after the merge succeeds, so a failed merge is retried
            // on the next check.
            UserUtils.setFunctionMacDetailTabVersion(version);
        }
    }

    /**
     * Version check for module 3. It follows the same rules as checkMacTabVersion, using the
     * manager version array and buildManagerItems.
     */
    public static void checkManagerVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_manager_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionManagerVersion());
        long oldCount = RecordRepository.countRecords(3);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildManagerItems());

        if (updateSuccess) {
            UserUtils.setFunctionManagerVersion(version);
        }
    }

    public static void checkGroupVersions() {
        // Runs the checks for modules 5, 6, 7 and 8 in turn. Each check saves its own version, and
        // a failure in one does not stop the rest.
        checkProductionVersion();

        checkQaVersion();

        checkWbVersion();

        checkWlVersion();
    }

    /**
     * Version check for module 5, following the same rules as checkMacTabVersion.
     */
    private static void checkProductionVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_production_manager_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionPmVersion());
        long oldCount = RecordRepository.countRecords(5);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildProductionItems());

        if (updateSuccess) {
            UserUtils.setFunctionPmVersion(version);
        }
    }

    /**
     * Version check for module 6, following the same rules as checkMacTabVersion.
     */
    private static void checkQaVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_qa_manager_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionQmVersion());
        long oldCount = RecordRepository.countRecords(6);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildQaItems());

        if (updateSuccess) {
            UserUtils.setFunctionQmVersion(version);
        }
    }

    /**
     * Version check for module 4, following the same rules as checkMacTabVersion, using
     * buildReportItems.
     */
    public static void checkReportVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_report_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionReportVersion());
        long oldCount = RecordRepository.countRecords(4);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildReportItems());

        if (updateSuccess) {
            UserUtils.setFunctionReportVersion(version);
        }
    }

    /**
     * Version check for module 8, following the same rules as checkMacTabVersion.
     */
    private static void checkWlVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_wl_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionWlVersion());
        long oldCount = RecordRepository.countRecords(8);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildWlItems());

        if (updateSuccess) {
            UserUtils.setFunctionWlVersion(version);
        }
    }

    /**
     * Version check for module 7, following the same rules as checkMacTabVersion.
     */
    private static void checkWbVersion() {
        String[] versions = ResourceUtils.getStringArray(R.array.function_wb_manager_version);
        String version = versions[0];

        boolean update = !version.equals(UserUtils.getFunctionWmVersion());
        long oldCount = RecordRepository.countRecords(7);

        if (!update) {
            update = oldCount == 0;
        }

        if (!update) {
            return;
        }

        boolean moduleExist = oldCount != 0;
        boolean updateSuccess = mergeItems(moduleExist, buildWbItems());

        if (updateSuccess) {
            UserUtils.setFunctionWmVersion(version);
        }
    }

    /**
     * 移动Item
     *
     * @param sourceCode      源Code，即需要移动到目标位置的Item，它属于被替换Item
     * @param destinationCode 目标Code，它属于替换Item
     * @return 是否成功
     */
    @WorkerThread
    public static boolean moveItem(String sourceCode, String destinationCode) {
        // Empty codes and a move onto itself return false without touching the repository.
        if (!TextUtils.isEmpty(sourceCode) && !TextUtils.isEmpty(destinationCode)
                && !sourceCode.equals(destinationCode)) {
            FunctionItem source = RecordRepository.findByCode(sourceCode);
            FunctionItem destination = RecordRepository.findByCode(destinationCode);
            if (source != null && destination != null) {
                // The move takes place in the source item's group, from the source position to the
                // destination's current position. The positions are read just before the move, so
                // they reflect earlier moves.
                return RecordRepository.moveItem(source.getGroup(), source
                        .getPosition(), destination.getPosition());
            }
        }

        return false;
    }

    public static boolean updateByType(int type) {
        // Type 1 resets module 1, type 3 resets module 3, and type 4 resets module 4. Any other
        // type returns false.
        if (type == 1) {
            return updateMacTabs();
        } else if (type == 2) {
            // Type 2 resets modules 5, 7, 6 and 8 in that order, through a short-circuit chain.
            // The first reset that returns false, for example on an empty module, stops the later
            // ones from running, and those keep their current layout.
            return updateProductionManagers() && updateQaManagers() && updateWbManagers()
                    && updateWlItems();
        } else if (type == 3) {
            return updateManagers();
        } else if (type == 4) {
            return updateReports();
        }
        return false;
    }
}
