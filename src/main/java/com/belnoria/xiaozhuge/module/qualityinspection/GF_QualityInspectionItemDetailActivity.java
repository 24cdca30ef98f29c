/*
 * Shows one quality-inspection item, lets the user edit its conclusion, remarks, photos and custom
 * fields, and submits them. initView binds the views, initData reads the intent extras and starts
 * loadDetail, and initEvent wires the listeners. initEvent reads checkStatus, so it relies on
 * initData having run first; a value of 3 makes the screen read-only. loadDetail fills the views
 * through bindConclusion and populateCustomFields and keeps the response in detailResult, which
 * hasChanges uses as the baseline. Save and Next run uploadAndSave, then onImagesUploaded, then
 * submitResult, which closes the screen, shows a hint, or moves to the next sibling. A sibling
 * with children opens in a child list; a leaf reloads in this same screen.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.ImagePreviewBuilder;
import app.span.SpannedText;

import com.belnoria.base.uri.Uri;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtils2;

import upload.UploadBatch;
import upload.UploadJsonUtils;

/**
 * View fields are bound once in initView. The per-item fields (currentItem, itemId, detailResult,
 * conclusionId) are replaced when showItemDetail moves to a sibling inside this screen.
 */
public class GF_QualityInspectionItemDetailActivity extends BaseOrientationActivity {


	private TitleBar titleBar;//标题栏
	private TextView itemNameView;//检查项名称
	private TextView conclusionView;//检查结果
	private ExtendEditText remarksEdit;//备注
	private LinearLayout customRoot;//自定义内容父布局
	private ZzImageBox imageBox;//图片区域
	private RelativeLayout conclusionLayout;//检查结果布局（最外层布局）
	private TextView descView;//描述
	private ImageView conclusionArrow;//检查结果布局下拉箭头
	private LinearLayout conclusionGroup;//检查结果选择类型布局
	private RadioGroup conclusionRadioGroup;//检查结果选择按钮布局
	private LinearLayout conclusionInputLayout;//检查结果输入框类型布局（布局整个editText,unitView）
	private ExtendEditText conclusionEdit;//检查结果输入框
	private TextView unitView;//检查结果单位
	private Button saveButton;
	private Button nextButton;
	private TextView mustInputFlag;//必填标记
	private TextView mustPicFlag;//图片至少上传一张标记
	private TextView standardText;//检查标准
	private TextView limitText;//检查限值

	private RelativeLayout standardLayout;//检查标准
	private View standardDivider;//检查标准底部横线
	private RelativeLayout limitLayout;//检查限值
	private View limitDivider;//检查限值底部横线
	private String qualityInspectionId;//单个质量检查id
	private QualityInspectionItemEntity currentItem;//当前质量检查项
	private List<QualityInspectionItemEntity> itemList;//当前质量检查项的同级检查项集合
	/**
	 * Comes from the "checkStatus" extra and defaults to 1 when the extra is absent. Only the
	 * value 3 changes behaviour.
	 */
	private int checkStatus;//检查状态（3：已检查，只读）
	private QualityInspectionItemDetailResult detailResult;//质量检查详情结果
	/**
	 * Used for every upload. It is replaced with a new batch after a submit that navigates on, and
	 * cleaned up in onDestroy.
	 */
	private UploadBatch imageUploader;
	/**
	 * Key for both the detail request and the submit request. showItemDetail overwrites it when
	 * moving to a sibling.
	 */
	private String itemId;//请求本质量检查详情的参数
	/**
	 * For the dropdown and radio types this holds the chosen option's id. For the input types, the
	 * conclusionEdit watcher stores the typed text here, so that text is what gets submitted.
	 */
	private String conclusionId;//检查结果id
	/**
	 * Backs the dropdown dialog. bindConclusion refills it only for conclusionType "0".
	 */
	private List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> optConclusions;

	/**
	 * Opens the child list for an entry that has children, passing its id as "pid". Request code 1
	 * makes onActivityResult close this screen when the child list returns.
	 */
	private void openItemActivity(QualityInspectionItemEntity itemEntity) {
		Intent intent = new Intent(context, GF_QualityInspectionItemActivity.class);
		intent.putExtra("pid", itemEntity.getItemId());
		intent.putExtra("qualityInspectionId", qualityInspectionId);
		intent.putExtra("checkStatus", checkStatus);
		startActWithIntentForResult(intent, 1);
	}

	/**
	 * Reuses this activity for a leaf sibling. It rewrites the intent extras so the intent matches
	 * the item now shown, swaps currentItem and itemId, then reloads with onItemInnerNav true.
	 * That way a failed load clears the previous item's values instead of leaving them on screen.
	 */
	private void showItemDetail(QualityInspectionItemEntity itemEntity) {
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
			setIntent(intent);
		}

		// The cast holds because itemList came from getParcelableArrayListExtra, which returns an
		// ArrayList.
		intent.putParcelableArrayListExtra("groupData", (ArrayList<QualityInspectionItemEntity>) itemList);
		intent.putExtra("data", itemEntity);
		intent.putExtra("qualityInspectionId", qualityInspectionId);
		intent.putExtra("checkStatus", checkStatus);

		//重新刷新
		currentItem = itemEntity;
		itemId = itemEntity.getItemId();

		//重新加载
		loadDetail(true);
	}

	/**
	 * Scans the list comparing item ids with equalsWithEmptyResult, using the false flag as given.
	 * The loop does not stop at the first hit, so the last match wins: for ids [a, b, a],
	 * searching a returns 2. The result is -1 when nothing matches.
	 */
	private int indexOfItem(List<QualityInspectionItemEntity> list, QualityInspectionItemEntity itemEntity) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			QualityInspectionItemEntity itemEntity1 = list.get(i);
			if (StringUtils.equalsWithEmptyResult(itemEntity1.getItemId(), itemEntity.getItemId(), false)) {
				index = i;
			}
		}

		return index;
	}

	/**
	 * 是否有改变 (结果、备注、拍照、自定义内容)
	 */
	private boolean hasChanges() {
		// With no loaded baseline, everything counts as changed, so saving stays possible after a
		// failed load.
		if (detailResult == null) {
			return true;
		}

		// Both conclusion ids go through equalsTreatingEmptyAsEqual, so an empty loaded id and a
		// null current id do not count as a change.
		if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getConclusionId(), conclusionId)) {
			return true;
		}

		// Remarks are compared after trimming, so added surrounding spaces alone are not a change.
		String remarks = remarksEdit.getText().toString().trim();
		if (!StringUtils.equalsTreatingEmptyAsEqual(detailResult.getNote(), remarks)) {
			return true;
		}

		List<Uri> allImagesCustomUri = imageBox.getAllImagesCustomUri();
		List<QualityInspectionItemDetailResult.PicsEntity> picsEntities = detailResult.getPics();
		// Counts are compared first. For example, with two loaded pictures of which the user
		// deleted one, 1 != 2 means changed.
		int size1 = allImagesCustomUri == null ? 0 : allImagesCustomUri.size();
		int size2 = picsEntities == null ? 0 : picsEntities.size();

		if (size1 != size2) {
			return true;
		}

		if (allImagesCustomUri != null && picsEntities != null) {
			for (int i = 0; i < size1; i++) {
				Uri uri = allImagesCustomUri.get(i);
				// An entry whose getAndroidUri is non-null counts as a change at once. Other
				// entries are compared by path against the loaded ossKey at the same position, so
				// a reorder also counts.
				if (uri.getAndroidUri() != null) {
					return true;
				}

				QualityInspectionItemDetailResult.PicsEntity picsEntity = picsEntities.get(i);
				if (!StringUtils.equalsTreatingEmptyAsEqual(uri.getPath(), picsEntity.getOssKey())) {
					return true;
				}
			}
		}

		// 自定义结果发生改变
		List<QualityInspectionItemDetailResult.CustomContentEntity> customs = detailResult.getCustomContent();
		int customCount = customs == null ? 0 : customs.size();
		// This depends on populateCustomFields having created one row per loaded entry, in the
		// same order. A row count that differs from the entry count is treated as a change.
		if (customCount != customRoot.getChildCount()) {
			return true;
		}
		for (int i = 0; i < customCount; i++) {
			// Each row's value is read from its tv_value edit and compared trimmed against the
			// trimmed loaded value.
			ExtendEditText valueEt = customRoot.getChildAt(i).findViewById(R.id.tv_value);
			String oldValue = customs.get(i).getValue();
			if (!StringUtils.equalsTreatingEmptyAsEqual(oldValue == null ? null : oldValue.trim(),
					valueEt.getText().toString().trim())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tapping the radio that is already selected unselects it: the id is cleared and the group's
	 * check removed. Otherwise the button's tag, set to the option's conclusionId in
	 * addConclusionRadioButtons, becomes the selection.
	 */
	private void onConclusionButtonClick(View v) {
		String tag = (String) v.getTag();
		if (tag != null && tag.equals(conclusionId)) {
			conclusionId = null;
			conclusionRadioGroup.clearCheck();
		} else {
			conclusionId = tag;
		}
	}

	private void onBackClick(View view) {
		closeAct();
	}

	private void onNextClick(View view) {
		// With no current item or no sibling list there is nowhere to go, so it behaves as the
		// last item.
		if (currentItem == null || itemList == null) {
			ToastUtils.showNormalToast(getString(R.string.last_item_hint));
			return;
		}

		int index = indexOfItem(itemList, currentItem);
		// Covers both "not found" (-1) and the last position. Only the real last position, on an
		// editable screen with changes, saves. It passes a null item so submitResult shows the
		// last-item hint instead of closing.
		if (index == -1 || index >= itemList.size() - 1) {
			if (checkStatus != 3 && index == itemList.size() - 1 && hasChanges()) {//如果没有改变过结果，就提示已经是最后一项了
				String remarks = remarksEdit.getText().toString().trim();
				String customJson = buildCustomContentJson();
				uploadAndSave(null, remarks, customJson, conclusionId, true);
			} else {
				ToastUtils.showNormalToast(getString(R.string.last_item_hint));
			}

			return;
		}

		// Next sibling in list order, after the last position whose id matches the current item.
		QualityInspectionItemEntity itemEntity = itemList.get(index + 1);

		// Unchanged or read-only items are not resubmitted. Otherwise submitResult does the
		// navigation after a successful save.
		if (checkStatus != 3 && hasChanges()) {//只有改变过，才需要真正保存
			String remarks = remarksEdit.getText().toString().trim();
			String customJson = buildCustomContentJson();
			uploadAndSave(itemEntity, remarks, customJson, conclusionId, true);
		} else {
			// Siblings with children open the child list; leaves reload in this screen.
			if (itemEntity.getHasChild()) {
				openItemActivity(itemEntity);
			} else {
				showItemDetail(itemEntity);
			}
		}
	}

	/**
	 * Saves even when hasChanges would report nothing changed. A null item and false flag make a
	 * successful submit show the success toast and close.
	 */
	private void onSaveClick(View view) {
		String remarks = remarksEdit.getText().toString().trim();
		String customJson = buildCustomContentJson();
		uploadAndSave(null, remarks, customJson, conclusionId, false);
	}

	private void onConclusionClick(View view) {
		showConclusionDialog();
	}

	/**
	 * 质量检查项详情数据
	 */
	private void loadDetail(boolean onItemInnerNav) {
		// The response passes through swapConclusionType on the mapping step before the observer
		// sees it.
		Requester.request(Api.getApi1().getQualityInspectionListDetails(UserUtils.getKey(), itemId))
				.netMap(response -> swapConclusionType(response))
				.subscribe(new ResponseObserver<QualityInspectionItemDetailResult>(this, getString(R.string.response_error)) {
					@Override
					public void dispose(int responseCode, @Nullable QualityInspectionItemDetailResult responseObj) {
						super.dispose(responseCode, responseObj);
						// A code below 1 or an empty body is a failure. The no-data toast is shown
						// only when the code itself was 1 or more.
						if (responseCode < 1 || responseObj == null) {
							if (responseCode >= 1) {
								ToastUtils.showNormalToast(getString(R.string.no_data_text));
							}

							if (onItemInnerNav) {//如果是内部子项列表跳转，那么就必须要清空所有数据
								detailResult = null;
								mustInputFlag.setVisibility(View.GONE);
								mustPicFlag.setVisibility(View.GONE);
								standardLayout.setVisibility(View.GONE);
								standardDivider.setVisibility(View.GONE);
								limitLayout.setVisibility(View.GONE);
								limitDivider.setVisibility(View.GONE);

								itemNameView.setText(null);
								remarksEdit.setText(null);

								standardText.setText(null);
								limitText.setText(null);
								descView.setText(null);

								bindConclusion(null);
								imageBox.removeAllImages();
							}

							return;
						}

						detailResult = responseObj;
						// The required-input and required-picture markers are shown only on an
						// editable screen.
						mustInputFlag.setVisibility(checkStatus != 3 && responseObj.isMustInput() ? View.VISIBLE : View.GONE);
						mustPicFlag.setVisibility(checkStatus != 3 && responseObj.isRequirePic() ? View.VISIBLE : View.GONE);

						itemNameView.setText(responseObj.getCheckContent());
						remarksEdit.setText(responseObj.getNote());
						descView.setText(responseObj.getDescribe());

						// Only conclusion types 2 and 3 show the standard and limit rows. The same
						// test decides red colouring in resolveValueColor.
						if ("2".equals(responseObj.getConclusionType()) ||
								"3".equals(responseObj.getConclusionType())) {
							standardLayout.setVisibility(View.VISIBLE);
							standardDivider.setVisibility(View.VISIBLE);
							limitLayout.setVisibility(View.VISIBLE);
							limitDivider.setVisibility(View.VISIBLE);

							standardText.setText(StringUtils.concatWithSeparator(responseObj.getStandard(), responseObj.getConclusionUnit(), ""));
							if (TextUtils.isEmpty(responseObj.getMaxValue()) && TextUtils.isEmpty(responseObj.getMinValue())) {
								limitText.setText(null);
							} else {
								//判断一下最大值和最小值是否为null
								String maxValue = TextUtils.isEmpty(responseObj.getMaxValue()) ? " " : responseObj.getMaxValue();
								// A missing bound becomes a single space, so the present bound
								// still appears on its side of the "~" separator. When both bounds
								// are empty, the limit text is cleared instead.
								String minValue = TextUtils.isEmpty(responseObj.getMinValue()) ? " " : responseObj.getMinValue();
								limitText.setText(StringUtils.concatWithSeparator(StringUtils.concatWithSeparator(minValue, maxValue, "~"),
										responseObj.getConclusionUnit(), ""));
							}

						} else {
							standardLayout.setVisibility(View.GONE);
							standardDivider.setVisibility(View.GONE);
							limitLayout.setVisibility(View.GONE);
							limitDivider.setVisibility(View.GONE);
						}

						// The conclusion is bound before the custom rows and images, which are
						// both rebuilt from scratch below.
						bindConclusion(responseObj);

						populateCustomFields(responseObj.getCustomContent());

						List<QualityInspectionItemDetailResult.PicsEntity> pics = responseObj.getPics();
						// Images from an earlier item are dropped first. The loaded ones are
						// recreated from each picture's ossKey.
						imageBox.removeAllImages();
						if (pics != null && pics.size() > 0) {
							List<com.belnoria.base.uri.Uri> imageUris = new ArrayList<>();
							for (QualityInspectionItemDetailResult.PicsEntity picsEntity : pics) {
								imageUris.add(com.belnoria.base.uri.Uri.parse(picsEntity.getOssKey()));
							}

							imageBox.addImagesWithUri(imageUris);
							// The uploader receives the box's list right after loading, before the
							// user adds or removes anything.
							imageUploader.setPendingLists(imageBox.getAllImagesCustomUri());
						}
					}
				}.setLoadingView(getString(R.string.please_wait)));
	}

	/**
	 * Runs as a mapping step on the request. swapChooseConclusionType is called only when the
	 * response is valid and has data. The same response object is returned in every case.
	 */
	private static Response<QualityInspectionItemDetailResult> swapConclusionType(Response response) throws Throwable {
		if (response.isValid()) {
			if (response.getData() != null) {
				((QualityInspectionItemDetailResult) response.getData()).swapChooseConclusionType();
			}

		}

		return response;
	}

	/**
	 * Hides Save, restyles Next as the main button, and blocks edits to the conclusion row,
	 * remarks and images. Custom rows are disabled separately in populateCustomFields.
	 */
	private void setReadOnlyMode() {
		saveButton.setVisibility(View.GONE);
		nextButton.setBackgroundResource(R.drawable.selector_bg_blue_to_dark_blue);
		nextButton.setTextColor(Color.WHITE);

		conclusionArrow.setVisibility(View.GONE);
		conclusionLayout.setEnabled(false);
		conclusionView.setHint("");

		remarksEdit.setEnabled(false);
		remarksEdit.setHint("");

		imageBox.setAddable(false);
		imageBox.setDeletable(false);
	}

	private void showConclusionDialog() {
		// Without options the tap does nothing. The chosen option arrives in onConclusionSelected.
		if (optConclusions != null && optConclusions.size() > 0) {
			DialogUtils.showListDialogAuto(context, optConclusions, this::onConclusionSelected);
		}
	}

	/**
	 * 提交质检项
	 *
	 * @param itemEntity  选中的质检项
	 * @param remarks     备注
	 * @param imageJson   图片数组
	 * @param customJson  自定义质检项
	 * @param conclusionId 结论id
	 * @param onNextClick 是否是下一项点击
	 */
	private void submitResult(final QualityInspectionItemEntity itemEntity, String remarks, String imageJson, String customJson,
							  String conclusionId, final boolean onNextClick) {
		Requester.request(Api.getApi1().submitQualityInspectionResult(UserUtils.getKey(), itemId, remarks, imageJson, customJson, conclusionId))
				.subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
					@Override
					public void dispose(int responseCode, @Nullable Object responseObj) {
						super.dispose(responseCode, responseObj);
						// The progress started in uploadAndSave is dismissed whether or not the
						// submit succeeded.
						cancelDelayShowPd();
						if (responseCode < 1) {
							return;
						}

						// Reached only on success.
						imageUploader.restoreSucceeded();

						// Set before any navigation, so the caller receives RESULT_OK even when
						// this screen stays open on a sibling.
						setResult(Activity.RESULT_OK);
						if (itemEntity != null) {
							// The finished batch is cleaned up and replaced, so the next item
							// starts its uploads from an empty batch.
							imageUploader.cleanupAsync();
							imageUploader = new UploadBatch();

							if (itemEntity.getHasChild()) {
								openItemActivity(itemEntity);
							} else {
								showItemDetail(itemEntity);
							}
						} else {
							// Next on the last item saves, then stays open with the hint.
							if (onNextClick) {
								ToastUtils.showNormalToast(getString(R.string.last_item_hint));
								return;
							}

							//保存完后关闭页面就行了
							ToastUtils.showNormalToast(getString(R.string.save_success));
							closeAct();
						}
					}
				});
	}

	/**
	 * 检查项上传和提交数据
	 *
	 * @param itemEntity  选中的质检项
	 * @param remarks     备注
	 * @param customJson  自定义质检项
	 * @param conclusionId 结论
	 * @param onNextClick 是否是下一项点击
	 */
	private void uploadAndSave(QualityInspectionItemEntity itemEntity, String remarks, String customJson,
							   String conclusionId, final boolean onNextClick) {
		// Remarks, custom JSON and conclusion are captured now, before the upload. Edits made
		// while the upload runs are not part of this submit.
		delayShowPd(getString(R.string.saving));
		List<Uri> allImagesCustomUri = imageBox.getAllImagesCustomUri();
		// All current box images go to the "spotCheck" upload. The callback receives the uploaded
		// list and a list named shouldDelete.
		imageUploader.uploadListAsync("spotCheck", (uploadedList, shouldDelete) -> onImagesUploaded(itemEntity, remarks, customJson, conclusionId, onNextClick, uploadedList, shouldDelete), allImagesCustomUri);
	}

	private void onImagesUploaded(QualityInspectionItemEntity itemEntity, String remarks, String customJson, String conclusionId, boolean onNextClick, List uploadedList, List shouldDelete) {
		// A non-empty shouldDelete list stops the save with a failure toast. Nothing is submitted
		// in that case.
		if (shouldDelete != null && !shouldDelete.isEmpty()) {
			cancelDelayShowPd();
			ToastUtils.showNormalToast(getString(R.string.save_failed));
			return;
		}
		String imageJson = UploadJsonUtils.buildUploadJson(uploadedList);
		submitResult(itemEntity, remarks, imageJson, customJson, conclusionId, onNextClick);
	}

	/**
	 * Returns null when there are no custom rows. Otherwise it returns an array with one
	 * title/value/type object per row, in row order. For example, title "Temp" with value " 12.5 "
	 * on a number field tagged "2" gives {"title":"Temp","value":"12.5","type":"2"}.
	 */
	private String buildCustomContentJson() {
		int childCount = customRoot.getChildCount();
		if (childCount == 0) {
			return null;
		}

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < childCount; i++) {
			View child = customRoot.getChildAt(i);
			TextView titleTv = child.findViewById(R.id.tv_title);
			ExtendEditText valueTv = child.findViewById(R.id.tv_value);
			int inputType = valueTv.getInputType();
			// Masking keeps only the input class, so number flags such as signed or decimal do not
			// affect the comparison.
			final int type = inputType & InputType.TYPE_MASK_CLASS;

			String typeStr;
			if (type == InputType.TYPE_CLASS_NUMBER) {//数字小数都有可能，这里需要进行解析，是否包含小数点
				// Number fields keep the loaded type stored on the field: '2' stays '2', any other
				// number field is sent as '1', and non-number fields as '0'.
				if ("2".equals(valueTv.getTag(R.id.tv_value))) {//包含小数点
					typeStr = "2";
				} else {//不包含小数点
					typeStr = "1";
				}

			} else {
				typeStr = "0";
			}

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("title", titleTv.getText().toString().trim());
				jsonObject.put("value", valueTv.getText().toString().trim());
				jsonObject.put("type", typeStr);
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonArray.toString();
	}

	private void populateCustomFields(List<QualityInspectionItemDetailResult.CustomContentEntity> contentEntityList) {
		// Rows from any earlier item are always removed first, including when the new list is
		// empty.
		customRoot.removeAllViews();
		if (contentEntityList == null || contentEntityList.size() == 0) {
			return;
		}

		for (QualityInspectionItemDetailResult.CustomContentEntity contentEntity : contentEntityList) {
			String title = contentEntity.getTitle();
			String value = contentEntity.getValue();
			String type = contentEntity.getType();

			// The row is inflated without attaching and then added, so its layout params come from
			// customRoot. Rows are appended after the previous rows were removed above.
			View view = LayoutInflater.from(context).inflate(R.layout.item_spot_check_detail_custom, customRoot, false);
			customRoot.addView(view);
			TextView titleTv = view.findViewById(R.id.tv_title);
			titleTv.setText(title);

			ExtendEditText valueEt = view.findViewById(R.id.tv_value);
			// The server type is stored on the edit under the key R.id.tv_value.
			// buildCustomContentJson reads it back to tell "2" from other number fields.
			valueEt.setTag(R.id.tv_value, type);

			if (checkStatus == 3) {
				//置灰
				valueEt.setEnabled(false);
			} else {
				// Types 1 and 2 both get signed decimal input. Read-only rows keep the layout's
				// input type and are only disabled.
				if ("1".equals(type) || "2".equals(type)) {
					valueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					valueEt.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}

			// The value is set after the input type has been chosen.
			valueEt.setText(value);
		}
	}

	/**
	 * 添加检查结果选项按钮
	 *
	 * @param items 检查结果选项
	 */
	private void addConclusionRadioButtons(List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> items) {
		if (items == null || items.size() == 0) {
			return;
		}

		// Sizes are converted with ScreenUtils2 from fixed dp and sp values on each call.
		int radioPadding = ScreenUtils2.dpToPx(20);
		float radioTextSize = ScreenUtils2.spToPx(31.0F);
		int radioHeight = ScreenUtils2.dpToPx(65);
		int radioMarginStart = ScreenUtils2.dpToPx(39);
		int radioMinWidth = ScreenUtils2.dpToPx(130);

		for (int i = 0; i < items.size(); i++) {
			QualityInspectionItemDetailResult.ListOptConclusionsEntity resultItem = items.get(i);
			RadioButton button = new RadioButton(context);
			// Ids are 100 plus the position, giving each radio in the group its own id.
			button.setId(100 + i);
			button.setTag(resultItem.getConclusionId());
			button.setText(resultItem.getConclusionName());

			// With the "hex" type, the unchecked state uses the gray outline. The checked state is
			// a rounded fill in the option's typeValue colour, falling back to text_color_blue
			// when that value cannot be parsed.
			if (!TextUtils.isEmpty(resultItem.getBgType()) &&
					"hex".equals(resultItem.getBgType())) {
				StateListDrawable background = new StateListDrawable();
				Drawable unselectedBg = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
				background.addState(new int[] {-android.R.attr.state_checked}, unselectedBg);

				Drawable selectedBg;
				GradientDrawable selectedDrawable = new GradientDrawable();
				selectedDrawable.setShape(GradientDrawable.RECTANGLE);
				selectedDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200.0F));
				int color = ResourceUtils.parseColorOrDefault(resultItem.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue));
				selectedDrawable.setColor(color);
				selectedBg = selectedDrawable;

				background.addState(new int[] {android.R.attr.state_checked}, selectedBg);
				button.setBackground(background);
			} else {
				button.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
			}

			button.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);
			button.setPadding(radioPadding, 0, radioPadding, 0);
			button.setMinimumWidth(radioMinWidth);
			// Pre-checks the option whose id equals the loaded conclusionId.
			button.setChecked(conclusionId != null && conclusionId.equals(resultItem.getConclusionId()));

			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, radioHeight);
			button.setLayoutParams(layoutParams);
			// Both the left margin and the start margin are set to the same value.
			layoutParams.leftMargin = radioMarginStart;
			layoutParams.setMarginStart(radioMarginStart);

			conclusionRadioGroup.addView(button);

			// Clicks go to onConclusionButtonClick, which lets a second tap unselect the option.
			button.setOnClickListener(this::onConclusionButtonClick);
		}
	}

	/**
	 * 检查结果颜色
	 */
	private int resolveValueColor(QualityInspectionItemDetailResult itemDetail, String conclusion) {
		boolean hasStandard = "2".equals(itemDetail.getConclusionType()) ||
				"3".equals(itemDetail.getConclusionType());

		int valueColor;
		if (hasStandard) {
			double value = NumberFormatUtils.parseDouble(conclusion);

			//比较值与最大最小值之间的大小
			if (!TextUtils.isEmpty(itemDetail.getMinValue()) &&
					value < NumberFormatUtils.parseDouble(itemDetail.getMinValue())) {
				valueColor = ResourceUtils.getColor(R.color.text_color_red);
			} else if (!TextUtils.isEmpty(itemDetail.getMaxValue()) &&
					value > NumberFormatUtils.parseDouble(itemDetail.getMaxValue())) {
				valueColor = ResourceUtils.getColor(R.color.text_color_red);
			} else {
				valueColor = ResourceUtils.getColor(R.color.text_color_666);
			}

		} else {
			valueColor = ResourceUtils.getColor(R.color.text_color_666);
		}

		return valueColor;
	}

	/**
	 * 检查结果
	 */
	public void bindConclusion(QualityInspectionItemDetailResult itemDetail) {
		// A missing detail and a read-only screen share the display-only path: the dropdown row is
		// shown as plain text and cannot be tapped.
		if (itemDetail == null || checkStatus == 3) {
			conclusionLayout.setEnabled(false);
			conclusionRadioGroup.setVisibility(View.GONE);
			conclusionGroup.setVisibility(View.VISIBLE);
			conclusionInputLayout.setVisibility(View.GONE);

			if (itemDetail == null) {
				// Clearing the id here keeps a failed in-place reload from keeping the previous
				// item's conclusion.
				conclusionId = null;
				conclusionView.setText(null);
			} else {
				conclusionId = itemDetail.getConclusionId();
				String conclusionText = itemDetail.getNameConclusion();
				String unitText = itemDetail.getConclusionUnit();
				// With no value, only the unit is shown, in gray.
				if (TextUtils.isEmpty(conclusionText)) {
					conclusionView.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
					conclusionView.setText(unitText);
				} else {
					int valueColor = resolveValueColor(itemDetail, conclusionText);
					if (TextUtils.isEmpty(unitText)) {
						conclusionView.setTextColor(valueColor);
						conclusionView.setText(conclusionText);
					} else {
						// The value and unit are drawn as one span: the value in its range colour,
						// the unit in gray.
						SpannedText.EasySpanBuilder.create().append(conclusionText)
								.setTextColor(valueColor).append(unitText)
								.setTextColor(ResourceUtils.getColor(R.color.text_color_666)).applyTo(conclusionView);
					}

				}
			}

		} else {
			// Editable path: the loaded id becomes the current selection, and conclusionType picks
			// one of three widgets.
			conclusionId = itemDetail.getConclusionId();

			String conclusionType = itemDetail.getConclusionType();

			if ("0".equals(conclusionType)) {//0下拉选择，使用的是conclusionGroup
				conclusionLayout.setEnabled(true);
				conclusionRadioGroup.setVisibility(View.GONE);
				conclusionGroup.setVisibility(View.VISIBLE);
				conclusionInputLayout.setVisibility(View.GONE);

				conclusionView.setText(itemDetail.getNameConclusion());

				// Options are replaced for each item, so the dialog never shows another item's
				// choices.
				optConclusions.clear();
				List<QualityInspectionItemDetailResult.ListOptConclusionsEntity> listOptConclusions = itemDetail.getListOptConclusions();
				if (listOptConclusions != null && listOptConclusions.size() > 0) {
					optConclusions.addAll(listOptConclusions);
				}

			} else if ("4".equals(conclusionType)) {//4点击选择，使用的是radioGroup
				conclusionRadioGroup.setVisibility(View.VISIBLE);
				conclusionGroup.setVisibility(View.GONE);
				conclusionInputLayout.setVisibility(View.GONE);

				conclusionLayout.setEnabled(false);
				// Old radios and the old check are removed before rebuilding for this item.
				conclusionRadioGroup.removeAllViews();

				conclusionRadioGroup.clearCheck();
				addConclusionRadioButtons(itemDetail.getListOptConclusions());
			} else {//其余类型使用的是conclusionInputLayout，2/3为数值输入
				conclusionLayout.setEnabled(false);
				conclusionRadioGroup.setVisibility(View.GONE);
				conclusionGroup.setVisibility(View.GONE);
				conclusionInputLayout.setVisibility(View.VISIBLE);

				// On an editable screen, this setText fires the watcher added in initEvent, so
				// conclusionId becomes the shown conclusion text.
				conclusionEdit.setText(itemDetail.getNameConclusion());
				unitView.setText(itemDetail.getConclusionUnit());
				conclusionEdit.setTextColor(resolveValueColor(itemDetail, itemDetail.getNameConclusion()));
				if ("2".equals(conclusionType) || "3".equals(conclusionType)) {
					conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				// Recolours the value on each edit through resolveValueColor, using this item's
				// bounds.
				conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						super.afterTextChanged(s);
						String value = s.toString();

						//根据值动态设置颜色，红色表示超范围
						conclusionEdit.setTextColor(resolveValueColor(itemDetail, value));
					}
				});
			}
		}
	}

	@Override
	public void initData() {
		// All item context comes from intent extras; showItemDetail rewrites the same extras when
		// moving to a sibling.
		qualityInspectionId = getIntent().getStringExtra("qualityInspectionId");
		currentItem = getIntent().getParcelableExtra("data");
		itemList = getIntent().getParcelableArrayListExtra("groupData");
		checkStatus = getIntent().getIntExtra("checkStatus", 1);

		// Without a "data" extra, itemId stays null and the detail request is sent with it.
		itemId = currentItem == null ? null : currentItem.getItemId();

		// The uploader and the option list are created before loadDetail because its callback uses
		// both.
		imageUploader = new UploadBatch();
		optConclusions = new ArrayList<>();

		loadDetail(false);
	}

	@Override
	public void initEvent() {
		titleBar.getLlLeft().setOnClickListener(this::onBackClick);

		imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
			@Override
			public void onImageReleased() {
				// Allows up to 8 images in total. For example, with 3 in the box the picker may
				// return up to 5.
				choosePhotoFrom(8 - imageBox.getCount());
			}

			@Override
			public void onImageLoaded(int index, Uri uri) {
				// Removes the image at that index from the box.
				imageBox.removeImage(index);
			}

			@Override
			public void onImageTappedWithView(int index, Uri uri, ImageView imageView) {
				// Previews all box images, starting at the tapped one.
				ImagePreviewBuilder.fromActivity(GF_QualityInspectionItemDetailActivity.this)
						.setImageList(imageBox.getAllImagesCustomUri())
						.setPosition(index)
						.showFromView(imageBox);
			}
		});

		nextButton.setOnClickListener(this::onNextClick);

		// A read-only screen gets only Back, Next and image preview. The edit listeners below are
		// attached only when editable.
		if (checkStatus == 3) {
			setReadOnlyMode();
		} else {
			saveButton.setOnClickListener(this::onSaveClick);

			conclusionLayout.setOnClickListener(this::onConclusionClick);

			conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					// For the input conclusion types, the typed text itself becomes conclusionId
					// and is sent as the conclusion.
					conclusionId = s.toString();
				}
			});

			remarksEdit.addTextChangedListener(new com.belnoria.xiaozhuge.ui.listener.TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					// Posted so that getLineCount reflects the new text's layout. A single line is
					// aligned to the end, and multiple lines to the start.
					remarksEdit.post(this::updateAlignment);
				}

				private void updateAlignment() {
					if (remarksEdit.getLineCount() <= 1) {
						remarksEdit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
					} else {
						remarksEdit.setGravity(Gravity.CENTER_VERTICAL);
					}
				}
			});
		}
	}

	@Override
	public void initView(@Nullable Bundle savedInstanceState) {
		// Binds every view field. The other methods use these fields, so the later steps depend on
		// this running first.
		titleBar = findViewById(R.id.titleBar);
		itemNameView = findViewById(R.id.tv_spot_check_item);

		conclusionView = findViewById(R.id.tv_conclusion);
		remarksEdit = findViewById(R.id.et_remarks);
		customRoot = findViewById(R.id.ll_custom_root);
		imageBox = findViewById(R.id.image_box);
		conclusionLayout = findViewById(R.id.rl_conclusion);
		descView = findViewById(R.id.tv_desc);
		conclusionArrow = findViewById(R.id.iv_conclusion);
		conclusionGroup = findViewById(R.id.ll_conclusion);
		conclusionRadioGroup = findViewById(R.id.rg_conclusion);
		conclusionInputLayout = findViewById(R.id.ll_conclusion_input);
		conclusionEdit = findViewById(R.id.et_conclusion);
		unitView = findViewById(R.id.tv_unit);
		saveButton = findViewById(R.id.btn_save);
		nextButton = findViewById(R.id.btn_next);
		mustInputFlag = findViewById(R.id.tv_must_input_flag);
		mustPicFlag = findViewById(R.id.tv_must_pic_flag);
		standardText = findViewById(R.id.tv_standard);
		limitText = findViewById(R.id.tv_limit);

		standardLayout = findViewById(R.id.rl_standard);
		standardDivider = findViewById(R.id.v_standard);
		limitLayout = findViewById(R.id.rl_limit);
		limitDivider = findViewById(R.id.v_limit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 1 comes from openItemActivity. OK is passed up to this screen's caller, and the
		// screen closes whatever the child returned.
		if (requestCode == 1) {//itemActivity返回值
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
			}

			closeAct();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whatever the current batch still holds when the screen is destroyed.
		imageUploader.cleanupAsync();
	}

	@Override
	public void onPhotoChosen(@NonNull Uri uri) {
		super.onPhotoChosen(uri);
		// Picked photos join the box next to the loaded ones and are uploaded on the next save.
		imageBox.addImage(uri);
	}

	@Override
	public void onPhotoTaken(@NonNull Uri uri) {
		super.onPhotoTaken(uri);
		imageBox.addImage(uri);
	}

	@Override
	public int getLayoutId() {
		return R.layout.gf_activity_quality_inspection_item_detail;
	}

	/**
	 * Dialog callback for the dropdown type. It shows the option's name and stores its id;
	 * detailResult is untouched, so hasChanges still compares against the loaded id.
	 */
	private void onConclusionSelected(int index, QualityInspectionItemDetailResult.ListOptConclusionsEntity option) {
		conclusionView.setText(option.getConclusionName());
		conclusionId = option.getConclusionId();
	}
}
