/*
 * Lets the user choose which machines are shown, listing each MacDisplayResult with its show flag.
 * Changes are sent right away: one item through its child click, or all items through choose-all
 * and choose-none. Those two set every flag locally and submit only if at least one flag changed.
 * Each submission goes through submitDisplay, which builds the request with buildDisplayRequest
 * and, on success, reloads the list from the server and sets RESULT_OK for the dashboard hub.
 */
package com.belnoria.xiaozhuge.ui.act.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.MacShowAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;

/**
 * 机台显示设置
 */
public class GF_MacShowSettingActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private TextView chooseAllView;
    private TextView chooseNoneView;
    private RecyclerView macRecycler;

    private MacShowAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mac_show_setting;
    }

    @Override
    public void initData() {
        // Starts empty until loadDisplayList fills it; initView must run first, because the
        // RecyclerView and its layout manager are set there.
        adapter = new MacShowAdapter(null);
        macRecycler.setAdapter(adapter);
        loadDisplayList();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        chooseAllView.setOnClickListener(this::onChooseAllClick);
        chooseNoneView.setOnClickListener(this::onChooseNoneClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        chooseAllView = findViewById(R.id.tv_chosen_all);
        chooseNoneView = findViewById(R.id.tv_chosen_none);
        macRecycler = findViewById(R.id.rv);
        macRecycler.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 全选机台，有变化时一次性提交
     */
    private void onChooseAllClick(View v) {
        List<MacDisplayResult> data = adapter.getData();
        if (data.size() == 0) {
            return;
        }
        // noData ends true when at least one machine was hidden; if none was, nothing is redrawn
        // or sent.
        boolean noData = false;
        for (MacDisplayResult result : data) {
            if (!result.isShow()) {
                noData = true;
            }
            result.setShow(true);
        }
        if (!noData) {
            return;
        }
        adapter.notifyDataSetChanged();
        // A null item with true sends only the bulk flag "1".
        submitDisplay(null, true);
    }

    /**
     * 全不选机台
     */
    private void onChooseNoneClick(View v) {
        List<MacDisplayResult> data = adapter.getData();
        if (data.size() == 0) {
            return;
        }
        // Mirror of choose-all: noData ends true when at least one machine was shown.
        boolean noData = false;
        for (MacDisplayResult result : data) {
            if (result.isShow()) {
                noData = true;
            }
            result.setShow(false);
        }
        if (!noData) {
            return;
        }
        adapter.notifyDataSetChanged();
        // A null item with false sends only the bulk flag "0".
        submitDisplay(null, false);
    }

    /**
     * 单个选项的点击
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        // Uses the field adapter, not the parameter of the same name, and sends the item's show
        // flag as it stands; this method does not change the flag itself.
        MacDisplayResult result = this.adapter.getData().get(position);
        submitDisplay(result, null);
    }

    /**
     * 执行某项的提交，实际上就是触发请求
     *
     * @param result 需要提交的数据对象
     * @param flg    ，是否为全选全不选； true为全选 false为全不选
     */
    private void submitDisplay(@Nullable MacDisplayResult result, @Nullable Boolean flg) {
        // Wrapping the call in just(1) and flatMap builds the request only once the chain is
        // subscribed; the emitted 1 is passed along, but buildDisplayRequest does not use it.
        Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<Response<Object>>>() {

                    @Override
                    public ObservableSource<Response<Object>> apply(Integer integer) throws Throwable {
                        return buildDisplayRequest(result, flg, integer);
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int responseCode, @Nullable Response<Object> response) {
                        super.dispose(responseCode, response);
                        // Below 1 the local flags stay as set here, with no reload from the
                        // server.
                        if (responseCode < 1) {
                            return;
                        }
                        // Reloading replaces the local list with the server's state, and RESULT_OK
                        // tells the hub that something was saved even if the user later backs out.
                        loadDisplayList();
                        setResult(RESULT_OK);
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }


    private static ObservableSource<Response<Object>> buildDisplayRequest(@Nullable MacDisplayResult result,
                                                                          @Nullable Boolean checked,
                                                                          Integer integer) throws Throwable {
        // For one item the JSON is {"deviceId": ..., "show": "1"}, with "0" for hidden; for a bulk
        // call o stays null and the JSON argument is null.
        JSONObject o = null;
        if (result != null) {
            try {
                o = new JSONObject();
                o.put("deviceId", result.getDeviceId());
                o.put("show", result.isShow() ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // In this screen's calls only one of the two payload arguments is non-null: the item JSON
        // for a child click, or the "1"/"0" flag for choose-all or choose-none.
        return Api.getApi1().customMacDisplay(
                UserUtils.getKey(), o == null ? null : o.toString(),
                checked == null ? null : (checked ? "1" : "0"));
    }


    private void loadDisplayList() {
        Api.getApi1().getCustomMacDisplay(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MacDisplayResult>>(this,
                        getString(R.string.response_error)) {

                    @Override
                    public void dispose(int responseCode, @Nullable List<MacDisplayResult> macDisplayResults) {
                        if (responseCode < 1) {
                            return;
                        }
                        // A null list shows a toast and keeps the previous list, while an empty
                        // list is accepted and clears the display.
                        if (macDisplayResults == null) {
                            ToastUtils.showNormalToast(getString(R.string.response_error));
                            return;
                        }
                        adapter.setList(macDisplayResults);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }
}
