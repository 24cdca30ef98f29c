/*
 * Shows one material label on its own screen. start packs a MaterialEntity.LabelListEntity into
 * the launching Intent under EXTRA_DATA. initData reads it back and fills the text views found in
 * initView, so initView must have run before initData. If the extra is absent, every field stays
 * as the layout defines it. The title bar's left area closes the screen.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_LabelCodeActivity extends BaseOrientationActivity {

	private TitleBar titleBar;
	private ImageView qrCodeView;
	private TextView materialNoView;
	private TextView materialNameView;
	private TextView specView;
	private TextView pageAmountView;
	private TextView batchNoView;
	private TextView supplierView;
	private TextView pageInfoView;
	private TextView noteView;

	/**
	 * The same key is used to write the label in start and to read it in initData.
	 */
	private static final String EXTRA_DATA = "labelData";

	private void onBackClick(View v) {
		closeAct();
	}

	/**
	 * The caller must be a BaseOrientationActivity, because the launch goes through its
	 * startActWithIntent.
	 */
	public static void start(BaseOrientationActivity ctx, MaterialEntity.LabelListEntity data) {
		Intent intent = new Intent(ctx, GF_LabelCodeActivity.class);
		// stored through the Parcelable overload
		intent.putExtra(EXTRA_DATA, (Parcelable) data);
		ctx.startActWithIntent(intent);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		MaterialEntity.LabelListEntity data = (MaterialEntity.LabelListEntity) intent.getSerializableExtra(EXTRA_DATA);
		// If no label was passed, the views keep their layout text and nothing else happens.
		if (data != null) {
			materialNoView.setText(data.getMaterialNo());
			materialNameView.setText(data.getMaterialName());
			specView.setText(data.getSpec());
			pageAmountView.setText(data.getPageAmount());
			batchNoView.setText(data.getBatchNo());
			supplierView.setText(data.getSupplier());
			// For a system label the page text is always "1/1"; otherwise it is page over total,
			// so page 2 of 5 gives "2/5", which is then put into the page_info_label format.
			pageInfoView.setText(String.format(getString(R.string.page_info_label), (data.isSystem() ? "1" : data.getPage()) + "/" + (data.isSystem() ? "1" : data.getPageAll())));
			noteView.setText(String.format(getString(R.string.remark_format_label), data.getRemark()));
			// The remark text is always formatted, but its view is hidden when the remark is null
			// or empty.
			noteView.setVisibility(TextUtils.isEmpty(data.getRemark()) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void initEvent() {
		titleBar.getLlLeft().setOnClickListener(this::onBackClick);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_label_code;
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		titleBar = findViewById(R.id.titleBar);
		qrCodeView = findViewById(R.id.iv_qr_code);
		materialNoView = findViewById(R.id.tv_wl_label);
		materialNameView = findViewById(R.id.tv_wl_name);
		specView = findViewById(R.id.tv_wl_spec);
		pageAmountView = findViewById(R.id.tv_wl_num);
		batchNoView = findViewById(R.id.tv_wl_batch);
		supplierView = findViewById(R.id.tv_wl_supplier);
		pageInfoView = findViewById(R.id.tv_page_info);
		noteView = findViewById(R.id.tv_note);
	}
}
