/*
 * Gates buttons behind interface permissions and restyles views to show an enabled or disabled
 * state. A caller passes one or more interface paths to hasPermission, which asks the server in a
 * single request and hands the returned list to a listener; the caller then tests one path with
 * hasPermissionInResult and, if it is missing, may call showNoPermissionHint. The styling helpers
 * tint images, color text or swap backgrounds, switching to text_color_ccc or a gray drawable
 * whenever enable is false. getFunctions separately parses a bundled permission JSON asset chosen
 * by the session's production mode.
 */
package com.belnoria.xiaozhuge.common.utils.function.permission;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import java.util.List;

import rx.AssetUtils;
import android.content.res.ColorStateList;
import androidx.core.widget.ImageViewCompat;
import rx.RxSchedulers;
import screen.ScreenUtils2;

public class ButtonPermissionUtils {

    /**
     * Assembly mode is tested before CNC, so a session reporting both reads the assembly file, and
     * any other session gets the default file. A JSON syntax error is printed and the method
     * returns null, so callers must handle null.
     */
    public static PermissionModal.FunctionBean getFunctions() {
        String json = null;
        if (UserSession.isAssembly()) {
            json = AssetUtils.read("permission_data_assy.json");
        } else if (UserSession.isCnc()) {
            json = AssetUtils.read("permission_data_cnc.json");
        } else {
            json = AssetUtils.read("permission_data.json");
        }
        PermissionModal permissionModal = null;
        try {
            permissionModal = GlobalGson.GSON.fromJson(json, PermissionModal.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return permissionModal != null ? permissionModal.getFunction() : null;
    }

    /**
     * 点击需要权限的按钮，先调这个方法，最后在回调中执行真正的操作（弹框，跳转等）
     *
     * @param context     Context，这里没有使用软引用，所以调用这个方法后尽快执行完
     * @param permissions （接口path）
     * @param listener    回调
     */
    public static void hasPermission(Context context, ButtonPermissionListener listener, String... permissions) {
        // A null array returns without calling the listener, so the caller gets no callback at
        // all; an empty array still sends a request with an empty path list.
        if (permissions == null) {
            return;
        }

        // Joins the paths with commas and then drops the trailing one: paths "a/x" and "b/y"
        // become "a/x,b/y". A null element is appended as the text "null".
        StringBuilder sbPath = new StringBuilder();
        for (String path : permissions) {
            sbPath.append(path).append(",");
        }

        if (sbPath.length() > 0) {
            sbPath.deleteCharAt(sbPath.length() - 1);
        }

        Api.getApi1().hasInterfacePermission(UserUtils.getKey(), sbPath.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<HasInterfacePermissionEntity>>(context) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<HasInterfacePermissionEntity>> entity) {
                        // A code below 1 sends null to the listener, which hasPermissionInResult
                        // treats as no permission for every path.
                        if (code < 1) {
                            // 服务器返回数据错误
                            if (listener != null) {
                                listener.onResult(null);
                            }

                            return;
                        }

                        if (listener != null) {
                            // A response with no body also reaches the listener as null.
                            listener.onResult(entity != null ? entity.getData() : null);
                        }
                    }
                });
    }

    /**
     * True only when an entry's path equals path exactly and its flag is the string "1"; "0", null
     * or any other text counts as denied, and a null list returns false. path must be non-null
     * because equals is called on it.
     */
    public static boolean hasPermissionInResult(@NonNull String path, List<HasInterfacePermissionEntity> entityList) {
        if (entityList == null) {
            return false;
        }

        for (HasInterfacePermissionEntity entity : entityList) {
            if (path.equals(entity.getPath()) && "1".equals(entity.getHasPermission())) {
                return true;
            }
        }

        return false;
    }

    public static void setImageAndTextEnable(ImageView ivView, TextView tvTime, boolean enable) {
        // The enabled color defaults to text_color_333.
        setImageAndTextEnable(ivView, tvTime, R.color.text_color_333, enable);
    }

    /**
     * Both views get the same color, enableColorRes when enabled and text_color_ccc otherwise. The
     * tint is a single-color state list, so pressed or focused states look the same. Null views
     * are skipped, so either one may be passed as null.
     */
    public static void setImageAndTextEnable(ImageView ivView, TextView tvTime, @ColorRes int enableColorRes, boolean enable) {
        if (ivView != null) {
            ImageViewCompat.setImageTintList(ivView, ColorStateList.valueOf(ScreenUtils2.getColor(enable ? enableColorRes : R.color.text_color_ccc)));
        }

        if (tvTime != null) {
            tvTime.setTextColor(ScreenUtils2.getColor(enable ? enableColorRes : R.color.text_color_ccc));
        }
    }

    public static void setTextViewEnable(TextView tvTime, boolean enable) {
        // The enabled color defaults to white here and in setImageViewEnable.
        setTextViewEnable(tvTime, R.color.colorWhite, enable);
    }

    public static void setImageViewEnable(ImageView ivView, boolean enable) {
        setImageViewEnable(ivView, R.color.colorWhite, enable);
    }

    public static void setImageViewEnable(ImageView ivView, @ColorRes int enableColorRes, boolean enable) {
        if (ivView != null) {
            ImageViewCompat.setImageTintList(ivView, ColorStateList.valueOf(ScreenUtils2.getColor(enable ? enableColorRes : R.color.text_color_ccc)));
        }
    }

    public static void setTextViewEnable(TextView tvTime, @ColorRes int enableColorRes, boolean enable) {
        if (tvTime != null) {
            tvTime.setTextColor(ScreenUtils2.getColor(enable ? enableColorRes : R.color.text_color_ccc));
        }
    }

    /**
     * Unlike setTextViewEnable, the enabled case loads a color selector resource so the text color
     * follows the view's state; if loading or parsing throws, the exception is ignored and the
     * previous color stays. Disabled always uses flat text_color_ccc.
     */
    public static void setTextViewEnableColorSelector(TextView tv, @ColorRes int enableColorSelectorRes, boolean enable) {
        if (tv != null) {
            if (enable) {
                XmlResourceParser xrp = tv.getContext().getResources().getXml(enableColorSelectorRes);
                try {
                    ColorStateList csl = ColorStateList.createFromXml(tv.getContext().getResources(), xrp);
                    tv.setTextColor(csl);
                } catch (Exception e) {
                }
            } else {
                tv.setTextColor(ScreenUtils2.getColor(R.color.text_color_ccc));
            }
        }
    }

    /**
     * 设置“删除”确定按钮。背景色为圆角矩形-红色，禁用灰色
     */
    public static void setTextViewEnableForDeleteBtn(TextView tvSure, boolean enable) {
        if (tvSure != null) {
            tvSure.setBackgroundResource(enable ? R.drawable.selector_enable_red_to_dark_red_or_gray_5dp : R.drawable.selector_disable_gray_to_dark_gray_5dp);
        }
    }

    public static void setTextViewEnableForDeleteBtn(TextView tvSure, boolean enable, boolean isCircle) {
        if (tvSure != null) {
            // isCircle picks the rectangular drawable pair; false falls back to the 5dp rounded
            // version above.
            if (isCircle) {
                tvSure.setBackgroundResource(enable ? R.drawable.btn_exit_selector : R.drawable.selector_disable_gray_to_dark_gray_rect);
            } else {
                setTextViewEnableForDeleteBtn(tvSure, enable);
            }
        }
    }

    /**
     * 设置“删除”确定按钮。背景色为圆角矩形-灰色，禁用灰色
     */
    public static void setTextViewEnableForDeleteBtnGray(TextView tvSure, boolean enable) {
        if (tvSure != null) {
            tvSure.setBackgroundResource(enable ? R.drawable.selector_bg_rect_gray_to_dark_gray_5dp : R.drawable.selector_disable_gray_to_dark_gray_5dp);
        }
    }

    public static void setTextViewEnableForDeleteBtnGray(TextView tvSure, boolean enable, boolean isCircle) {
        if (tvSure != null) {
            // isCircle picks the rectangular gray pair; false falls back to the 5dp rounded
            // version above.
            if (isCircle) {
                tvSure.setBackgroundResource(enable ? R.drawable.selector_bg_gray_to_dark_gray : R.drawable.selector_disable_gray_to_dark_gray_rect);
            } else {
                setTextViewEnableForDeleteBtnGray(tvSure, enable);
            }
        }
    }

    /**
     * 设置“提交”确定按钮，背景色为圆角矩形-蓝色，禁用灰色
     */
    public static void setTextViewEnableForSubmitBtn(TextView tvSure, boolean enable) {
        setTextViewEnableForSubmitBtn(tvSure, enable, false);
    }


    public static void setTextViewEnableForSubmitBtn(TextView tvSure, boolean enable, boolean isCircle) {
        if (tvSure != null) {
            // isCircle true uses the blue selector with the rectangular gray disabled background;
            // false uses the btn_submit selector pair.
            if (isCircle) {
                tvSure.setBackgroundResource(enable ? R.drawable.selector_bg_blue_to_dark_blue : R.drawable.selector_disable_gray_to_dark_gray_rect);
            } else {
                tvSure.setBackgroundResource(enable ? R.drawable.btn_submit_selector : R.drawable.btn_submit_gray_selector);
            }
        }
    }

    public static void setViewGroupChildEnable(ViewGroup viewGroup, boolean enable) {
        setViewGroupChildEnable(viewGroup, R.color.text_color_333, enable);
    }

    public static void setViewGroupChildEnable(ViewGroup viewGroup, @ColorRes int enableColorRes, boolean enable) {
        setViewGroupChildEnable(viewGroup, enableColorRes, enableColorRes, enable);
    }

    /**
     * Only direct children are styled; a nested ViewGroup is neither colored nor descended into.
     * The TextView test runs first, so a child that is both kinds is colored as text. Example: a
     * row with an ImageView and a TextView and enable false turns both text_color_ccc.
     */
    public static void setViewGroupChildEnable(ViewGroup viewGroup, @ColorRes int enableTextColorRes, @ColorRes int enableImgColorRes, boolean enable) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof TextView) {
                    setTextViewEnable(((TextView) view), enableTextColorRes, enable);
                } else if (view instanceof ImageView) {
                    setImageViewEnable(((ImageView) view), enableImgColorRes, enable);
                }
            }
        }
    }

    public static void showNoPermissionHint() {
        showNoPermissionHint(false);
    }

    /**
     * @param hasPermission 是否拥有权限
     * @return 是否没有权限
     */
    public static boolean showNoPermissionHint(boolean hasPermission) {
        // Returns the inverse of its argument so a caller can write if
        // (showNoPermissionHint(allowed)) return; the toast appears only when permission is
        // missing.
        if (!hasPermission) {
            ToastUtils.showNormalToast(ScreenUtils2.getString(R.string.no_permission_and_contact_manager));
        }

        return !hasPermission;
    }

    public interface ButtonPermissionListener {
        /**
         * 结果回调
         *
         * @param entityList 接口权限结果，请求失败时为null
         */
        void onResult(@Nullable List<HasInterfacePermissionEntity> entityList);
    }


}
