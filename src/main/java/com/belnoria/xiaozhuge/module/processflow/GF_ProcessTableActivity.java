/*
 * Builds a form screen from a list of request parameters passed in the launching intent, lets the
 * user fill it in, and sends it to a server endpoint. initData reads the extras and calls
 * addParamViews, which inflates one row per parameter into tableLayout and tags each row's value
 * view with the parameter name and type; picked choice and date values are stored in a third tag.
 * On submit, the images in every image box are uploaded first on an IO thread, and submitForm
 * merges the resulting map with every row's value before sending a GET or a POST. The relativeId,
 * processId and buttonId fields go with every option-list request and with the final submission.
 * Every request is tagged with the activity class, so onDestroy can cancel them all.
 */
package com.belnoria.xiaozhuge.module.processflow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.model.FlowItemListResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.processflow.model.GetActionInfoForButtonEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import callback.StringResponseCallback;
import com.lzy.okgo.OkGo;
import app.image.ImagePreviewBuilder;
import app.net.ApiResult;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import com.belnoria.xiaozhuge.common.utils.CollectionUtils;
import screen.ScreenUtils;

import upload.UploadBatch;
import upload.UploadJsonUtils;
import upload.UploadResult;

/**
 * 表单
 */
public class GF_ProcessTableActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout tableLayout;
    private Button submitButton;
    /**
     * Batch uploader that uploadImages calls on a background thread; onDestroy asks it to clean up
     * asynchronously.
     */
    private UploadBatch uploader;
    /**
     * Every image box added by addImageParamView, in form order; uploadImages walks this list
     * rather than the layout.
     */
    private List<ZzImageBox> imageBoxes;
    /**
     * Image box whose add slot was tapped last; onPhotoChosen and onPhotoTaken append the picked
     * image to it, so each pick lands in the box that asked for it.
     */
    private ZzImageBox currentImageBox;
    /**
     * Compared with the exact lowercase string "get" in submitForm; any other value, including
     * null, sends a POST.
     */
    private String httpMethod;
    /**
     * Parameter definitions from the intent; when this is null or empty the form gets no rows.
     */
    private ArrayList<GetActionInfoForButtonEntity.ReqParamsEntity> reqParams;
    /**
     * Sent as the id parameter, together with processId and buttonId, on option-list requests and
     * on the final submission.
     */
    private String relativeId;
    private String processId;
    private String buttonId;
    /**
     * Path appended to the server address for the final submission.
     */
    private String url;

    /**
     * Needs titleBar and tableLayout already set by initView, since it writes the title and adds
     * rows to the layout.
     */
    @Override
    public void initData() {
        httpMethod = getIntent().getStringExtra("httpMethod");
        titleBar.getTvTitle().setText(getIntent().getStringExtra("title"));
        reqParams = getIntent().getParcelableArrayListExtra("reqParams");
        relativeId = getIntent().getStringExtra("relativeId");
        processId = getIntent().getStringExtra("processId");
        buttonId = getIntent().getStringExtra("btnId");
        url = getIntent().getStringExtra("url");
        uploader = new UploadBatch();
        imageBoxes = new ArrayList<>();
        // imageBoxes must exist before this call, because image rows add themselves to it while
        // they are built.
        addParamViews();
    }

    /**
     * Adds one row per parameter in list order, so the form order and the order in which
     * submitForm reads rows both follow reqParams.
     */
    private void addParamViews() {
        if (reqParams == null || reqParams.size() <= 0) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (GetActionInfoForButtonEntity.ReqParamsEntity reqParam : reqParams) {
            // Types 0, 1 and 2 share the text row with different keyboards: plain text, integer,
            // and decimal number. Type 3 is a fetched single choice, 4 a fetched multi-choice and
            // 5 an image box; any other value reaches default and adds nothing here.
            switch (reqParam.getParamType()) {
                case 0:
                    addInputParamView(layoutInflater, reqParam, InputType.TYPE_CLASS_TEXT);
                    break;
                case 1:
                    addInputParamView(layoutInflater, reqParam, InputType.TYPE_CLASS_NUMBER);
                    break;
                case 2:
                    addInputParamView(layoutInflater, reqParam, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case 3:
                    addSingleChooseParamView(layoutInflater, reqParam);
                    break;
                case 4:
                    addMultiChooseParamView(layoutInflater, reqParam);
                    break;
                case 5:
                    addImageParamView(layoutInflater, reqParam);
                    break;
                default:
                    break;
            }
            // Date types 61 to 63 reuse the single-choice row, and onSingleChooseClick later sends
            // any type other than 3 to the time picker. A type matched by neither switch gets no
            // row, so it is never submitted.
            switch (reqParam.getParamType()) {
                case 61: //年月日
                case 62: //年月日时分
                case 63: //年月日时分秒
                    addSingleChooseParamView(layoutInflater, reqParam);
                    break;
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        tableLayout = findViewById(R.id.ll_table);
        submitButton = findViewById(R.id.btn_submit);
    }

    @SuppressLint("SetTextI18n")
    private void addImageParamView(LayoutInflater layoutInflater, GetActionInfoForButtonEntity.ReqParamsEntity reqParam) {
        // Inflating with a null parent means the row does not take layout params from tableLayout.
        View view = layoutInflater.inflate(R.layout.layout_table_img, null);
        ScreenUtils.scaleView(view);
        TextView mustView = view.findViewById(R.id.tv_must);
        // INVISIBLE keeps the marker's space, so optional rows are laid out with the same width as
        // required ones.
        mustView.setVisibility(reqParam.isMust() ? View.VISIBLE : View.INVISIBLE);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(reqParam.getParamDescription());

        ZzImageBox imageBox = view.findViewById(R.id.view_value);
        // submitForm reads these name and type tags back. The image box also carries the
        // view_value id, which is why submitForm must skip type 5.
        imageBox.setTag(R.id.dispose_param_name, reqParam.getParamName());
        imageBox.setTag(R.id.dispose_param_type, reqParam.getParamType());
        imageBoxes.add(imageBox);
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                currentImageBox = imageBox;
                // Asks for at most the slots left under an eight-image limit; with 3 images
                // already in the box, up to 5 more can be picked.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri uri) {
                // This callback removes the image at the given position from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri uri, ImageView view) {
                // The preview opens on all images of this box, starting from the tapped one.
                ImagePreviewBuilder.fromActivity(GF_ProcessTableActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
        tableLayout.addView(view);
    }

    /**
     * Text rows keep their value in the text itself; submitForm reads and trims getText rather
     * than a value tag.
     */
    private void addInputParamView(LayoutInflater layoutInflater, GetActionInfoForButtonEntity.ReqParamsEntity reqParam, int inputType) {
        View view = layoutInflater.inflate(R.layout.layout_table_input, null);
        ScreenUtils.scaleView(view);
        TextView mustView = view.findViewById(R.id.tv_must);
        mustView.setVisibility(reqParam.isMust() ? View.VISIBLE : View.INVISIBLE);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(reqParam.getParamDescription());

        ExtendEditText valueView = view.findViewById(R.id.view_value);
        valueView.setTag(R.id.dispose_param_name, reqParam.getParamName());
        valueView.setTag(R.id.dispose_param_type, reqParam.getParamType());
        String defValue = reqParam.getDefValue();
        // A null default leaves the field empty; any non-null default, even an empty one, is set
        // as given.
        if (defValue != null) {
            valueView.setText(defValue);
        }
        valueView.setInputType(inputType);
        tableLayout.addView(view);
    }

    /**
     * A tap anywhere on the row, not only on the value text, opens the list through
     * showMultiChooseList.
     */
    private void addMultiChooseParamView(LayoutInflater layoutInflater, GetActionInfoForButtonEntity.ReqParamsEntity reqParam) {
        View view = layoutInflater.inflate(R.layout.layout_table_multi_choose, null);
        ScreenUtils.scaleView(view);
        TextView mustView = view.findViewById(R.id.tv_must);
        mustView.setVisibility(reqParam.isMust() ? View.VISIBLE : View.INVISIBLE);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(reqParam.getParamDescription());

        TextView valueView = view.findViewById(R.id.view_value);
        valueView.setHint(getString(R.string.please_choose) + reqParam.getParamDescription());
        valueView.setTag(R.id.dispose_param_name, reqParam.getParamName());
        valueView.setTag(R.id.dispose_param_type, reqParam.getParamType());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiChooseList(reqParam, valueView, v);
            }
        });
        tableLayout.addView(view);
    }

    /**
     * Serves both type 3 lists and the date types 61 to 63; the click handler picks the action by
     * type.
     */
    private void addSingleChooseParamView(LayoutInflater layoutInflater, GetActionInfoForButtonEntity.ReqParamsEntity reqParam) {
        View view = layoutInflater.inflate(R.layout.layout_table_single_choose, null);
        ScreenUtils.scaleView(view);
        TextView mustView = view.findViewById(R.id.tv_must);
        mustView.setVisibility(reqParam.isMust() ? View.VISIBLE : View.INVISIBLE);

        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(reqParam.getParamDescription());

        TextView valueView = view.findViewById(R.id.view_value);
        valueView.setHint(getString(R.string.please_choose) + reqParam.getParamDescription());
        valueView.setTag(R.id.dispose_param_name, reqParam.getParamName());
        valueView.setTag(R.id.dispose_param_type, reqParam.getParamType());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleChooseClick(reqParam, valueView, v);
            }
        });
        tableLayout.addView(view);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * The six flags choose which picker columns show, in the order the format patterns follow:
     * year, month, day, hour, minute, second. Type 63 and any unknown type show all six and keep
     * seconds in the format.
     */
    private void showTimePicker(int type, boolean must, String paramDescription, TextView valueView) {
        boolean[] types;
        String format;
        switch (type) {
            default:
            case 63:
                types = new boolean[]{true, true, true, true, true, true};
                format = "yyyy-MM-dd HH:mm:ss";
                break;
            case 62:
                types = new boolean[]{true, true, true, true, true, false};
                format = "yyyy-MM-dd HH:mm";
                break;
            case 61:
                types = new boolean[]{true, true, true, false, false, false};
                format = "yyyy-MM-dd";
                break;
        }
        String title = getString(R.string.please_choose);
        if (!TextUtils.isEmpty(paramDescription)) {
            title += paramDescription;
        }
        // Required fields get a plain cancel button. Optional ones get a not-specified button, and
        // tapping it clears both the shown text and the value tag, so the field is submitted as
        // null.
        String btnText = getString(must ? R.string.cancel_text : R.string.not_specified_label);
        // This copy is needed because format is assigned inside the switch, so it is not
        // effectively final and the lambda cannot capture it.
        String finalFormat = format;
        DialogUtils.showTimePop(context, title, types, Calendar.getInstance(),
                btnText, date -> setDateText(finalFormat, valueView, date),
                new SimpleTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        if (!must) {
                            valueView.setText(null);
                            valueView.setTag(R.id.dispose_param_value, null);
                        }
                    }
                });
    }

    /**
     * Text and value tag get the same formatted string, so what the user sees is exactly what
     * submitForm sends.
     */
    private static void setDateText(String dateFormat, TextView targetView, Date date) {
        String formatDate = DateTimeUtils.formatDate(date, dateFormat);
        targetView.setText(formatDate);
        targetView.setTag(R.id.dispose_param_value, formatDate);
    }

    /**
     * Optional fields get a not-required suffix in the dialog title; the plain description is
     * passed separately for the hint.
     */
    private void showMultiChooseList(GetActionInfoForButtonEntity.ReqParamsEntity reqParam, TextView valueView, View v) {
        requestMultiChooseItems(reqParam.getParamDescription() + (reqParam.isMust() ? ""
                        : "(" + getString(R.string.not_must_input) + ")"),
                reqParam.isMust(), reqParam.getListUrl(), reqParam.getParamDescription(), valueView);
    }

    private void onSingleChooseClick(GetActionInfoForButtonEntity.ReqParamsEntity reqParam, TextView valueView, View v) {
        // Type 3 fetches options from the parameter's list URL; any other type that reaches here
        // is a date type and opens the picker.
        if (reqParam.getParamType() == 3) {
            requestSingleChooseItems(reqParam.getParamDescription() + (reqParam.isMust() ? ""
                            : "(" + getString(R.string.not_must_input) + ")"),
                    reqParam.isMust(), reqParam.getListUrl(), reqParam.getParamDescription(), valueView);
        } else {
            showTimePicker(reqParam.getParamType(), reqParam.isMust(), reqParam.getParamDescription(), valueView);
        }
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * Cancels every pending request tagged with this activity class, which covers both option-list
     * requests and the submission.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDelayShowPd();
        OkGo.getInstance().cancelTag(GF_ProcessTableActivity.class);
        // The null check covers a destroy that happens before initData has created the uploader.
        if (uploader != null) {
            uploader.cleanupAsync();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_process_table;
    }

    @Override
    public void onPhotoChosen(@NonNull Uri uri) {
        super.onPhotoChosen(uri);
        // The photo is added only when an image box started the pick; with a null currentImageBox
        // it is dropped.
        if (currentImageBox != null) {
            currentImageBox.addImage(uri);
        }
    }

    @Override
    public void onPhotoTaken(@NonNull Uri uri) {
        super.onPhotoTaken(uri);
        if (currentImageBox != null) {
            currentImageBox.addImage(uri);
        }
    }

    /**
     * Wraps the upload in a one-item Observable, so uploadImages runs on an IO thread and
     * submitForm then runs on the main thread with its map. Any exception from uploading goes to
     * onUploadFailed, and the form is not sent. The emitted 1 only starts the chain and is
     * ignored.
     */
    @SuppressLint("CheckResult")
    private void submit() {
        delayShowPd(getString(R.string.please_wait));
        addDisposable(Observable.just(1)
                .map(this::uploadImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::submitForm, this::onUploadFailed));
    }

    @Nullable
    private Map uploadImages(Integer i) throws Throwable {
        if (imageBoxes.size() == 0) {
            return new HashMap();
        }
        // Boxes without images are skipped, so uploadUris and uploadBoxes line up with each other
        // but not with imageBoxes. For example, boxes A (2 images), B (none) and C (1 image) give
        // uploadUris [[A1, A2], [C1]] and uploadBoxes [A, C].
        List<List<Uri>> uploadUris = new ArrayList<>();
        List<ZzImageBox> uploadBoxes = new ArrayList<>();
        boolean hasUploadUri = false;
        for (ZzImageBox imageBox : imageBoxes) {
            List<Uri> allImagesCustomUri = imageBox.getAllImagesCustomUri();
            if (allImagesCustomUri != null && allImagesCustomUri.size() > 0) {
                uploadUris.add(allImagesCustomUri);
                uploadBoxes.add(imageBox);
                hasUploadUri = true;
            }
        }
        if (!hasUploadUri) {
            return new HashMap();
        }
        // This is a blocking call, which is why the method must run off the main thread.
        List<UploadResult> uploadResults = uploader.uploadBatchSync("unknown", uploadUris);
        Map<String, String> urls = new HashMap<>();
        // The upload results are read by each box's position among the boxes that had images. A
        // box whose upload gives no JSON adds no entry, and its parameter is left out of the request.
        for (int j = 0; j < uploadBoxes.size(); j++) {
            ZzImageBox imageBox = uploadBoxes.get(j);
            String paramName = (String) imageBox.getTag(R.id.dispose_param_name);
            UploadResult uploadResult = uploadResults.get(j);
            String uploadJson = UploadJsonUtils.buildUploadJson(uploadResult.getSucceededUris());
            if (uploadJson != null) {
                urls.put(paramName, uploadJson);
            }
        }
        // In RxJava 3 a null returned from map becomes a NullPointerException, so this case ends
        // in onUploadFailed instead of submitForm.
        if (urls.size() == 0) {
            return null;
        }
        return urls;
    }

    /**
     * Hides the progress and shows the upload-failed toast; the form stays on screen unsent.
     */
    private void onUploadFailed(Throwable throwable) throws Throwable {
        cancelDelayShowPd();
        ToastUtils.showNormalToast(getString(R.string.pic_upload_failed));
    }

    /**
     * Fetches options from the server address plus listUrl, with the same language and process
     * parameters the submission uses. Response code "1" means success; any other code shows the
     * server message.
     */
    private void requestMultiChooseItems(String title, boolean must, String listUrl, String paramDescription, TextView targetView) {
        delayShowPd(ResourceUtils.getPleaseWaitText());
        GetRequest<String> getRequest = OkGo.<String>get(SwitchServerUtils.getServerIp() + listUrl)
                .params("key", LanguageUtils.getLanguageName(), new boolean[0])
                .params("id", relativeId, new boolean[0])
                .params("processId", processId, new boolean[0])
                .params("buttonId", buttonId, new boolean[0])
                .params("type", "Android", new boolean[0])
                .params("language", LanguageUtils.getLanguageCode(), new boolean[0])
                .tag(GF_ProcessTableActivity.class);
        getRequest.execute(new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> response) {
                super.onError(response);
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> response) {
                cancelDelayShowPd();
                String body = response.getBody();
                FlowItemListResult result = null;
                try {
                    result = GlobalGson.GSON.fromJson(body, FlowItemListResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                // A body that fails to parse leaves result null and shows the generic error.
                if (result == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                if (!"1".equals(result.getCode())) {
                    ToastUtils.showNormalToast(result.getMsg());
                    return;
                }
                List<FlowItemListResult.DataEntity> data = result.getData();
                // The data goes straight to showSingleChooseDialog with no empty-list check here.
                // On confirm, the item's id becomes the value tag and its name the shown text.
                showSingleChooseDialog(title,
                        must, data, null, null,
                        getString(R.string.please_choose) + paramDescription, true, new OnSingleChooseListener() {
                            @Override
                            public void onConfirm(String itemId, String itemName) {
                                if (targetView != null) {
                                    targetView.setText(itemName);
                                    targetView.setTag(R.id.dispose_param_value, itemId);
                                }
                            }

                            // Cancelling keeps whatever text and value the row already had.
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

    }


    /**
     * Sends the same request as requestMultiChooseItems; it differs in handling an empty list and
     * in showing a plain list dialog.
     */
    private void requestSingleChooseItems(String title, boolean must, String listUrl, String paramDescription, TextView targetView) {
        delayShowPd(ResourceUtils.getPleaseWaitText());
        GetRequest<String> getRequest = OkGo.<String>get(SwitchServerUtils.getServerIp() + listUrl)
                .params("key", LanguageUtils.getLanguageName(), new boolean[0])
                .params("id", relativeId, new boolean[0])
                .params("processId", processId, new boolean[0])
                .params("buttonId", buttonId, new boolean[0])
                .params("type", "Android", new boolean[0])
                .params("language", LanguageUtils.getLanguageCode(), new boolean[0])
                .tag(GF_ProcessTableActivity.class);
        getRequest.execute(new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> response) {
                super.onError(response);
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> response) {
                cancelDelayShowPd();
                String body = response.getBody();
                FlowItemListResult result = null;
                try {
                    result = GlobalGson.GSON.fromJson(body, FlowItemListResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (result == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                if (!"1".equals(result.getCode())) {
                    ToastUtils.showNormalToast(result.getMsg());
                    return;
                }
                List<FlowItemListResult.DataEntity> data = result.getData();
                // When there are no options, required fields show a no-data toast, optional ones
                // return silently, and no dialog opens.
                if (CollectionUtils.isEmpty(data)) {
                    if (must) {
                        ToastUtils.showNormalToast(getString(R.string.no_choose_data));
                    }
                    return;
                }
                // Picking an item stores its id as the value tag and its name as the shown text.
                DialogUtils.showListDialogAuto(context, title, data, (pos, item) -> {
                    if (targetView != null) {
                        targetView.setText(item.getItemName());
                        targetView.setTag(R.id.dispose_param_value, item.getItemId());
                    }
                });
            }
        });

    }

    /**
     * Builds the request from the fixed context parameters, the uploaded-image map and every row's
     * value, then sends it to url.
     */
    private void submitForm(Map<String, String> fileParams) {
        HttpParams params = new HttpParams();
        params.put("key", LanguageUtils.getLanguageName(), new boolean[0]);
        params.put("id", relativeId, new boolean[0]);
        params.put("processId", processId, new boolean[0]);
        params.put("buttonId", buttonId, new boolean[0]);
        params.put("type", "Android", new boolean[0]);
        params.put("language", LanguageUtils.getLanguageCode(), new boolean[0]);
        // Adds every image entry from uploadImages; the true flag is OkGo's replace option, so a
        // key that is already present is overwritten rather than added twice.
        params.put(fileParams, true);
        if (tableLayout != null) {
            int childCount = tableLayout.getChildCount();
            // Rows are read in layout order; each row's view_value carries the name and type tags
            // set when the row was built.
            for (int i = 0; i < childCount; i++) {
                View childView = tableLayout.getChildAt(i);
                View valueView = childView.findViewById(R.id.view_value);
                if (valueView != null) {
                    String paramName = (String) valueView.getTag(R.id.dispose_param_name);
                    String paramValue = (String) valueView.getTag(R.id.dispose_param_value);
                    // Every view_value built by the add methods has an int type tag, so this
                    // unboxing cast does not meet null for these rows.
                    int paramType = (int) valueView.getTag(R.id.dispose_param_type);
                    switch (paramType) {
                        case 0:
                        case 1:
                        case 2:
                            // Text rows submit their trimmed text, so an empty field sends an
                            // empty string.
                            if (valueView instanceof TextView) {
                                CharSequence text = ((TextView) valueView).getText();
                                params.put(paramName, text.toString().trim(), new boolean[0]);
                            }
                            break;
                        case 3:
                        case 4:
                        case 61: //年月日
                        case 62: //年月日时分
                        case 63: //年月日时分秒
                        default:
                            // Choice and date rows submit the value tag, which is null if nothing
                            // was chosen or if an optional date was cleared.
                            params.put(paramName, paramValue, new boolean[0]);
                            break;
                        case 5:
                            // images were uploaded beforehand and are already in fileParams
                            break;
                    }
                }
            }
        }
        StringResponseCallback callback = new StringResponseCallback() {
            @Override
            public void onError(ApiResult<String> response) {
                super.onError(response);
                cancelDelayShowPd();
                ToastUtils.showNormalToast(getString(R.string.response_error));
            }

            @Override
            public void onSuccess(ApiResult<String> response) {
                cancelDelayShowPd();
                String body = response.getBody();
                Type type = new TypeToken<Response<Object>>() {
                }.getType();
                // A body that is not valid JSON is logged and treated as an error response.
                Response<Object> result = null;
                try {
                    result = GlobalGson.GSON.fromJson(body, type);
                } catch (JsonSyntaxException e) {
                    LogUtils.logExceptionDefault(e);
                }
                if (result == null) {
                    ToastUtils.showNormalToast(getString(R.string.response_error));
                    return;
                }
                // Shows the server message on both success and failure, going through
                // getStringOrDefault with the do_ok string as the fallback.
                ToastUtils.showNormalToast(ResourceUtils.getStringOrDefault(result.getMsg(), ResourceUtils.getString(R.string.do_ok)));
                // Only code "1" reports RESULT_OK to the caller and closes the screen; with any
                // other code the form stays open for another try.
                if ("1".equals(result.getCode())) {
                    setResult(RESULT_OK);
                    closeAct();
                }
            }
        };
        delayShowPd(ResourceUtils.getPleaseWaitText());
        // Both branches send the same params and tag; only the HTTP method differs.
        if ("get".equals(httpMethod)) {
            OkGo.<String>get(SwitchServerUtils.getServerIp() + url)
                    .params(params)
                    .tag(GF_ProcessTableActivity.class)
                    .execute(callback);
        } else {
            OkGo.<String>post(SwitchServerUtils.getServerIp() + url)
                    .params(params)
                    .tag(GF_ProcessTableActivity.class)
                    .execute(callback);
        }
    }

}
