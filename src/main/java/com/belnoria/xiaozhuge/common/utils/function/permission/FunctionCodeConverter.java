/*
 * Translates raw function codes into target function codes for a permission type, and keeps the
 * raw codes granted per type in three static lists. setPermissions splits a comma-separated string
 * into the work, manager or energy list. getPermissions returns those lists, or for types 5 to 8 a
 * subset of the work list, and the hasFunction methods and containsPermission query them.
 * convertCode dispatches on type to one of four switch tables, and convertList and convertArray
 * apply it to each element, dropping codes with no mapping. setPermissions has to run first, since
 * every list starts null.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限功能码转换器,注意类型为工位端时有两种,所以类型1和2都对应工位端权限
 */
public class FunctionCodeConverter {

    /**
     * Filled by setPermissions for both type 1 and type 2; types 5 to 8 have no list of their own
     * and are filtered from this one in getPermissions.
     */
    private static List<String> workPermissions;
    /**
     * Set only through type 3 and read by hasManagerFunction101 and hasManagerFunction104.
     */
    private static List<String> managerPermissions;
    /**
     * Set and returned only for type 4.
     */
    private static List<String> energyPermissions;

    /**
     * type: 1 基础功能, 2/5/6/7/8 工位端, 3 管理端, 4 扩展功能
     */
    @Nullable
    public static String convertCode(int type, String code) {
        // Null and "" both return null before any table is consulted, so a missing code never
        // reaches a switch on a null String, which would throw NullPointerException.
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        if (1 == type) {
            return toBasicFunction(code);
        }

        // Types 5 to 8 share the work station table and differ only in the groups getPermissions
        // filters. The same input maps differently per type: "7" gives "110" under type 1 but
        // WorkStationFunction.DEVICE_POINT_CHECK ("28") under type 5.
        if (2 == type || 5 == type ||
                6 == type || 7 == type ||
                8 == type) {
            return toWorkStationFunction(code);
        }

        if (3 == type) {
            return toManagerFunction(code);
        }

        if (4 == type) {
            return toExtendedFunction(code);
        }

        // Any other type, including 0 or a negative value, yields null, which the list converters
        // drop.
        return null;
    }

    /**
     * 实体到枚举
     */
    @Nullable
    private static String toManagerFunction(String funCode) {
        String code;
        // Codes 107 and 108 have no case and fall to null like any unknown code; "109" gives "37"
        // here, while under type 4 the same "109" gives "412".
        switch (funCode) {
            case "101":
                code = WorkStationManagerFunction.MOLD_MANAGER;
                break;
            case "102":
                code = WorkStationManagerFunction.PRODUCT_MANAGER;
                break;
            case "103":
                code = WorkStationManagerFunction.ORGANIZATION_MANAGER;
                break;
            case "104":
                code = WorkStationManagerFunction.DEVICE_MANAGER;
                break;
            case "105":
                code = WorkStationManagerFunction.STATION_MANAGER;
                break;
            case "106":
                code = WorkStationManagerFunction.BOM_MANAGER;
                break;
            case "109":
                code = WorkStationManagerFunction.ENERGY;
                break;
            default:
                code = null;
        }
        return code;
    }

    /**
     * 工位端-实体到枚举
     */
    @Nullable
    private static String toWorkStationFunction(String funCode) {
        String code;
        // Each result is a WorkStationFunction constant; "8" has no case, so it maps to null and
        // the list converters drop it.
        switch (funCode) {
            case "0":
                code = WorkStationFunction.PLAN;
                break;
            case "1":
                code = WorkStationFunction.TASK;
                break;
            case "2":
                code = WorkStationFunction.QUALITY;
                break;
            case "3":
                code = WorkStationFunction.PRODUCT_RECORD;
                break;
            case "4":
                code = WorkStationFunction.STOP_RECORD;
                break;
            case "5":
                code = WorkStationFunction.DEVICE_ALARM;
                break;
            case "6":
                code = WorkStationFunction.PARAM_EDIT;
                break;
            case "7":
                code = WorkStationFunction.DEVICE_POINT_CHECK;
                break;
            case "9":
                code = WorkStationFunction.CALL;
                break;
            case "10":
                code = WorkStationFunction.REPORT_WORK;
                break;
            case "11":
                code = WorkStationFunction.CLOUD_ART;
                break;
            case "12":
                code = WorkStationFunction.MOLD_MAINTENANCE;
                break;
            case "13":
                code = WorkStationFunction.MOLD_FIX;
                break;
            case "14":
                code = WorkStationFunction.DEVICE_MAINTENANCE;
                break;
            case "15":
                code = WorkStationFunction.DEVICE_FIX;
                break;
            case "16":
                code = WorkStationFunction.INSPECTION;
                break;
            case "17":
                code = WorkStationFunction.MOLD_POINT_CHECK;
                break;
            case "18":
                code = WorkStationFunction.POWER_MANAGER;
                break;
            case "19":
                code = WorkStationFunction.TRIAL_MOLD;
                break;
            case "20":
                code = WorkStationFunction.UNQUALIFIED_HANDLE;
                break;
            case "21":
                code = WorkStationFunction.PROGRAM_YUN;
                break;
            case "22":
                code = WorkStationFunction.LL_CHECK;
                break;
            case "23":
                code = WorkStationFunction.WL_BIND;
                break;
            case "24":
                code = WorkStationFunction.PICKING;
                break;
            case "25":
                code = WorkStationFunction.MATERIAL_RETURN;
                break;
            case "26":
                code = WorkStationFunction.REPAIR;
                break;
            case "27":
                code = WorkStationFunction.PRODUCT_TRACE;
                break;
            case "28":
                code = WorkStationFunction.MOLD_INFO;
                break;
            default:
                code = null;
        }
        return code;
    }

    /**
     * 实体到枚举
     */
    @Nullable
    private static String toBasicFunction(String funCode) {
        String code;
        // Several inputs share one output: "7" and "17" both give "110", "12" and "14" give "16",
        // and "13" and "15" give "17", so a converted list can hold duplicates.
        switch (funCode) {
            case "1":
                code = "12";
                break;

            case "2":
                code = "15";
                break;

            case "3":
                code = "13";
                break;

            case "4":
                code = "14";
                break;

            case "7":
            case "17":
                code = "110";
                break;

            case "9":
                code = "18";
                break;
            case "10":
                code = "111";
                break;
            case "12":
            case "14":
                code = "16";
                break;

            case "13":
            case "15":
                code = "17";
                break;

            case "16":
                code = "19";
                break;

            case "99":
                code = "11";
                break;
            default:
                code = null;
        }
        return code;
    }

    /**
     * 实体到枚举
     */
    @Nullable
    private static String toExtendedFunction(String funCode) {
        String code;
        // Inputs "200" to "210" map in order to "41" through "411"; "211" gives "413" and "109"
        // gives "412".
        switch (funCode) {
            case "200":
                code = "41";
                break;
            case "201":
                code = "42";
                break;
            case "202":
                code = "43";
                break;
            case "203":
                code = "44";
                break;
            case "204":
                code = "45";
                break;
            case "205":
                code = "46";
                break;
            case "206":
                code = "47";
                break;
            case "207":
                code = "48";
                break;
            case "208":
                code = "49";
                break;
            case "209":
                code = "410";
                break;
            case "210":
                code = "411";
                break;
            case "211":
                code = "413";
                break;
            case "109":
                code = "412";
                break;
            default:
                code = null;
        }
        return code;
    }

    @Nullable
    public static List<String> convertList(int type, List<String> list) {
        // A null or empty input returns null, but a non-empty input whose codes all fail to map
        // returns an empty list, so callers see both outcomes.
        if (list == null || list.size() == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (String s : list) {
            String convertCode = convertCode(type, s);

            // Unmapped codes and null elements are skipped rather than kept as null, and nothing
            // is deduplicated, so type 1 input ["12","14"] yields ["16","16"].
            if (TextUtils.isEmpty(convertCode)) {
                continue;
            }

            result.add(convertCode);
        }

        return result;
    }

    @Nullable
    public static List<String> convertArray(int type, String[] array) {
        // Same contract as convertList: null for a null or empty array, otherwise a new list that
        // may be empty.
        if (array == null || array.length == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (String s : array) {
            String convertCode = convertCode(type, s);

            if (TextUtils.isEmpty(convertCode)) {
                continue;
            }
            result.add(convertCode);
        }

        return result;
    }

    /**
     * Keeps each argument found in workPermissions, in argument order rather than stored order. It
     * reads workPermissions without a null check, so each caller checks it first.
     */
    private static List<String> filterGranted(String... check) {
        List<String> list = new ArrayList<>();
        for (String s : check) {
            if (workPermissions.contains(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * 返回原始功能码列表,类型5-8时只返回工位端权限中属于对应分组的功能码
     */
    @Nullable
    public static List<String> getPermissions(int type) {
        // Types 1 and 2 return the stored field itself, not a new list; setPermissions stores an
        // Arrays.asList result, which cannot grow or shrink.
        if (1 == type) {
            return workPermissions;
        }

        if (2 == type) {
            return workPermissions;
        }

        if (3 == type) {
            return managerPermissions;
        }
        if (4 == type) {
            return energyPermissions;
        }
        if (5 == type) {
            if (workPermissions == null) {
                return null;
            }

            // Example: with workPermissions ["0","2","9"], type 5 returns ["0","9"] and type 6
            // returns ["2"].
            return filterGranted("1", "0", "4", "10", "3", "9", "6", "5", "11", "18", "21", "28");
        }

        if (6 == type) {
            if (workPermissions == null) {
                return null;
            }

            return filterGranted("2", "16", "20", "26", "27");
        }

        if (8 == type) {
            if (workPermissions == null) {
                return null;
            }

            return filterGranted("24", "25", "22", "23");
        }

        if (7 == type) {
            if (workPermissions == null) {
                return null;
            }

            return filterGranted("7", "14", "15", "17", "12", "13", "19");
        }

        // Types outside 1 to 8 return null.
        return null;
    }

    /**
     * Each hasFunction method checks a raw, unconverted code in workPermissions, so it returns
     * false until setPermissions has run for type 1 or 2.
     */
    public static boolean hasFunction15() {
        return containsPermission(workPermissions, "15");
    }

    public static boolean hasFunction14() {
        return containsPermission(workPermissions, "14");
    }

    /**
     * Manager checks read managerPermissions, which only type 3 fills.
     */
    public static boolean hasManagerFunction104() {
        return containsPermission(managerPermissions, "104");
    }

    public static boolean hasFunction7() {
        return containsPermission(workPermissions, "7");
    }

    public static boolean hasFunction13() {
        return containsPermission(workPermissions, "13");
    }

    public static boolean hasFunction12() {
        return containsPermission(workPermissions, "12");
    }

    public static boolean hasManagerFunction101() {
        return containsPermission(managerPermissions, "101");
    }

    public static boolean hasFunction17() {
        return containsPermission(workPermissions, "17");
    }

    public static boolean containsPermission(List<String> permissions, String funCode) {
        // Guards a null or empty list and an empty code, so callers can pass the static fields
        // directly even before they are set.
        if (permissions == null || permissions.size() == 0 || TextUtils.isEmpty(funCode)) {
            return false;
        }

        return permissions.contains(funCode);
    }

    public static boolean hasFunction19() {
        return containsPermission(workPermissions, "19");
    }

    public static void setPermissions(int type, String codes) {
        // An empty string clears the list for the type instead of storing the one-element list
        // [""] that splitting "" would give; clearing type 1 also clears what type 2 set, since
        // both use the same field.
        if (TextUtils.isEmpty(codes)) {
            switch (type) {
                case 1:
                case 2:
                    workPermissions = null;
                    return;
                case 3:
                    managerPermissions = null;
                    return;
                case 4:
                    energyPermissions = null;
                    return;
                default:
                    return;
            }
        }

        // The split runs before the type check, so for types 5 to 8 or unknown types the parsed
        // list is discarded. Parts are stored exactly as split: "1,2" gives ["1","2"].
        List<String> list = Arrays.asList(codes.split(","));

        switch (type) {
            case 1:
            case 2:
                workPermissions = list;
                break;
            case 3:
                managerPermissions = list;
                break;
            case 4:
                energyPermissions = list;
                break;
            default:
                break;
        }
    }
}
