/*
 * Fetches the company's system types for the logged-in user's phone and factory, then lists their
 * names in a dialog. The chosen type's name and value are reported to the listener. With
 * excludeExtra set, types that UserSession treats as assembly keys are left out of the dialog.
 */
package com.belnoria.xiaozhuge.common.utils;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemTypeDialogHelper {

  public static void showSystemTypeDialog(BaseOrientationActivity activity,
      boolean excludeExtra, OnSystemTypeSelectListener listener) {
    // 显示系统类型列表选择
    Requester.request(
        Api.getCommonApi().getCompanySystemTypes(UserSession.getPhone(), UserSession.getFactoryId()))
        .subscribe(new ResponseObserver<List<GetCompanySystemTypesEntity>>(activity,
            ResourceUtils.getResponseErrorText()) {
          @Override
          public void dispose(int resultCode, @Nullable List<GetCompanySystemTypesEntity> data) {
            // super.dispose runs first; a result code below 1 stops here, and no dialog is shown.
            super.dispose(resultCode, data);
            if (resultCode < 1) {
              return;
            }

            List<String> systemTypeList = new ArrayList<>();
            // Kept in the same order as systemTypeList, so the dialog index which maps straight to
            // the entity that was shown.
            List<GetCompanySystemTypesEntity> shownEntities = new ArrayList<>();
            if (data != null) {
              for (GetCompanySystemTypesEntity entity : data) {
                // 按需排除组件有关的系统类型
                if (excludeExtra && UserSession.isAssemblyKey(entity.getSystemType())) {
                  continue;
                }
                systemTypeList.add(entity.getSystemTypeName());
                shownEntities.add(entity);
              }
            }

            // The full, unfiltered response is stored, including types left out of the dialog.
            UserSession.setBusinessList(data);
            DialogUtils.showListDialogAuto(activity, systemTypeList, (which, itemString) -> {
              // When data is null the dialog is empty and a click does nothing.
              if (data != null) {
                String systemTypeName = shownEntities.get(which).getSystemTypeName();
                String systemType = shownEntities.get(which).getSystemType();
                if (listener != null) {
                  listener.onSelected(systemTypeName, systemType);
                }
              }
            });
          }
        }.setLoadingView(ResourceUtils.getPleaseWaitText()));
  }

  public interface OnSystemTypeSelectListener {
    void onSelected(String systemTypeName, String systemType);
  }
}
