/*
 * Recognises and decodes the scanned QR strings the app understands. These are software serial
 * codes marked with SOFTWARE, SN and _M or _S, "gofactory:"-prefixed JSON for machines and molds,
 * bare query strings for materials, URLs for transfer orders, dash-separated device codes, and
 * fixed-prefix auth and login codes. Each isX check repeats the guard of its matching parser but
 * builds no entity, and isKnownQr ORs every check to decide whether a code is usable without a
 * server lookup. All methods are static and share no state. Empty input, malformed JSON and
 * unparseable URLs yield null or false, and the exceptions are logged rather than thrown.
 */
package com.belnoria.xiaozhuge.common.utils.scan;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanTaskTransferOrderEntity;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeParser {
    /**
     * Accepts only strings containing SOFTWARE, SN and _M, and returns the trimmed text after the
     * serial marker, otherwise null. For example, "SOFTWARE_M SN: 12345" gives "12345", and a
     * string ending in "SN:" gives an empty string.
     */
    public static String parseSnMCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (code.contains("SOFTWARE") && code.contains("SN") && code.contains("_M")) {
                // "SN:" is tried first so the colon is not left in the serial, and lastIndexOf
                // picks the final marker if the text repeats it.
                int index = code.lastIndexOf("SN:");
                if (index != -1) {
                    return code.substring(index + "SN:".length()).trim();
                }

                // The guard already proved that "SN" occurs, so this fallback index is never -1
                // and the method returns here whenever "SN:" is absent.
                index = code.lastIndexOf("SN");
                if (index != -1) {
                    return code.substring(index + "SN".length()).trim();
                }
            }
        }

        return null;
    }

    /**
     * Same extraction as parseSnMCode but keyed on "_S". A string carrying both _M and _S is
     * accepted by both parsers.
     */
    public static String parseSnSCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (code.contains("SOFTWARE") && code.contains("SN") && code.contains("_S")) {
                int index = code.lastIndexOf("SN:");
                if (index != -1) {
                    return code.substring(index + "SN:".length()).trim();
                }

                index = code.lastIndexOf("SN");
                if (index != -1) {
                    return code.substring(index + "SN".length()).trim();
                }
            }
        }

        return null;
    }

    /**
     * 解析机台的二维码
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static ScanDeviceEntity parseMachineEntity(String qrResultString) {
        if (TextUtils.isEmpty(qrResultString)) {
            return null;
        }

        // The input is trimmed before the prefix test, so leading or trailing whitespace around a
        // "gofactory:" code does not reject it.
        String trimStr = qrResultString.trim();
        String key = "gofactory:";
        if (!trimStr.startsWith(key)) {
            return null;
        }

        String content = trimStr.substring(key.length());

        try {
            JSONObject jsonObject = new JSONObject(content);
            // getString throws JSONException when a key is missing. So a machine code lacking
            // type, machineId, macType or systemType yields null instead of a partly filled
            // entity.
            String type = jsonObject.getString("type");
            if ("machine".equals(type)) {
                ScanDeviceEntity entity = new ScanDeviceEntity();
                entity.setMachineId(jsonObject.getString("machineId"));
                entity.setMacType(jsonObject.getString("macType"));
                entity.setSystemType(jsonObject.getString("systemType"));

                return entity;
            } else {
                return null;
            }
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
            return null;
        }
    }

    /**
     * 解析物料的二维码
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static ScanMaterialEntity parseMaterialEntity(String qrResultString) {
        if (TextUtils.isEmpty(qrResultString)) {
            return null;
        }

        try {
            // Material codes are a bare query such as "type=materialInfo&id=7", so a dummy scheme
            // and host are prepended to let HttpUrl parse it. queryParameter("id") then gives "7".
            // Unparseable input makes HttpUrl.get throw IllegalArgumentException, which is caught
            // below.
            HttpUrl httpUrl = HttpUrl.get("http://test?" + qrResultString);
            String type = httpUrl.queryParameter("type");
            if ("materialInfo".equals(type)) {
                ScanMaterialEntity entity = new ScanMaterialEntity();
                // Unlike the JSON formats, an absent parameter just leaves its field null; only
                // type must match.
                entity.setId(httpUrl.queryParameter("id"));
                entity.setType(type);
                entity.setSystemType(httpUrl.queryParameter("systemType"));
                entity.setPage(httpUrl.queryParameter("page"));
                entity.setMount(httpUrl.queryParameter("mount"));

                return entity;
            } else {
                return null;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logExceptionDefault(e);
            return null;
        }
    }

    /**
     * 解析出模具id，未解析到返回null
     *
     * @param qrString 二维码
     */
    public static String parseMoldId(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return null;
        }

        // Uses the same "gofactory:" JSON envelope as machine codes but requires type "mold". A
        // missing moldId throws JSONException and ends in null.
        String trimStr = qrString.trim();
        String key = "gofactory:";
        if (!trimStr.startsWith(key)) {
            return null;
        }

        String content = trimStr.substring(key.length());

        try {
            JSONObject jsonObject = new JSONObject(content);
            String type = jsonObject.getString("type");
            if ("mold".equals(type)) {
                return jsonObject.getString("moldId");
            } else {
                return null;
            }
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
            return null;
        }
    }

    /**
     * 解析转单二维码，失败返回null
     * <p>
     * https://host.example/v1/GET/getPrintInformation?companyId=131&objectType=taskNo&objectId=88888888888888
     */
    @Nullable
    public static ScanTaskTransferOrderEntity parseTransferOrder(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return null;
        }

        try {
            // Transfer orders must be complete http or https URLs; anything else makes HttpUrl.get
            // throw and the method falls through to null.
            HttpUrl httpUrl = HttpUrl.get(qrString);
            // Joining the path segments with "/" lets the contains test ignore the host, so any
            // path that includes "v1/GET/getPrintInformation", even after extra leading segments,
            // is accepted. A null join result counts as no match.
            String path = StringUtils.joinItemsWithSeparator(httpUrl.pathSegments(), "/",
                    item -> item);
            if (path == null) {
                return null;
            } else {
                if (!path.contains("v1/GET/getPrintInformation")) {
                    return null;
                }
            }

            String type = httpUrl.queryParameter("objectType");
            // Only objectType taskNo or recordId is accepted. For the query
            // companyId=131&objectType=taskNo&objectId=88888888888888 the entity gets companyId
            // "131", objectId "88888888888888" and type "taskNo". A missing companyId or objectId
            // stays null.
            if ("taskNo".equals(type) || "recordId".equals(type)) {
                ScanTaskTransferOrderEntity entity = new ScanTaskTransferOrderEntity();
                entity.setCompanyId(httpUrl.queryParameter("companyId"));
                entity.setObjectId(httpUrl.queryParameter("objectId"));
                entity.setType(type);

                return entity;
            }
        } catch (IllegalArgumentException e) {
            LogUtils.logExceptionDefault(e);
        }

        return null;
    }

    /**
     * 获取查询参数的具体值 eg:xxx=ooo --> 获取 ooo
     */
    public static String extractQueryValue(String queryString) {
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }

        // Returns everything after the last "=": "a=b=c" gives "c". With no "=" lastIndexOf is -1,
        // so the whole string is returned.
        return queryString.substring(queryString.lastIndexOf("=") + 1);
    }

    /**
     * 是否是SnMCode
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static boolean isSnMCode(String qrResultString) {
        if (!TextUtils.isEmpty(qrResultString)) {
            // Same guard as parseSnMCode, so true here means parseSnMCode returns a non-null
            // string.
            if (qrResultString.contains("SOFTWARE") && qrResultString.contains("SN") && qrResultString.contains("_M")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否是SnSCode
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static boolean isSnSCode(String qrResultString) {
        if (!TextUtils.isEmpty(qrResultString)) {
            if (qrResultString.contains("SOFTWARE") && qrResultString.contains("SN") && qrResultString.contains("_S")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是机台的二维码
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static boolean isMachineQr(String qrResultString) {
        if (TextUtils.isEmpty(qrResultString)) {
            return false;
        }

        // Checks only the type field. A machine code missing machineId, macType or systemType
        // passes here, yet parseMachineEntity returns null for it.
        String trimStr = qrResultString.trim();
        String key = "gofactory:";
        if (!trimStr.startsWith(key)) {
            return false;
        }

        String content = trimStr.substring(key.length());

        try {
            JSONObject jsonObject = new JSONObject(content);
            String type = jsonObject.getString("type");
            return "machine".equals(type);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
            return false;
        }
    }

    /**
     * 是否是BOX-4G二维码
     */
    public static boolean isBoxFourG(String qrResultString) {
        if (!TextUtils.isEmpty(qrResultString)) {
            // Matches "BOX-4G" anywhere in the string, case-sensitively, with no other structure
            // required.
            if (qrResultString.contains("BOX-4G")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是物料的二维码
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static boolean isMaterialQr(String qrResultString) {
        if (TextUtils.isEmpty(qrResultString)) {
            return false;
        }

        try {
            // Same dummy-prefix parsing as parseMaterialEntity, but only the type parameter is
            // checked.
            HttpUrl httpUrl = HttpUrl.get("http://test?" + qrResultString);
            String type = httpUrl.queryParameter("type");
            return "materialInfo".equals(type);
        } catch (IllegalArgumentException e) {
            LogUtils.logExceptionDefault(e);
            return false;
        }
    }

    /**
     * 是模具的二维码
     *
     * @param qrResultString 二维码扫描返回的字符串
     */
    public static boolean isMoldQr(String qrResultString) {
        if (TextUtils.isEmpty(qrResultString)) {
            return false;
        }

        String trimStr = qrResultString.trim();
        String key = "gofactory:";
        if (!trimStr.startsWith(key)) {
            return false;
        }

        String content = trimStr.substring(key.length());

        try {
            JSONObject jsonObject = new JSONObject(content);
            // Checks only the type field, so a mold code without moldId passes here while
            // parseMoldId returns null.
            String type = jsonObject.getString("type");
            return "mold".equals(type);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
            return false;
        }
    }

    /**
     * 是否001,002,003机器二维码
     *
     * @param qrString 扫码返回字符串
     */
    public static boolean isDeviceCode001(String qrString) {
        if (!TextUtils.isEmpty(qrString)) {
            // String.split drops trailing empty strings, so "001-" yields one column and is
            // rejected, while "001-A7" is accepted. A leading "-" leaves columns[0] empty, and the
            // empty check then fails it.
            String[] columns = qrString.split("-");
            if (columns.length > 1) {
                return !TextUtils.isEmpty(columns[0])
                        && ("001".equals(columns[0])
                        || "002".equals(columns[0])
                        || "003".equals(columns[0])
                );
            }
        }

        return false;
    }

    /**
     * 是否004,005,006机器二维码
     *
     * @param qrString 扫码返回字符串
     */
    public static boolean isDeviceCode004(String qrString) {
        if (!TextUtils.isEmpty(qrString)) {
            // Same column rule as isDeviceCode001, accepting first columns 004, 005 or 006.
            String[] columns = qrString.split("-");
            if (columns.length > 1) {
                return !TextUtils.isEmpty(columns[0])
                        && ("004".equals(columns[0])
                        || "005".equals(columns[0])
                        || "006".equals(columns[0])
                );
            }
        }

        return false;
    }

    /**
     * 是加工订单转单的二维码
     *
     * @param qrString 扫码返回字符串
     */
    public static boolean isTransferOrderQr(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return false;
        }

        try {
            // Mirrors parseTransferOrder without building the entity, so true here means that
            // parser returns an entity.
            HttpUrl httpUrl = HttpUrl.get(qrString);
            String path = StringUtils.joinItemsWithSeparator(httpUrl.pathSegments(), "/",
                    item -> item);
            if (path == null) {
                return false;
            } else {
                if (!path.contains("v1/GET/getPrintInformation")) {
                    return false;
                }
            }

            String type = httpUrl.queryParameter("objectType");
            return "taskNo".equals(type)
                    || "recordId".equals(type);
        } catch (IllegalArgumentException e) {
            LogUtils.logExceptionDefault(e);
        }

        return false;
    }

    /**
     * 是否是已经知道的码
     */
    public static boolean isKnownQr(String qrString) {
        // The checks are ORed, so their order only affects cost. Substring and prefix tests are
        // cheap, while the mold, machine, material and transfer tests parse JSON or URLs and may
        // each log an exception for an unrecognised code.
        if (isSnMCode(qrString)) {
            return true;
        }

        if (isSnSCode(qrString)) {
            return true;
        }

        if (isMoldQr(qrString)) {
            return true;
        }

        if (isMachineQr(qrString)) {
            return true;
        }

        if (isMacAuthQr(qrString)) {
            return true;
        }

        if (isMacLoginQr(qrString)) {
            return true;
        }

        if (isDeviceCode001(qrString)) {
            return true;
        }

        if (isDeviceCode004(qrString)) {
            return true;
        }

        if (containsUuid(qrString)) {
            return true;
        }

        if (isMaterialQr(qrString)) {
            return true;
        }

        return isTransferOrderQr(qrString);
    }

    public static boolean containsUuid(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return false;
        }

        // Case-sensitive substring test; "uuid" anywhere in the string counts.
        return qrString.contains("uuid");
    }

    /**
     * 以highnet_single_mac-auth:开头的验证二维码
     */
    public static boolean isMacAuthQr(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return false;
        }

        // Case-sensitive prefix test on the untrimmed string, unlike the "gofactory:" checks,
        // which trim first.
        return qrString.startsWith("highnet_single_mac-auth:");
    }

    /**
     * 以highnet_single_mac-login:开头的登录二维码
     */
    public static boolean isMacLoginQr(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return false;
        }

        // Same untrimmed, case-sensitive prefix rule as isMacAuthQr, for the login prefix.
        return qrString.startsWith("highnet_single_mac-login:");
    }
}
