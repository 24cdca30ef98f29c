/*
 * A form for adding or editing a delivery address: name, phone, a province, city and district
 * region chosen from a three-level linked picker, detail text and a default flag. When the
 * activity is started with an "addressData" entity and an "addressEditPosition", the form is
 * filled from that entity and the same entity is updated. Otherwise a new entity is built. Saving
 * checks the fields in order and returns the entity and the position through setResult, so the
 * calling screen decides what to do with them. The region lists are built on a background thread,
 * and the picker will not open until they are ready.
 */
package com.belnoria.xiaozhuge.ui.act.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.base.ChinaAreaUtils;
import com.belnoria.base.entity.Area;
import com.belnoria.base.entity.LinkedAreaEntity;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.entity.PillsAddrManageEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import com.belnoria.xiaozhuge.common.utils.ThreadPoolManager;

import picker.LinkagePicker;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@Deprecated
public class GF_AddNewAddressActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private EditText nameEdit;

    private EditText phoneEdit;

    private TextView addressText;

    private ImageView chooseAddressIcon;

    private EditText detailAddressEdit;

    private CheckBox defaultCheckBox;

    private Button saveButton;

    /**
     * Created once in initData and given its three lists (province, city, district) when loading
     * finishes.
     */
    private LinkagePicker<Area, Area, Area> areaPicker;

    /**
     * Stays null until loadProvinceData finishes. The picker click listener uses it as its ready
     * flag.
     */
    private LinkedAreaEntity areaData;

    /**
     * province, city and district hold the current region names. They are set from the edited
     * entity, replaced by each picker choice, and written into the entity on save.
     */
    private String province;

    private String city;

    private String district;

    // 正在编辑的地址
    private PillsAddrManageEntity addressEntity;

    // 编辑地址时保存位置
    private int editPosition;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_new_address;
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        View.OnClickListener addressPickerListener = createAddressPickerListener();
        addressText.setOnClickListener(addressPickerListener);
        chooseAddressIcon.setOnClickListener(addressPickerListener);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        context = this;
        titleBar = findViewById(R.id.titleBar);
        nameEdit = findViewById(R.id.et_user_name);
        phoneEdit = findViewById(R.id.et_phone);
        addressText = findViewById(R.id.tv_address);
        chooseAddressIcon = findViewById(R.id.iv_choose_address);
        detailAddressEdit = findViewById(R.id.et_detail_address);
        defaultCheckBox = findViewById(R.id.sw_set_default_address);
        saveButton = findViewById(R.id.btn_save);
        // The 100 ms delay moves the keyboard request until after the current setup pass has
        // finished.
        nameEdit.postDelayed(this::showNameKeyboard, 100);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        addressEntity = getIntent().getParcelableExtra("addressData");
        // Defaults to -1 when the extra is missing, and the value is returned unchanged on save.
        editPosition = getIntent().getIntExtra("addressEditPosition", -1);

        if (addressEntity != null) {
            nameEdit.setText(addressEntity.getName());
            // Puts the cursor at the end of the prefilled name.
            nameEdit.setSelection(addressEntity.getName().length());
            phoneEdit.setText(addressEntity.getPhone());
            province = addressEntity.getProvince();
            city = addressEntity.getCity();
            district = addressEntity.getArea();

            // Only the city is checked for empty; the province and area are joined as they are.
            // Example: province "A", empty city, area "C" shows "AC".
            addressText.setText(addressEntity.getProvince() +
                    (TextUtils.isEmpty(addressEntity.getCity()) ? "" : addressEntity.getCity()) +
                    addressEntity.getArea());
            detailAddressEdit.setText(addressEntity.getAddressDetail());
            if (addressEntity.isDef()) {
                defaultCheckBox.setChecked(true);
            }
        }
        createAddressPicker();
        loadAreaData();
    }

    private void createAddressPicker() {
        areaPicker = DialogUtils.showRollLinkageListDialog(context, null, true
                , false, null, null, null,
                this::onAreaSelected);
    }

    private void showNameKeyboard() {
        KeyboardUtils2.showKeyboard(context, nameEdit);
    }

    private void loadAreaData() {
        // Runs on a cached pool thread, so building the area tree does not block initData.
        ThreadPoolManager.getCachedExecutor().execute(this::loadProvinceData);
    }

    private void loadProvinceData() {
        areaData = ChinaAreaUtils.expandProvinceInfo(ChinaAreaUtils.getProvinceList());
        areaPicker.setPicker(areaData.getProvinceList(),
                areaData.getCityList(),
                areaData.getAreaList());
    }

    private View.OnClickListener createAddressPickerListener() {
        return view -> {
            if (areaData != null) {
                KeyboardUtils2.hideKeyboardByToken(context, addressText.getWindowToken());
                // Turns the current names into the three picker indexes (province, city,
                // district), so the picker opens on the current choice.
                Integer[] addressPosition = ChinaAreaUtils.getAddressPosition(areaData, province,
                        city,
                        district);
                areaPicker.setSelectOptions(addressPosition[0], addressPosition[1], addressPosition[2]);
                areaPicker.show();
            } else {
                ToastUtils.showNormalToast("数据加载中，请稍等");
            }
        };
    }

    private void onAreaSelected(int leftIndex, Area left,
                                int centerIndex, Area center, int rightIndex,
                                Area right) {
        // A null level becomes an empty string, so the joined text never contains "null". Example:
        // left "A", center null, right "C" gives "AC".
        province = left == null ? "" : left.getName();
        city = center == null ? "" : center.getName();
        district = right == null ? "" : right.getName();
        String text = province + city + district;
        addressText.setText(text);
    }

    private void onSaveClick(View view) {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast("请输入收件人姓名");
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showNormalToast("请输入收件人电话");
            return;
        }

        // This check reads the displayed region text, not the three fields, so an edited address
        // whose text was prefilled counts as already chosen.
        if (TextUtils.isEmpty(addressText.getText().toString())) {
            ToastUtils.showNormalToast("请选择所在地区");
            return;
        }

        String address = detailAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showNormalToast("请输入详细地址");
            return;
        }

        // When editing, the entity that was passed in is reused, so any fields not set here keep
        // their values from the caller. A new address starts from a fresh entity.
        if (addressEntity == null) {
            addressEntity = new PillsAddrManageEntity();
        }
        addressEntity.setName(name);
        addressEntity.setPhone(phone);
        addressEntity.setProvince(province);
        addressEntity.setCity(city);
        addressEntity.setArea(district);
        addressEntity.setAddressDetail(address);
        addressEntity.setDef(defaultCheckBox.isChecked());

        Intent intent = new Intent();
        // The result uses the same keys as the input extras, so the caller reads back the entity
        // and the position it sent, which is -1 for a new address.
        intent.putExtra("addressData", addressEntity);
        intent.putExtra("addressEditPosition", editPosition);
        setResult(RESULT_OK, intent);
        closeAct();
    }

    private void onBackClick(View view) {
        closeAct();
    }
}
