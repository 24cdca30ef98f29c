/*
 * Reads and writes the logged-in user's profile and company business settings in key-value
 * storage, using SpUtils for plain values and ObjectStorage for objects. A user counts as logged
 * in when UserUtils holds a non-empty key, and many getters return null, false or "IMM" when
 * logged out. Business data comes from the stored ServerAddressNewEntity when there is one, and
 * separate SpUtils keys serve as the fallback for factory id and name. The current business kind
 * is the code saved by saveBusiness, and isImm, isCnc and isAssembly compare it with fixed codes.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.GetAreaCodeSmsSupportEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;

import java.util.List;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import toolkit.SpUtils;

/**
 * 用户信息
 */
public class UserSession {


    /**
     * Exact, case-sensitive match; null gives false.
     */
    public static boolean isImmType(String businessCode) {
        return "IMM".equals(businessCode);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserUtils.getKey());
    }

    /**
     * Clearing the key makes isLoggedIn false, so the login-gated getters stop returning stored
     * values. The values themselves remain in storage. Push registration is also marked as not
     * done, and AliPushHelper closes the push channel and removes the alias.
     */
    public static void clearSession() {
        UserUtils.setKey(null);
        UserUtils.setPushRegisterSuccess(false);
        AliPushHelper.closePushChannel(null);
        AliPushHelper.removeAlias2(null, null);
    }

    /**
     * With no stored server address, the list goes to its own JSON key. Otherwise it replaces the
     * address's business list, and the whole address is written back.
     */
    public static void setBusinessList(@Nullable List<GetCompanySystemTypesEntity> data) {
        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            SpUtils.putString("sp_key_of_all_business", GlobalGson.GSON.toJson(data));
        } else {
            serverAddress.setBusiness(data);
            saveServerAddress(serverAddress);
        }
    }

    public static void saveAreaCode(GetAreaCodeSmsSupportEntity area) {
        ObjectStorage.putObject("sp_key_of_area_code", area);
    }

    public static void setBindWx(boolean bindWx) {
        SpUtils.putBoolean("sp_key_of_bind_wx", bindWx);
    }

    /**
     * Reads only from the stored server address.
     */
    @Nullable
    public static List<GetCompanySystemTypesEntity> getBusinessList() {
        if (!isLoggedIn()) {
            return null;
        }
        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            return null;
        }
        return serverAddress.getBusiness();
    }

    @NonNull
    public static String getBusinessCode() {
        if (!isLoggedIn()) {
            return "IMM";
        }
        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            return "IMM";
        }

        List<GetCompanySystemTypesEntity> business = serverAddress.getBusiness();
        if (CollectionUtils.isEmpty(business)) {
            return "IMM";
        }

        // Returns index 0 of the array that StringUtils.joinTwoColumns builds from the system type
        // and system type name of each entry.
        return StringUtils.joinTwoColumns(business, GetCompanySystemTypesEntity::getSystemType,
                GetCompanySystemTypesEntity::getSystemTypeName)[0];
    }

    public static GetAreaCodeSmsSupportEntity getAreaCode() {
        return ObjectStorage.getObject("sp_key_of_area_code", GetAreaCodeSmsSupportEntity.class);
    }

    public static String getBusinessFactoryId() {
        return SpUtils.getString("sp_key_of_business_factory_id");
    }

    /**
     * A missing or empty key counts as "IMM", so nothing saved yet means IMM.
     */
    @NonNull
    public static String getBusinessKey() {
        String key = SpUtils.getString("sp_key_of_business_key");
        if (TextUtils.isEmpty(key)) {
            return "IMM";
        }
        return key;
    }

    @Nullable
    public static String getBusinessNameById(String id) {
        List<GetCompanySystemTypesEntity> businessList = getBusinessList();
        if (CollectionUtils.isEmpty(businessList)) {
            return null;
        }

        // The first entry whose id matches wins; TextUtils.equals also lets a null id match an
        // entry with a null id.
        for (GetCompanySystemTypesEntity entity : businessList) {
            if (TextUtils.equals(entity.getId(), id)) {
                return entity.getName();
            }
        }
        return null;
    }

    @Nullable
    public static String getFactoryId() {
        if (!isLoggedIn()) {
            return null;
        }
        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            // Fallback used when no server address object has been stored.
            return SpUtils.getString("sp_key_of_factory_id");
        }
        return serverAddress.getFactoryId();
    }

    @Nullable
    public static String getFactoryName() {
        if (!isLoggedIn()) {
            return null;
        }

        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            return SpUtils.getString("sp_key_of_factory_name");
        }
        return serverAddress.getFactoryName();
    }

    public static String getFlutterServerIp() {
        return SpUtils.getString("sp_key_of_flutter_server_ip");
    }

    @Nullable
    public static String getPhone() {
        return SpUtils.getString("sp_key_of_phone");
    }

    @Nullable
    public static ServerAddressNewEntity getServerAddress() {
        return ObjectStorage.getObject("sp_key_of_server_address", ServerAddressNewEntity.class);
    }

    /**
     * With no stored address, this reads the same key as getFactoryId, so both return the same
     * value.
     */
    @Nullable
    public static String getChosenFactoryId() {
        if (!isLoggedIn()) {
            return null;
        }
        ServerAddressNewEntity serverAddress = getServerAddress();
        if (serverAddress == null) {
            return SpUtils.getString("sp_key_of_factory_id");
        }
        return serverAddress.getChosenFactoryId();
    }

    @Nullable
    public static String getGender() {
        if (isLoggedIn()) {
            return SpUtils.getString("sp_key_of_gender");
        }
        return null;
    }

    @Nullable
    public static String getUserId() {
        if (isLoggedIn()) {
            return SpUtils.getString("sp_key_of_user_id");
        }
        return null;
    }

    @Nullable
    public static String getUserName() {
        if (isLoggedIn()) {
            return SpUtils.getString("sp_key_of_user_name");
        }
        return null;
    }

    /**
     * Pictures are stored per user under "user_pic_" plus the id; an empty id returns null without
     * reading storage.
     */
    @Nullable
    public static String getUserPic(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        return SpUtils.getString("user_pic_" + userId);
    }

    /**
     * Each business type present adds 1, so true needs both IMM and CNC; for example, a list with
     * both gives a count of 2.
     */
    public static boolean hasImmAndCnc() {
        int count = 0;
        if (containsAllTypes("IMM")) {
            count++;
        }

        if (containsAllTypes("CNC")) {
            count++;
        }
        return count > 1;
    }

    public static boolean isAssembly() {
        return isAssemblyKey(getBusinessKey());
    }

    public static boolean isAssemblyKey(String key) {
        return "ASSEMBLY".equals(key);
    }

    public static boolean isBindWx() {
        if (isLoggedIn()) {
            return SpUtils.getBoolean("sp_key_of_bind_wx");
        }
        return false;
    }

    public static boolean isCnc() {
        return isCncKey(getBusinessKey());
    }

    public static boolean isCncKey(String key) {
       return "CNC".equals(key);
    }

    public static boolean isCncOrAssembly() {
        return isCnc() || isAssembly();
    }

    /**
     * Companies without molds (CNC, assembly) get the machine-only pages instead of the
     * machine-and-mold ones.
     */
    public static boolean useMacFragments() {
        return isCncOrAssembly();
    }

    public static void saveBusiness(String selectTypeCode, String selectTypeName) {
        SpUtils.putString("sp_key_of_business_key", selectTypeCode);
        SpUtils.putString("sp_key_of_business_name", selectTypeName);
    }

    public static boolean hasFlutterKey() {
        return !TextUtils.isEmpty(SpUtils.getString("sp_key_of_flutter_key"));
    }

    /**
     * Any missing type gives false, and a non-empty list with no types given gives true.
     */
    public static boolean containsAllTypes(String... types) {
        List<GetCompanySystemTypesEntity> businessList = getBusinessList();
        if (CollectionUtils.isEmpty(businessList)) {
            return false;
        }
        for (String s : types) {
            // List.contains compares the stored entities with the object that
            // DropdownItem.INSTANCE.id builds, so the match depends on that equals.
            if (!businessList.contains(DropdownItem.INSTANCE.id(s))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isImm() {
        return isImmType(getBusinessKey());
    }

    public static void setBusinessFactoryId(String businessFactoryId) {
        SpUtils.putString("sp_key_of_business_factory_id", businessFactoryId);
    }

    public static void setFlutterServerIp(String flutterServerIp) {
        SpUtils.putString("sp_key_of_flutter_server_ip", flutterServerIp);
    }

    public static void setPhone(String phone) {
        SpUtils.putString("sp_key_of_phone", phone);
    }

    /**
     * Written to the key that getServerAddress reads back.
     */
    public static void saveServerAddress(ServerAddressNewEntity serverAddressNewEntity) {
        ObjectStorage.putObject("sp_key_of_server_address", serverAddressNewEntity);
    }

    public static void setGender(String gender) {
        SpUtils.putString("sp_key_of_gender", gender);
    }

    public static void setUserId(String userId) {
        SpUtils.putString("sp_key_of_user_id", userId);
    }

    public static void setJob(String job) {
        SpUtils.putString("sp_key_of_job", job);
    }

    public static void setUserName(String userName) {
        SpUtils.putString("sp_key_of_user_name", userName);
    }

    /**
     * An empty user id is ignored, matching getUserPic, which never reads for one.
     */
    public static void setUserPic(String userId, String url) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SpUtils.putString("user_pic_" + userId, url);
    }
}
