/*
 * Drives the dashboard machine list. Each HomePageMachineListResult becomes a card whose layout
 * depends on the view type fixed at construction, and which is coloured by its device state and
 * completion rate. Rows slide in from the right while a static flag on GF_MainActivity is set, and
 * each row bound while others are still moving takes longer. filterByState picks the rows for a
 * state tab and stores them as sourceList, which searchByKeyword then narrows, so a filter call
 * must come before any search. countStates tallies a list by state for the count getters,
 * separately from what is displayed.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.model.HomePageMachineListResult;
import com.belnoria.xiaozhuge.ui.act.GF_MainActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class DashboardRvAdapter extends RvQuickAdapter<HomePageMachineListResult, BaseViewHolder> {
    private final int viewType;
    /**
     * These counters are filled only by countStates and describe the list passed there, not the
     * adapter's current data.
     */
    private int totalCount;
    private int disconnectedCount;
    private int workingCount;
    private int freeCount;
    private int errorCount;
    /**
     * Rows chosen by the last filterByState call. It stays null until that call, and while it is
     * null searchByKeyword returns without changing anything.
     */
    private List<HomePageMachineListResult> sourceList;

    /**
     * Number of entry animations started but not yet ended. It goes up in playEntryAnimation and
     * down in onAnimationEnd, and it also lengthens each new animation.
     */
    private int pendingAnimCount = 0;
    // 屏幕宽度
    private int screenWidth = 0;

    public DashboardRvAdapter(int viewType, @Nullable List<HomePageMachineListResult> data) {
        // View type 0 picks the simple layout, 1 the standard one, and any other value the new
        // one; convert branches on the same value.
        super(viewType == 0 ? R.layout.rv_item_dashboard_simple :
                viewType == 1 ? R.layout.rv_item_dashboard : R.layout.rv_item_dashboard_new, data);
        this.viewType = viewType;
        // Sets the shared static flag so the first rows bound by this adapter play the entry
        // animation; it is cleared again when the last running animation ends.
        GF_MainActivity.initialized = true;
    }

    private void playEntryAnimation(BaseViewHolder holder) {
        // Once the flag is cleared, rows bound later, such as on scroll or refresh, appear in
        // place without sliding.
        if (!GF_MainActivity.initialized) {
            return;
        }
        // 初始时的移入动画
        if (screenWidth == 0) {
            // Screen width is read once and cached, so each card starts fully off-screen to the
            // right.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        ObjectAnimator animator =
                ObjectAnimator.ofFloat(holder.itemView,
                        "translationX", screenWidth, 0);

        // Each pending animation adds 50 ms (simple layout) or 100 ms (other layouts) to a 400 ms
        // base, so rows bound in one pass finish one after another. With two already running, the
        // next simple row takes 50*2+400 = 500 ms and a standard row takes 600 ms.
        animator.setDuration((getViewType() == 0 ? 50 : 100) * pendingAnimCount + 400);

        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the count returns to zero every started animation has ended, so the flag is
                // cleared and no further rows animate.
                pendingAnimCount--;
                if (pendingAnimCount == 0) {
                    GF_MainActivity.initialized = false;
                }
            }
        });
        // The count is raised after the duration is set, so the first row gets the bare 400 ms.
        pendingAnimCount++;
        animator.start();
    }

    public void refreshList(List<HomePageMachineListResult> data) {
        setList(data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomePageMachineListResult item) {
        playEntryAnimation(holder);

        // Simple layout: it fills its own views, colours them and returns early, so the image and
        // progress-bar code below runs only for the other two view types.
        if (viewType == 0) {

            holder.setText(R.id.tv_mac_name, item.getT1())
                    .setText(R.id.tv_product_name, item.getT2())
                    .setText(R.id.tv_percent_value, item.getT3())
                    .setGone(R.id.iv_task_urgent, !item.isUrgent());

            boolean canParsePercent;
            TextView tvPercentValue = holder.getView(R.id.tv_percent_value);
            // Above 100 the text turns white on an animated alarm background. The state colours
            // below are applied when the rate is 100 or under.
            if (item.getCompletionRate() > 100f) {
                // The alarm drawable is started on the label. The else branch puts the white
                // background back because a recycled label could still hold the animated one.
                AnimationDrawable animationDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.anim_machine_percent_alarm);
                tvPercentValue.setBackground(animationDrawable);
                tvPercentValue.setTextColor(getContext().getResources().getColor(R.color.white));
                animationDrawable.start();
            } else {
                tvPercentValue.setBackgroundResource(R.drawable.shape_dashboad_percent_bg_white);
            }
            //能否对完成率进行解析,若完成率不可解析，则使用默认文字颜色
            String percentStr = item.getT3();
            // The parse result is compared with the -10000 passed as default to learn whether
            // parsing succeeded. Text starting with a minus sign is parsed with a pattern that has
            // a leading minus.
            if (percentStr != null && percentStr.startsWith("-")) {
                canParsePercent = NumberFormatUtils.parseFloatWithPattern(percentStr, "-#0.##%", -10000) != -10000;
            } else {
                canParsePercent = NumberFormatUtils.parseFloatWithPattern(percentStr, "#0.##%", -10000) != -10000;
            }

            // Each state sets the card background. The percent text colour is set only when the
            // rate is 100 or under, because above that the white alarm colour set earlier must
            // stay. Unparsable percent text gets the 666 grey in every state, and a state outside
            // "0" to "3" changes neither the background nor the colour.
            switch (item.getDeviceState()) {
                case "0":
                    holder.setBackgroundResource(R.id.ll_bg, R.drawable.round_shape_disconn_gray);

                    int disTextColor;
                    if (item.getCompletionRate() <= 100f) {
                        if (canParsePercent) {
                            disTextColor = getContext().getResources().getColor(R.color.colorDiscFrom);
                        } else {
                            disTextColor = getContext().getResources().getColor(R.color.text_color_666);
                        }
                        tvPercentValue.setTextColor(disTextColor);
                    }
                    break;
                case "1":
                    holder.setBackgroundResource(R.id.ll_bg, R.drawable.round_shape_free_orange);
                    int freeTextColor;
                    if (item.getCompletionRate() <= 100f) {
                        if (canParsePercent) {
                            freeTextColor = getContext().getResources().getColor(R.color.colorFreeFrom);
                        } else {
                            freeTextColor = getContext().getResources().getColor(R.color.text_color_666);
                        }
                        tvPercentValue.setTextColor(freeTextColor);
                    }
                    break;
                case "2":
                    holder.setBackgroundResource(R.id.ll_bg, R.drawable.round_shape_work_green);
                    int workTextColor;
                    if (item.getCompletionRate() <= 100f) {
                        if (canParsePercent) {
                            workTextColor = getContext().getResources().getColor(R.color.colorWorkFrom);
                        } else {
                            workTextColor = getContext().getResources().getColor(R.color.text_color_666);
                        }
                        tvPercentValue.setTextColor(workTextColor);
                    }
                    break;
                case "3":
                    holder.setBackgroundResource(R.id.ll_bg, R.drawable.round_shape_error_red);
                    int errorTextColor;
                    if (item.getCompletionRate() <= 100f) {
                        if (canParsePercent) {
                            errorTextColor = getContext().getResources().getColor(R.color.colorErrorFrom);
                        } else {
                            errorTextColor = getContext().getResources().getColor(R.color.text_color_666);
                        }
                        tvPercentValue.setTextColor(errorTextColor);
                    }
                    break;
            }
            return;
        } else {
            // The standard and new layouts share these fields. The plan quantity is prefixed with
            // " / ", so finish 40 and plan 100 read "40 / 100", and it shows nothing when the plan
            // is empty. The heating icon shows only when the state is "1" or "3" and all three
            // further conditions hold.
            holder.setText(R.id.tv_mac_name_stand, item.getDeviceName())
                    .setText(R.id.tv_product_name_stand, item.getT2())
                    .setText(R.id.tv_finish_qty, item.getFinishNumber())
                    .setText(R.id.tv_plan_qty,
                            StringUtils.isEmpty(item.getPlanNumber()) ? "" : " / " + item.getPlanNumber())
                    .setGone(R.id.iv_task_urgent, !item.isUrgent())
                    .setGone(R.id.iv_electric_heat,
                            !(("1".equals(item.getDeviceState()) || "3".equals(item.getDeviceState()))
                                    && UserSession.isImm() // && 注塑
                                    && item.isFourG()//&& 联网
                                    && "1".equals(item.getElectricHeatStatus())));// && 自动温控中
            // Only the standard layout fills the cycle-time views, and it hides them for assembly
            // users. CNC users see the period passed through DateTimeUtils.formatMinutesAsHours
            // with a "min" unit; others see the raw value with "s".
            if (viewType == 1) {
                boolean isAssembly = UserSession.isAssembly();
                holder.setGone(R.id.tv_duration_title, isAssembly)
                        .setGone(R.id.tv_cycle_time, isAssembly)
                        .setGone(R.id.tv_cycle_time_unit, isAssembly);
                if (UserSession.isCnc()) {
                    holder.setText(R.id.tv_cycle_time,
                            //若周期为空 则显示0.0
                            TextUtils.isEmpty(item.getCyclePeriod()) ?
                                    "0.0" : DateTimeUtils.formatMinutesAsHours(item.getCyclePeriod()))
                            .setText(R.id.tv_cycle_time_unit,"min");
                } else {
                    holder.setText(R.id.tv_cycle_time,
                            //若周期为空 则显示0
                            TextUtils.isEmpty(item.getCyclePeriod()) ? "0" : item.getCyclePeriod())
                            .setText(R.id.tv_cycle_time_unit,"s");
                }
            }
        }

        ImageView imageView = holder.getView(R.id.iv_product);
        // The standard layout loads getProductImg at 130×130 with the small device icon; other
        // layouts load getPic at 160×160 with the round image. An empty URL sets the fallback icon
        // directly, replacing whatever image a recycled view held.
        if (viewType == 1) {
            String image = item.getProductImg();
            if (TextUtils.isEmpty(image)) {
                imageView.setImageResource(DeviceImageUtils.getSmallIcon());
            } else {
                OSSGlide.with(getContext()).load(image)
                        .override(130, 130)
                        .placeholder(DeviceImageUtils.getSmallIcon())
                        .into(imageView);
            }
        } else {
            String image = item.getPic();
            if (TextUtils.isEmpty(image)) {
                imageView.setImageResource(DeviceImageUtils.getRoundImage());
            } else {
                OSSGlide.with(getContext()).load(image)
                        .override(160, 160)
                        .placeholder(DeviceImageUtils.getRoundImage())
                        .into(imageView);
            }
        }


        ZzHorizontalProgressBar progressBar = holder.getView(R.id.pb_progress);
        // Rounds the rate to the nearest whole percent and caps it at 100. For example, 67.4 gives
        // (int)67.9 = 67, 67.6 gives 68, and 130 gives 100.
        progressBar.setProgress(Math.min((int) ((item.getCompletionRate() + 0.5f)), 100));
        TextView tvProgress = holder.getView(R.id.tv_progress);
        tvProgress.setText(item.getT3());

        // Above 100 the label is red and bold; otherwise it is blue and passed through
        // TextViewUtils.trimText. Both branches reset a recycled label.
        if (item.getCompletionRate() > 100f) {
            tvProgress.setTextColor(ScreenUtils2.getColor(R.color.text_color_red));
            TextViewUtils.setBoldText(tvProgress);
        } else {
            tvProgress.setTextColor(ScreenUtils2.getColor(R.color.text_color_blue));
            TextViewUtils.trimText(tvProgress);
        }
        // The standard layout uses the full rounded state backgrounds and the new layout the
        // "_left" variants, and the progress colour follows the same state.
        switch (item.getDeviceState()) {
            case "0":
                holder.setBackgroundResource(R.id.v_bg_stand, viewType == 1 ? R.drawable.round_shape_disconn_gray : R.drawable.round_shape_disconn_gray_left);
                progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_gray_bf));
                break;
            case "1":
                holder.setBackgroundResource(R.id.v_bg_stand, viewType == 1 ? R.drawable.round_shape_free_orange : R.drawable.round_shape_free_orange_left);
                progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_yellow));
                break;
            case "2":
                holder.setBackgroundResource(R.id.v_bg_stand, viewType == 1 ? R.drawable.round_shape_work_green : R.drawable.round_shape_work_green_left);
                progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_green));
                break;
            case "3":
                holder.setBackgroundResource(R.id.v_bg_stand, viewType == 1 ? R.drawable.round_shape_error_red : R.drawable.round_shape_error_red_left);
                progressBar.setProgressColor(ResourceUtils.getColor(R.color.bg_color_red));
                break;
        }
    }

    /**
     * Tab 0 shows the passed list itself and keeps it as sourceList. Any other tab builds a new
     * list of the rows whose state equals mapFilterToState(stateType); a null or empty input gives
     * an empty list.
     */
    public void filterByState(List<HomePageMachineListResult> data, int stateType) {
        if (stateType == 0) {
            //显示全部
            sourceList = data;
            setList(data);
            return;
        }
        List<HomePageMachineListResult> filterData = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (HomePageMachineListResult itemData : data) {
                if (mapFilterToState(stateType).equals(itemData.getDeviceState())) {
                    filterData.add(itemData);
                }
            }
        }
        // The filtered list becomes the base for searchByKeyword, so a search after a tab change
        // only looks within that tab.
        sourceList = filterData;
        setList(filterData);
    }

    /**
     * Tab numbers and state codes are in different orders: tab 1 maps to state "2", tab 2 to "1",
     * tab 3 to "3", and every other value to "0".
     */
    private String mapFilterToState(int stateType) {
        String state;
        switch (stateType) {
            case 1:
                state = "2";
                break;
            case 2:
                state = "1";
                break;
            case 3:
                state = "3";
                break;
            default:
                state = "0";
        }
        return state;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_product};
    }

    public List<HomePageMachineListResult> getSourceList() {
        return sourceList;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getFreeCount() {
        return freeCount;
    }

    public int getViewType() {
        return viewType;
    }

    public int getDisconnectedCount() {
        return disconnectedCount;
    }

    public int getWorkingCount() {
        return workingCount;
    }

    /**
     * Recomputes all five counters from scratch for the given list. totalCount is the list size,
     * so a row whose state is outside "0" to "3" counts only in the total. For example, states
     * "0", "2", "2", "3" give total 4, disconnected 1, working 2, free 0 and error 1.
     */
    public void countStates(List<HomePageMachineListResult> listMachineStateCountData) {
        totalCount = listMachineStateCountData.size();
        disconnectedCount = 0;
        workingCount = 0;
        freeCount = 0;
        errorCount = 0;
        for (HomePageMachineListResult machineStateCountData : listMachineStateCountData) {
            switch (machineStateCountData.getDeviceState()) {
                case "0":
                    disconnectedCount++;
                    break;
                case "1":
                    freeCount++;
                    break;
                case "2":
                    workingCount++;
                    break;
                case "3":
                    errorCount++;
                    break;
            }

        }
    }

    /**
     * Searches within sourceList. The keyword is upper-cased and passed to StringUtils.containsAny
     * with the device name, the product name and the three T fields, and a row is kept when that
     * call returns true. An empty keyword shows sourceList again.
     */
    public void searchByKeyword(List<HomePageMachineListResult> dataList, String keyword) {
        if (sourceList == null) {
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            setList(sourceList);
            return;
        }

        keyword = keyword.toUpperCase();

        List<HomePageMachineListResult> filterData = new ArrayList<>();

        for (HomePageMachineListResult data : sourceList) {
            if (StringUtils.containsAny(keyword, data.getDeviceName(), data.getProductName(),
                    data.getT1(), data.getT2(), data.getT3())) {
                filterData.add(data);
            }
        }

        setList(filterData);
    }
}
