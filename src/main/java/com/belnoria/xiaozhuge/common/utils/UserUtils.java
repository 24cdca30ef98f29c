/*
 * Reads and writes user preferences and cached values through SpUtils, one fixed key per setting.
 * Most methods are plain get/set pairs. Some keys are extended with a work file id, the factory id
 * or the business key from UserSession, so the stored value is kept per record or per business. A
 * few getters supply defaults or clamp stored values. setApiNoticeDebugMode also calls the Api
 * clear methods after storing its flag.
 */
package com.belnoria.xiaozhuge.common.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnoria.xiaozhuge.data.api.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import toolkit.SpUtils;

public class UserUtils {
    /**
     * Defaults to 4 when no sort type is stored. The Assy and Cnc variants below keep separate
     * keys with the same default.
     */
    public static int getWorkFileSortType() {
        return SpUtils.getInt("sp_key_of_work_file_sort_type", 4);
    }

    public static int getWorkFileSortTypeForAssy() {
        return SpUtils.getInt("sp_key_of_work_file_sort_type_for_assy", 4);
    }

    public static int getWorkFileSortTypeForCnc() {
        return SpUtils.getInt("sp_key_of_work_file_sort_type_for_cnc", 4);
    }

    /**
     * Defaults to false, as do the notification-permission, privacy and test-mode flags below.
     */
    public static boolean isApiNoticeDebugMode() {
        return SpUtils.getBoolean("sp_key_of_api_notice_debug_mode", false);
    }

    /**
     * Defaults to true, so first use is reported until setFirstUse(false) is stored.
     */
    public static boolean isFirstUse() {
        return SpUtils.getBoolean("firstUse", true);
    }

    public static boolean isRequestNotificationPermission() {
        return SpUtils.getBoolean("sp_key_of_request_notification_permission",
                false);
    }

    public static boolean isPrivacyAgreeNew() {
        return SpUtils.getBoolean("sp_key_of_privacy_agree_new", false);
    }

    public static boolean isTestMode() {
        return SpUtils.getBoolean("sp_key_of_test_mode", false);
    }

    public static void setAboutUsContent(String content) {
        SpUtils.putString("sp_key_of_about_us_content", content);
    }

    public static void setAboutUsLink(String link) {
        SpUtils.putString("sp_key_of_about_us_link", link);
    }

    public static void setAboutUsLogo(String logo) {
        SpUtils.putString("sp_key_of_about_us_logo", logo);
    }

    /**
     * The work file id is appended to the key, so each work file keeps its own remark; id "42"
     * uses "sp_key_of_temp_bad_add_remark_42".
     */
    public static void setTempBadAddRemark(String remark, String workFileId) {
        SpUtils.putString("sp_key_of_temp_bad_add_remark_" + workFileId, remark);
    }

    /**
     * A null id removes the key instead of storing a value.
     */
    public static void setChosenGroupId(String groupId) {
        if (groupId == null) {
            SpUtils.remove("sp_key_of_chosen_group_id");
        } else {
            SpUtils.putString("sp_key_of_chosen_group_id", groupId);
        }
    }

    public static void setDashboardMode(int mode) {
        SpUtils.putInt("sp_key_of_dashboard_mode", mode);
    }

    public static void setFunctionMacDetailTabVersion(String version) {
        SpUtils.putString("sp_key_of_function_mac_detail_tab_version", version);
    }

    public static void setFunctionManagerVersion(String version) {
        SpUtils.putString("sp_key_of_function_manager_version", version);
    }

    public static void setFunctionPmVersion(String version) {
        SpUtils.putString("sp_key_of_function_pm_version", version);
    }

    public static void setFunctionQmVersion(String version) {
        SpUtils.putString("sp_key_of_function_qm_version", version);
    }

    public static void setFunctionReportVersion(String version) {
        SpUtils.putString("sp_key_of_function_report_version", version);
    }

    public static void setFunctionWlVersion(String version) {
        SpUtils.putString("sp_key_of_function_wl_version", version);
    }

    public static void setFunctionWmVersion(String version) {
        SpUtils.putString("sp_key_of_function_wm_version", version);
    }

    public static void setKey(String key) {
        SpUtils.putString("sp_key_of_key", key);
    }

    /**
     * The array of string lists is stored as one JSON string, which getChosenMoldManage parses
     * back.
     */
    public static void setChosenMoldManage(List<String>[] statuses) {
        SpUtils.putString("sp_key_of_chosen_mold_manage", new Gson().toJson(statuses));
    }

    public static void setSelectedFactoryIp(String ip) {
        SpUtils.putString("sp_key_of_selected_factory_ip", ip);
    }

    /**
     * Both keys end with the factory id and business key joined without a separator, so each
     * factory and business pair keeps its own ids and names. Factory "7" with "CNC" gives
     * "sp_key_of_stop_record_mac_ids7CNC". getStopRecordMacs builds the same keys to read these
     * values back.
     */
    public static void setStopRecordMacs(String macIds, String macNames) {
        SpUtils.putString("sp_key_of_stop_record_mac_ids" + UserSession.getFactoryId() + UserSession.getBusinessKey(), macIds);
        SpUtils.putString("sp_key_of_stop_record_mac_names" + UserSession.getFactoryId() + UserSession.getBusinessKey(), macNames);
    }

    public static void setTaskShowMode(int taskShowMode) {
        SpUtils.putInt("sp_key_of_task_show_mode", taskShowMode);
    }

    public static String getAboutUsContent() {
        return SpUtils.getString("sp_key_of_about_us_content");
    }

    public static void setTaskShowModeForAssy(int taskShowMode) {
        SpUtils.putInt("sp_key_of_task_show_mode_for_assy", taskShowMode);
    }

    public static String getAboutUsLink() {
        return SpUtils.getString("sp_key_of_about_us_link");
    }

    public static void setTaskShowModeForAssyHome(int taskShowMode) {
        // This key is upper case, so it is a different key from
        // "sp_key_of_task_show_mode_for_assy"; the two modes are stored independently.
        SpUtils.putInt("SP_KEY_OF_TASK_SHOW_MODE_FOR_ASSY_HOME", taskShowMode);
    }

    public static String getAboutUsLogo() {
        return SpUtils.getString("sp_key_of_about_us_logo");
    }

    public static void setTaskShowModeForCnc(int taskShowMode) {
        SpUtils.putInt("sp_key_of_task_show_mode_for_cnc", taskShowMode);
    }

    /**
     * Any stored value other than 0 or 1 reads back as 0; a stored 5 returns 0.
     */
    public static int getPlanListShowModeAssy() {
        int mode = SpUtils.getInt("sp_key_of_plan_list_show_mode_assy", 0);
        return (mode == 0 || mode == 1) ? mode : 0;

    }

    public static void setWorkFileSortType(int sortType) {
        SpUtils.putInt("sp_key_of_work_file_sort_type", sortType);
    }

    public static String getTempBadAddRemark(String workFileId) {
        return SpUtils.getString("sp_key_of_temp_bad_add_remark_" + workFileId);
    }

    public static void setWorkFileSortTypeForAssy(int sortType) {
        SpUtils.putInt("sp_key_of_work_file_sort_type_for_assy", sortType);
    }

    public static String getChosenGroupId() {
        return SpUtils.getString("sp_key_of_chosen_group_id");
    }

    public static void setWorkFileSortTypeForCnc(int sortType) {
        SpUtils.putInt("sp_key_of_work_file_sort_type_for_cnc", sortType);
    }

    /**
     * Applies the same 0-or-1 clamp as the assembly variant, under the CNC key.
     */
    public static int getPlanListShowModeCnc() {
        int mode = SpUtils.getInt("sp_key_of_plan_list_show_mode_cnc", 0);
        return (mode == 0 || mode == 1) ? mode : 0;

    }

    /**
     * The flag is written before the six Api clear calls, so it is already stored by the time any
     * of them runs.
     */
    public static void setApiNoticeDebugMode(boolean isDebug) {
        SpUtils.putBoolean("sp_key_of_api_notice_debug_mode", isDebug);
        Api.clearRegisterApi();
        Api.clearApi1();
        Api.clearCncApi();
        Api.clearAssembleApi();
        Api.clearCommonApi();
        Api.clearFlutterApi();
    }

    /**
     * Unlike the other int getters, this one passes no default, so an unset mode gives whatever
     * SpUtils.getInt returns for a missing key.
     */
    public static int getDashboardMode() {
        return SpUtils.getInt("sp_key_of_dashboard_mode");
    }

    public static void setPlanListShowModeAssy(int mode) {
        SpUtils.putInt("sp_key_of_plan_list_show_mode_assy", mode);
    }

    public static String getFunctionMacDetailTabVersion() {
        return SpUtils.getString("sp_key_of_function_mac_detail_tab_version");
    }

    public static void setPlanListShowModeCnc(int mode) {
        SpUtils.putInt("sp_key_of_plan_list_show_mode_cnc", mode);
    }

    public static String getFunctionManagerVersion() {
        return SpUtils.getString("sp_key_of_function_manager_version");
    }

    public static void setFirstUse(boolean isUse) {
        SpUtils.putBoolean("firstUse", isUse);
    }

    public static String getFunctionPmVersion() {
        return SpUtils.getString("sp_key_of_function_pm_version");
    }

    public static void setPlanListShowModeImm(int mode) {
        SpUtils.putInt("sp_key_of_plan_list_show_mode_imm", mode);
    }

    public static String getFunctionQmVersion() {
        return SpUtils.getString("sp_key_of_function_qm_version");
    }

    /**
     * IMM sessions use the bare key. Other businesses append "_" and the business key, for example
     * "sp_key_of_last_report_word_mode_CNC", so each business keeps its own mode.
     */
    public static void setLastReportWordMode(String mode) {
        if (UserSession.isImm()) {
            SpUtils.putString("sp_key_of_last_report_word_mode", mode);
        } else {
            SpUtils.putString("sp_key_of_last_report_word_mode_" + UserSession.getBusinessKey(), mode);
        }
    }

    public static String getFunctionReportVersion() {
        return SpUtils.getString("sp_key_of_function_report_version");
    }

    public static void setRequestNotificationPermission(boolean request) {
        SpUtils.putBoolean("sp_key_of_request_notification_permission", request);
    }

    public static String getFunctionWlVersion() {
        return SpUtils.getString("sp_key_of_function_wl_version");
    }

    public static void setPrivacyAgreeNew(boolean isAgree) {
        SpUtils.putBoolean("sp_key_of_privacy_agree_new", isAgree);
    }

    public static String getFunctionWmVersion() {
        return SpUtils.getString("sp_key_of_function_wm_version");
    }

    public static void setPushRegisterSuccess(boolean success) {
        SpUtils.putBoolean("sp_key_of_push_register_success", success);
    }

    /**
     * Applies the same 0-or-1 clamp as the assembly and CNC variants, under the IMM key.
     */
    public static int getPlanListShowModeImm() {
        int mode = SpUtils.getInt("sp_key_of_plan_list_show_mode_imm", 0);
        return (mode == 0 || mode == 1) ? mode : 0;

    }

    public static void setTestMode(boolean isTest) {
        SpUtils.putBoolean("sp_key_of_test_mode", isTest);
    }

    public static String getKey() {
        return SpUtils.getString("sp_key_of_key");
    }

    /**
     * When the code is -1, the mode comes from LanguageUtils.getLocale(-1): a null locale or
     * English gives 2, Vietnamese gives 4, and any other language gives 0. Any other code is
     * returned unchanged.
     */
    public static int getLanguageMode() {
        Integer code = LanguageUtils.getLanguageCode(-1);
        if (code == -1) {
            Locale language = LanguageUtils.getLocale(code);
            if (language == null || "en".equals(language.getLanguage())) {
                return 2;
            } else if ("vi".equals(language.getLanguage())) {
                return 4;
            } else {
                return 0;
            }
        } else {
            return code;
        }
    }

    /**
     * Falls back to "0" when nothing is stored, choosing the key the same way as
     * setLastReportWordMode.
     */
    public static String getLastReportWordMode() {
        if (UserSession.isImm()) {
            return SpUtils.getString("sp_key_of_last_report_word_mode",
                    "0");
        } else {
            return SpUtils.getString("sp_key_of_last_report_word_mode_" + UserSession.getBusinessKey(),
                    "0");
        }
    }

    /**
     * Returns null when nothing is stored; otherwise it parses the JSON that setChosenMoldManage
     * wrote.
     */
    public static List<String>[] getChosenMoldManage() {
        String moldManage = SpUtils.getString("sp_key_of_chosen_mold_manage", null);
        if (moldManage == null) {
            return null;
        }
        // The key is read a second time here. The TypeToken carries the generic element type
        // ArrayList<String>[], which a plain Class argument cannot express.
        return new Gson().fromJson(SpUtils.getString("sp_key_of_chosen_mold_manage"), new TypeToken<ArrayList<String>[]>() {
        }.getType());
    }

    public static String getSelectedFactoryIp() {
        return SpUtils.getString("sp_key_of_selected_factory_ip");
    }

    /**
     * Always returns a two-element array, ids first and names second, read from the keys
     * setStopRecordMacs writes for the current factory and business.
     */
    @NonNull
    public static String[] getStopRecordMacs() {
        return new String[]{SpUtils.getString("sp_key_of_stop_record_mac_ids" + UserSession.getFactoryId() + UserSession.getBusinessKey()),
                SpUtils.getString("sp_key_of_stop_record_mac_names" + UserSession.getFactoryId() + UserSession.getBusinessKey())};
    }

    /**
     * Task show modes default to 2 when unset, each variant under its own key.
     */
    public static int getTaskShowMode() {
        return SpUtils.getInt("sp_key_of_task_show_mode", 2);
    }

    public static int getTaskShowModeForAssy() {
        return SpUtils.getInt("sp_key_of_task_show_mode_for_assy", 2);
    }

    public static int getTaskShowModeForAssyHome() {
        return SpUtils.getInt("SP_KEY_OF_TASK_SHOW_MODE_FOR_ASSY_HOME", 2);
    }

    public static int getTaskShowModeForCnc() {
        return SpUtils.getInt("sp_key_of_task_show_mode_for_cnc", 2);
    }

}
