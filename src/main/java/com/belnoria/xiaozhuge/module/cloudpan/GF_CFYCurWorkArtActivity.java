/*
 * Shows the current process parameters of one device, or of a saved backup when a backupId extra
 * is present, as grids of TextView cells that are built in code rather than inflated. initViews
 * builds every section's cells into a fixed left column and the scrolling tables, and
 * applyCurrentProcess later fills those cells from the loaded CurrentProcessCFYResult. In edit
 * mode, click listeners open a picker or an input dialog that writes into the result's nodes and
 * the cells. submitWorkArt turns the cells into JSON and passes it to the submit screen. A
 * separate upload flow shows a step dialog driven by a status the server reports, polled every
 * five seconds.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.SubmitWorkArtProductEntity;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.CurrentProcessCFYResult;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseActivity;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;
import rx.RxSchedulers;
import screen.ScreenUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many cells get text built by joining several resource strings, so the lint check on concatenated
 * setText calls is switched off for the whole class.
 */
@SuppressLint("SetTextI18n")
public class GF_CFYCurWorkArtActivity extends BaseActivity {

    /**
     * Holds the combined and open tables used when the loaded result is not in smart mode;
     * applyCurrentProcess shows it and hides smartLayout, or the reverse.
     */
    private LinearLayout normalLayout;
    /**
     * Holds the smart close and smart open tables, shown only when isSmartMode() is true on the
     * loaded result.
     */
    private LinearLayout smartLayout;
    /**
     * Vertical container in the scrolling area that holds the custom option name row above the
     * value row; hidden together with customHeader when there is nothing to show.
     */
    private LinearLayout customBody;
    /**
     * Fixed-column block of three label cells (title, name header, value header) for custom
     * options, one cell wide.
     */
    private LinearLayout customHeader;
    /**
     * Horizontal row that renderCustomOptions fills with one name cell per custom option, rebuilt
     * on every call.
     */
    private LinearLayout customNameColumn;
    /**
     * Horizontal row holding one value cell per custom option, kept in the same order as
     * customNameColumn so each value sits under its name.
     */
    private LinearLayout customValueColumn;
    private ImageView uploadButton;
    /**
     * Created once on first use by showUploadDialog and reused afterwards, so the five step icons
     * below stay bound to that one dialog's content view.
     */
    private androidx.appcompat.app.AlertDialog uploadDialog;
    /**
     * The five step icons of the upload dialog, from first to last step; updateUploadSteps shows,
     * checks or spins them by status.
     */
    private ImageView connectServerIcon;
    private ImageView wakeDeviceIcon;
    private ImageView encryptionIcon;
    private ImageView sendDataIcon;
    private ImageView receiveAnalysisIcon;
    /**
     * Last flow status drawn by updateUploadSteps, used to skip repeats; queryFlowStatus also
     * stores a status here before the dialog exists so showUploadDialog can draw it on open.
     */
    private String pendingFlowStatus;
    /**
     * The one running spin animation; only the icon of the current step turns, and starting a new
     * one cancels the previous.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Subscription of the five-second status poll; disposed when the flow ends, is cancelled or
     * the screen is destroyed, and replaced when polling restarts.
     */
    private Disposable pollDisposable;
    /**
     * Set when the server reports the flow as done; together with uploadCancelled it decides
     * whether dismissing the dialog shows the hint toast.
     */
    private boolean uploadFinished;
    /**
     * Set when the user cancels or the server reports a stop status; reset each time the dialog
     * opens.
     */
    private boolean uploadCancelled;
    /**
     * True while an upload is known to be in progress; the upload button then reopens the dialog
     * directly instead of asking for confirmation first.
     */
    boolean uploadPending;
    private GF_CFYCurWorkArtActivity.ModelSection combinedSection;
    private GF_CFYCurWorkArtActivity.ModelSection openSection;
    private SmartModelSection smartCloseSection;
    private SmartModelSection smartOpenSection;
    private TuoMoSection dieRetreatSection;
    private TuoMoSection dieEntrySection;
    private ShootOutSection shootOutSection;
    private GF_CFYCurWorkArtActivity.PressurePreservingSection pressurePreservingSection;
    private StorageMaterialSection storageSection;
    private TemperatureSection temperatureSection;
    /**
     * Kept in a field because the picker's own confirm and cancel buttons, wired in a layout
     * callback, must reach the picker instance to return data and dismiss it.
     */
    private picker.LinkagePicker<CurrentProcessCFYResult.Option, Object, Object> optionPicker;
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    /**
     * Fixed left column; every section appends its icon and row labels here in build order, one
     * cell per table row, so it must stay in step with the rows added to the tables.
     */
    private LinearLayout fixRootLayout;
    /**
     * Scrolling area that receives the rows of every section except combined, open and the two
     * smart tables, which go into normalLayout and smartLayout.
     */
    private LinearLayout horizontalScrollRoot;
    private LinearLayout openButton;
    private RelativeLayout closeLayout;
    private RelativeLayout openDetailLayout;
    private TextView macNameText;
    private TextView currentCloseMoldQtyText;
    private TextView moldNameText;
    private TextView productNameText;
    /**
     * Last loaded result, or null. Edits write into its nodes, and buildWorkArtJson reads it on
     * submit, so it must be the same object whose nodes the click listeners captured.
     */
    private CurrentProcessCFYResult currentProcess;

    private String deviceId;
    /**
     * Non-null means this screen shows a saved backup: the upload button is hidden and the title
     * bar's right action opens the backup's images.
     */
    private String backupId;
    private String deviceName;
    /**
     * Read from the intent; when false the bind methods of every section return at once, so no
     * cell gets a click listener.
     */
    private boolean editMode;

    /**
     * Cells of one smart-mode table. The same class serves smart close (four positions, two
     * pressures, three speeds) and smart open (two, one and two); the array sizes are set by the
     * builder.
     */
    private class SmartModelSection {

        TextView[] positionCells;
        TextView[] pressureCells;
        TextView[] speedCells;

        /**
         * Edit-mode only. The entity's runtime type picks which cells get listeners and which
         * label each dialog shows; positionCells[3] for close and positionCells[1] for open get no
         * listener here.
         */
        void bindSmartModelViews(Object smartModel) {
            if (!editMode) {
                return;
            }

            // With no entity every cell loses its click handler, so cells left over from an
            // earlier load cannot open dialogs for nodes that no longer exist.
            if (smartModel == null) {
                clearClickListeners(positionCells);
                clearClickListeners(speedCells);
                clearClickListeners(pressureCells);
                return;
            }
            if (smartModel instanceof CurrentProcessCFYResult.SmartCloseModelEntity) {
                CurrentProcessCFYResult.SmartCloseModelEntity closeModelEntity = (CurrentProcessCFYResult.SmartCloseModelEntity) smartModel;
                positionCells[0].setOnClickListener(createModelNodeClickListener(closeModelEntity.getPosition1(), getString(R.string.kai_mo_trip_label)));
                positionCells[1].setOnClickListener(createModelNodeClickListener(closeModelEntity.getPosition2(), getString(R.string.smart_he_mo_end_pos_label)));
                positionCells[2].setOnClickListener(createModelNodeClickListener(closeModelEntity.getPosition3(), getString(R.string.guan_mo_low_pressure_start_pos_label)));
                pressureCells[0].setOnClickListener(createModelNodeClickListener(closeModelEntity.getPressure1(), getString(R.string.guan_mo_low_pressure_label)));
                pressureCells[1].setOnClickListener(createModelNodeClickListener(closeModelEntity.getPressure2(), getString(R.string.guan_mo_high_pressure_label)));
                speedCells[0].setOnClickListener(createModelNodeClickListener(closeModelEntity.getSpeed1(), getString(R.string.smart_he_mo_speed_label)));
                speedCells[1].setOnClickListener(createModelNodeClickListener(closeModelEntity.getSpeed2(), getString(R.string.guan_mo_low_pressure_speed_label)));
                speedCells[2].setOnClickListener(createModelNodeClickListener(closeModelEntity.getSpeed3(), getString(R.string.guan_mo_high_pressure_speed_label)));
            } else if (smartModel instanceof CurrentProcessCFYResult.SmartOpenModelEntity) {
                CurrentProcessCFYResult.SmartOpenModelEntity openModelEntity = (CurrentProcessCFYResult.SmartOpenModelEntity) smartModel;
                positionCells[0].setOnClickListener(createModelNodeClickListener(openModelEntity.getPosition1(), getString(R.string.kai_mo_end_pos_one_label)));
                pressureCells[0].setOnClickListener(createModelNodeClickListener(openModelEntity.getPressure1(), getString(R.string.po_mo_pressure_label)));
                speedCells[0].setOnClickListener(createModelNodeClickListener(openModelEntity.getSpeed1(), getString(R.string.smart_kai_mo_speed_label)));
                speedCells[1].setOnClickListener(createModelNodeClickListener(openModelEntity.getSpeed2(), getString(R.string.po_mo_speed_label)));
            }
        }

        /**
         * Cell i is written under the node in field "position"+(i+1), and likewise for pressure
         * and speed. For example, speedCells[2] is looked up as field "speed3"; the JSON value is
         * the text on screen, not the node's stored value.
         */
        void fillSmartModelJson(JSONObject parent, Object smartModel) {
            if (smartModel == null) {
                return;
            }

            for (int i = 0; i < positionCells.length; i++) {
                fillJsonFromView(parent, smartModel, "position" + (i + 1), positionCells[i]);
            }
            for (int i = 0; i < pressureCells.length; i++) {
                fillJsonFromView(parent, smartModel, "pressure" + (i + 1), pressureCells[i]);
            }
            for (int i = 0; i < speedCells.length; i++) {
                fillJsonFromView(parent, smartModel, "speed" + (i + 1), speedCells[i]);
            }
        }

        /**
         * A null or disabled node yields a null listener, which clears the cell's click handling.
         */
        private View.OnClickListener createModelNodeClickListener(CurrentProcessCFYResult.Node node, String title) {
            if (node == null || node.isDisabled()) {
                return null;
            }

            return v -> {
                // Type "1" nodes offer a list of options; "2" gets free text input, and any other
                // type gets a numeric input with the decimal flag, as set in showEditDialog.
                if ("1".equals(node.getType())) {
                    showOptionPicker(node, (TextView) v, null);
                } else {
                    showEditDialog(title, node, "2".equals(node.getType()), (TextView) v, null);
                }
            };
        }
    }

    /**
     * Cells of one three-column table with an optional pressure row; used for both the die entry
     * and die retreat sections, which differ in namePrefix, icon and cell order.
     */
    private class TuoMoSection {

        /**
         * Start of every dialog title built for this section; assigned by the builder right after
         * construction.
         */
        String namePrefix;
        TextView[] positionCells;
        TextView[] speedCells;
        /**
         * Fixed-column label for the pressure row; shown and hidden together with pressureRow so
         * the fixed column stays aligned with the table rows.
         */
        TextView pressureHeaderCell;
        LinearLayout pressureRow;
        TextView[] pressureCells;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * Each cell's tag is set to its 1-based index so the shared listener can pick the node by
         * reflection. With expandEnd true and three cells, tag 3 gets the end position label
         * rather than the third one.
         */
        void bindTuoMoViews(CurrentProcessCFYResult.TuoMoEntity tuoMoEntity) {
            if (!editMode) {
                return;
            }

            if (tuoMoEntity == null) {
                clearClickListeners(positionCells);
                clearClickListeners(speedCells);
                clearClickListeners(pressureCells);
                return;
            }
            // One listener per row serves all its cells; the cell clicked is told apart only by
            // its tag.
            View.OnClickListener listener = createSectionClickListener(tuoMoEntity, positionCells.length, "position", namePrefix,
                getString(R.string.position_label), null, true);
            for (int i = 0; i < positionCells.length; i++) {
                positionCells[i].setTag(i + 1);
                positionCells[i].setOnClickListener(listener);
            }
            listener = createSectionClickListener(tuoMoEntity, speedCells.length, "speed", namePrefix,
                getString(R.string.speed_label), null, true);
            for (int i = 0; i < speedCells.length; i++) {
                speedCells[i].setTag(i + 1);
                speedCells[i].setOnClickListener(listener);
            }

            // Pressure listeners depend on the row's visibility, so applyCurrentProcess must set
            // that visibility before calling this method, as it does at the top of its non-null
            // branch.
            if (pressureRow.getVisibility() == View.VISIBLE) {
                listener = createSectionClickListener(tuoMoEntity, pressureCells.length, "pressure", namePrefix,
                    getString(R.string.pressure_label), null, true);
                for (int i = 0; i < pressureCells.length; i++) {
                    pressureCells[i].setTag(i + 1);
                    pressureCells[i].setOnClickListener(listener);
                }
            }
        }

        /**
         * Writes each cell's current text into the JSON under the node's bigType and chName. Cells
         * whose node field is null or lacks those fields are skipped by fillJsonFromView.
         */
        void fillTuoMoJson(JSONObject parent, CurrentProcessCFYResult.TuoMoEntity tuoMoEntity) {
            if (tuoMoEntity == null) {
                return;
            }
            for (int i = 0; i < positionCells.length; i++) {
                fillJsonFromView(parent, tuoMoEntity, "position" + (i + 1), positionCells[i]);
            }

            for (int i = 0; i < speedCells.length; i++) {
                fillJsonFromView(parent, tuoMoEntity, "speed" + (i + 1), speedCells[i]);
            }

            // A hidden pressure row is left out of the JSON entirely, so its values are only
            // submitted when the loaded type made the row visible.
            if (pressureRow.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < speedCells.length; i++) {
                    fillJsonFromView(parent, tuoMoEntity, "pressure" + (i + 1), pressureCells[i]);
                }
            }
        }
    }

    /**
     * Cells of the shoot-out table: six positions, six speeds and one pressure cell on its own
     * row.
     */
    private class ShootOutSection {

        /**
         * Field initialisers call getString, which works here because the section is built from
         * initViews, after the activity has a context.
         */
        String namePrefix = getString(R.string.cur_work_she_chu);
        TextView[] positionCells;
        TextView[] speedCells;
        TextView pressureCell;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * Unlike the other sections, the end cell gets no special label: with expandEnd false and
         * six cells, tag 6 uses the sixth numbered label.
         */
        void bindShootOutViews(CurrentProcessCFYResult.ShootOutEntity shootOutEntity) {
            if (!editMode) {
                return;
            }

            if (shootOutEntity == null) {
                clearClickListeners(positionCells);
                clearClickListeners(speedCells);
                clearClickListeners(pressureCell);
                return;
            }

            View.OnClickListener listener = createSectionClickListener(shootOutEntity, positionCells.length, "position", namePrefix,
                getString(R.string.position_label), null, false);
            for (int i = 0; i < positionCells.length; i++) {
                positionCells[i].setTag(i + 1);
                positionCells[i].setOnClickListener(listener);
            }

            listener = createSectionClickListener(shootOutEntity, speedCells.length, "speed", namePrefix,
                getString(R.string.speed_label), null, false);
            for (int i = 0; i < speedCells.length; i++) {
                speedCells[i].setTag(i + 1);
                speedCells[i].setOnClickListener(listener);
            }

            // The single pressure node has its own listener; a null or disabled node yields a null
            // listener, which clears the cell's handler.
            CurrentProcessCFYResult.Node pressureNode = shootOutEntity.getPressure();
            pressureCell.setOnClickListener(createNodeClickListener(pressureNode, getString(R.string.cur_work_she_chu) + getString(R.string.pressure_label)));
        }

        void fillShootOutJson(JSONObject parent, CurrentProcessCFYResult.ShootOutEntity shootOutEntity) {
            if (shootOutEntity == null) {
                return;
            }

            for (int i = 0; i < positionCells.length; i++) {
                fillJsonFromView(parent, shootOutEntity, "position" + (i + 1), positionCells[i]);
            }

            for (int i = 0; i < speedCells.length; i++) {
                fillJsonFromView(parent, shootOutEntity, "speed" + (i + 1), speedCells[i]);
            }

            fillJsonFromView(parent, shootOutEntity, "pressure", pressureCell);
        }
    }

    /**
     * Cells of the pressure-keeping table: four pressures, four times and four single cells for
     * switch mode, switch time, switch position and cooling time.
     */
    private class PressurePreservingSection {

        String namePrefix = getString(R.string.cur_work_bao_ya);
        TextView[] timeCells;
        TextView[] pressureCells;
        TextView changeStyleCell;
        TextView changeTimeCell;
        TextView changePositionCell;
        TextView productColdTimeCell;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * The four single cells get their listeners through createNodeClickListener, so each one
         * is clickable only when its node is present and enabled.
         */
        void bindPressureViews(CurrentProcessCFYResult.PressurePreservingEntity pressureEntity) {
            if (!editMode) {
                return;
            }

            if (pressureEntity == null) {
                clearClickListeners(timeCells);
                clearClickListeners(pressureCells);
                clearClickListeners(changeStyleCell, changeTimeCell, changePositionCell, productColdTimeCell);
                return;
            }

            // Listener titles combine namePrefix, the row label and a numbered label, for example
            // namePrefix + time label + first position label for tag 1.
            View.OnClickListener listener = createSectionClickListener(pressureEntity, timeCells.length, "time", namePrefix,
                getString(R.string.time_label), null, false);
            for (int i = 0; i < timeCells.length; i++) {
                timeCells[i].setTag(i + 1);
                timeCells[i].setOnClickListener(listener);
            }
            listener = createSectionClickListener(pressureEntity, pressureCells.length, "pressure", namePrefix,
                getString(R.string.pressure_label), null, false);
            for (int i = 0; i < pressureCells.length; i++) {
                pressureCells[i].setTag(i + 1);
                pressureCells[i].setOnClickListener(listener);
            }

            changeStyleCell.setOnClickListener(createNodeClickListener(pressureEntity.getChangeStyle(), namePrefix + getString(R.string.switch_mode_label)));
            changeTimeCell.setOnClickListener(createNodeClickListener(pressureEntity.getChangeTime(), namePrefix + getString(R.string.vp_switch_time_label)));
            changePositionCell.setOnClickListener(createNodeClickListener(pressureEntity.getChangePosition(), namePrefix + getString(R.string.vp_switch_position_label)));
            productColdTimeCell.setOnClickListener(createNodeClickListener(pressureEntity.getProductColdTime(), namePrefix + getString(R.string.product_cool_time_label)));
        }

        /**
         * timeCells[i] is written from field "time"+(i+1) and pressureCells[i] from
         * "pressure"+(i+1), matching the index order the builder stores them in, not their
         * left-to-right screen order.
         */
        void fillPressureJson(JSONObject parent, CurrentProcessCFYResult.PressurePreservingEntity pressureEntity) {
            if (pressureEntity == null) {
                return;
            }

            for (int i = 0; i < timeCells.length; i++) {
                fillJsonFromView(parent, pressureEntity, "time" + (i + 1), timeCells[i]);
            }
            for (int i = 0; i < pressureCells.length; i++) {
                fillJsonFromView(parent, pressureEntity, "pressure" + (i + 1), pressureCells[i]);
            }

            // The four single cells map to fixed field names, so renaming a field in the entity
            // silently drops it from the JSON; the lookup failure is only logged.
            fillJsonFromView(parent, pressureEntity, "changeStyle", changeStyleCell);
            fillJsonFromView(parent, pressureEntity, "changeTime", changeTimeCell);
            fillJsonFromView(parent, pressureEntity, "changePosition", changePositionCell);
            fillJsonFromView(parent, pressureEntity, "productColdTime", productColdTimeCell);
        }
    }

    /**
     * Cells of the storage table: three cells each for position, pressure, speed and back
     * pressure, plus a retreat row with position, time and speed.
     */
    private class StorageMaterialSection {

        String namePrefix = getString(R.string.cur_work_chu_liao);
        TextView[] positionCells;
        TextView[] pressureCells;
        TextView[] speedCells;
        /**
         * The field name "backpressure" doubles as the reflection prefix, so cell i reads field
         * "backpressure"+(i+1).
         */
        TextView[] backpressureCells;
        TextView retreatPositionCell;
        TextView retreatTimeCell;
        TextView retreatSpeedCell;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * Every numbered row uses expandEnd false, so three cells take the first three numbered
         * labels; none gets the end label.
         */
        void bindStorageViews(CurrentProcessCFYResult.StorageMaterialEntity storageEntity) {
            if (!editMode) {
                return;
            }

            if (storageEntity == null) {
                clearClickListeners(positionCells);
                clearClickListeners(pressureCells);
                clearClickListeners(speedCells);
                clearClickListeners(backpressureCells);
                clearClickListeners(retreatPositionCell, retreatTimeCell, retreatSpeedCell);
                return;
            }

            View.OnClickListener listener = createSectionClickListener(storageEntity, positionCells.length, "position", namePrefix,
                getString(R.string.position_label), null, false);
            for (int i = 0; i < positionCells.length; i++) {
                positionCells[i].setTag(i + 1);
                positionCells[i].setOnClickListener(listener);
            }
            listener = createSectionClickListener(storageEntity, pressureCells.length, "pressure", namePrefix,
                getString(R.string.pressure_label), null, false);
            for (int i = 0; i < pressureCells.length; i++) {
                pressureCells[i].setTag(i + 1);
                pressureCells[i].setOnClickListener(listener);
            }
            listener = createSectionClickListener(storageEntity, speedCells.length, "speed", namePrefix,
                getString(R.string.speed_label), null, false);
            for (int i = 0; i < speedCells.length; i++) {
                speedCells[i].setTag(i + 1);
                speedCells[i].setOnClickListener(listener);
            }
            listener = createSectionClickListener(storageEntity, backpressureCells.length, "backpressure", namePrefix,
                getString(R.string.back_pressure_label), null, false);
            for (int i = 0; i < backpressureCells.length; i++) {
                backpressureCells[i].setTag(i + 1);
                backpressureCells[i].setOnClickListener(listener);
            }

            // Retreat titles stack three parts, namePrefix + retreat label + row label, for
            // example namePrefix + retreat + time.
            CurrentProcessCFYResult.Node nodeEntity = storageEntity.getRetreatPosition();
            retreatPositionCell.setOnClickListener(createNodeClickListener(nodeEntity, namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.position_label)));
            nodeEntity = storageEntity.getRetreatTime();
            retreatTimeCell.setOnClickListener(createNodeClickListener(nodeEntity, namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.time_label)));
            nodeEntity = storageEntity.getRetreatSpeed();
            retreatSpeedCell.setOnClickListener(createNodeClickListener(nodeEntity, namePrefix + getString(R.string.cur_work_she_tui) + getString(R.string.speed_label)));
        }

        /**
         * The JSON keys come from each node's own chName, not from these field names; the field
         * names only locate the node.
         */
        void fillStorageJson(JSONObject parent, CurrentProcessCFYResult.StorageMaterialEntity storageEntity) {
            if (storageEntity == null) {
                return;
            }

            for (int i = 0; i < positionCells.length; i++) {
                fillJsonFromView(parent, storageEntity, "position" + (i + 1), positionCells[i]);
            }
            for (int i = 0; i < pressureCells.length; i++) {
                fillJsonFromView(parent, storageEntity, "pressure" + (i + 1), pressureCells[i]);
            }
            for (int i = 0; i < speedCells.length; i++) {
                fillJsonFromView(parent, storageEntity, "speed" + (i + 1), speedCells[i]);
            }
            for (int i = 0; i < backpressureCells.length; i++) {
                fillJsonFromView(parent, storageEntity, "backpressure" + (i + 1), backpressureCells[i]);
            }

            fillJsonFromView(parent, storageEntity, "retreatPosition", retreatPositionCell);
            fillJsonFromView(parent, storageEntity, "retreatTime", retreatTimeCell);
            fillJsonFromView(parent, storageEntity, "retreatSpeed", retreatSpeedCell);
        }
    }

    /**
     * Cells of the temperature table: eight set temperatures and eight current temperatures, whose
     * row stays hidden.
     */
    private class TemperatureSection {

        /**
         * Left empty, so dialog titles in this section start with the row label itself.
         */
        String namePrefix = "";
        TextView[] setTempCells;
        TextView[] curTempCells;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * Eight cells per row match the eight numbered labels in createSectionClickListener, so
         * tag 8 still finds a label; a ninth cell would run past that array.
         */
        void bindTemperatureViews(CurrentProcessCFYResult.TemperatureEntity temperatureEntity) {
            if (!editMode) {
                return;
            }

            if (temperatureEntity == null) {
                clearClickListeners(setTempCells);
                clearClickListeners(curTempCells);
                return;
            }

            // Current temperature cells get listeners too, even though their row is never made
            // visible in the code shown.
            View.OnClickListener listener = createSectionClickListener(temperatureEntity, setTempCells.length, "setTemp", namePrefix,
                getString(R.string.set_temperature_label), null, false);
            for (int i = 0; i < setTempCells.length; i++) {
                setTempCells[i].setTag(i + 1);
                setTempCells[i].setOnClickListener(listener);
            }

            listener = createSectionClickListener(temperatureEntity, curTempCells.length, "curTemp", namePrefix,
                getString(R.string.current_temperature_label), null, false);
            for (int i = 0; i < curTempCells.length; i++) {
                curTempCells[i].setTag(i + 1);
                curTempCells[i].setOnClickListener(listener);
            }
        }

        /**
         * Both rows are written whether visible or not, so current temperature values always go
         * into the JSON when the entity is present.
         */
        void fillTemperatureJson(JSONObject parent, CurrentProcessCFYResult.TemperatureEntity temperatureEntity) {
            if (temperatureEntity == null) {
                return;
            }

            for (int i = 0; i < setTempCells.length; i++) {
                fillJsonFromView(parent, temperatureEntity, "setTemp" + (i + 1), setTempCells[i]);
            }
            for (int i = 0; i < curTempCells.length; i++) {
                fillJsonFromView(parent, temperatureEntity, "curTemp" + (i + 1), curTempCells[i]);
            }
        }
    }

    /**
     * Builds the combined table: four fixed-column cells and three rows in normalLayout (labels,
     * positions, speeds). The pressure label stays hidden, so three visible fixed cells match the
     * three rows in non-smart mode.
     */
    private void buildCombinedViews() {
        // Shared cell width used by every builder; halves and multiples of it line up the offset
        // rows.
        int cellWidth = ScreenUtils2.scaleSize(220);
        combinedSection = new GF_CFYCurWorkArtActivity.ModelSection();
        combinedSection.title = getString(R.string.cur_work_he_mo);

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.gm);
                fixRootLayout.addView(iconView);
                combinedSection.bindIconClick(iconView, getString(R.string.cur_work_he_mo));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.pressure_label));
                    // Shown only in smart mode, when the fixed column must cover the four rows of
                    // the smart close table.
                    labelView.setVisibility(View.GONE);
                    combinedSection.pressureCell = labelView;
                } else if (i == 3) {
                    labelView.setText(getString(R.string.speed_label));
                }
                fixRootLayout.addView(labelView);
            }
        }

        // Header labels from the first position to the end position; index 0 is empty because
        // column 0 of the position row holds endCell, not a numbered position.
        String[] labels = new String[]{
            "",
            getString(R.string.one_position_label),
            getString(R.string.two_position_label),
            getString(R.string.three_position_label),
            getString(R.string.four_position_label),
            getString(R.string.five_position_label),
            getString(R.string.end_position_label)
        };

        combinedSection.positionCells = new TextView[6];
        combinedSection.speedCells = new TextView[6];
        // Row 0 is headers, row 1 positions and row 2 speeds. Position cells fill columns 1 to 6,
        // so positionCells[0] is position1 under the first label.
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            normalLayout.addView(rowLayout);

            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    // A background id of 0 reaches setBackgroundResource(0), which removes the
                    // background, so the corner header cell is blank.
                    TextView textCell = createValueCell(col == 0 ? 0 : R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                    rowLayout.addView(textCell);
                } else {
                    TextView textCell;
                    if (row == 1) {
                        // Column 0 becomes endCell and column 6 position6, both with the solid
                        // background. The others use the tinted one; applyCurrentProcess later
                        // fills endCell from the open table's position6.
                        if (col == 0 || col == 6) {
                            textCell = createValueCell(R.drawable.shap_rect_blue, cellWidth);
                            if (col == 0) {
                                combinedSection.endCell = textCell;
                            } else {
                                combinedSection.positionCells[col - 1] = textCell;
                            }
                        } else {
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            combinedSection.positionCells[col - 1] = textCell;
                        }
                        rowLayout.addView(textCell);
                    } else {
                        if (col == 0) {
                            // A half-width spacer shifts the speed row by half a cell, so each
                            // speed cell straddles two position cells: speedCells[0] spans from
                            // 0.5 to 1.5 cell widths.
                            rowLayout.addView(createValueCell(0, cellWidth / 2));
                        } else {
                            if (col == 6) {
                                textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                                rowLayout.addView(textCell);
                            } else {
                                textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                                rowLayout.addView(textCell);
                            }
                            combinedSection.speedCells[col - 1] = textCell;
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the custom-options frame: a three-cell header in the fixed column and a body in the
     * scrolling area whose name and value rows are filled later by renderCustomOptions.
     */
    private void buildCustomViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        // Width is pinned to one cell so the header block lines up with the other fixed-column
        // cells.
        customHeader = new LinearLayout(context);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        customHeader.setLayoutParams(headerParams);
        customHeader.setOrientation(LinearLayout.VERTICAL);
        fixRootLayout.addView(customHeader);

        TextView titleCell = createTextCell(cellWidth);
        titleCell.setText(getString(R.string.custom_text));
        customHeader.addView(titleCell);

        TextView nameHeader = createTextCell(cellWidth);
        nameHeader.setText(getString(R.string.param_name_label));
        customHeader.addView(nameHeader);

        TextView valueHeader = createTextCell(cellWidth);
        valueHeader.setText(getString(R.string.param_value_label));
        customHeader.addView(valueHeader);

        customBody = new LinearLayout(context);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is the same ScreenUtils2.scaleSize(100) used for row height. The names row therefore lines
        // up with the name header rather than the title cell.
        bodyParams.topMargin = ScreenUtils2.scaleSize(100);
        customBody.setLayoutParams(bodyParams);
        customBody.setOrientation(LinearLayout.VERTICAL);
        horizontalScrollRoot.addView(customBody);

        // Each option adds one cell here, so the row grows sideways and scrolls with the tables.
        customNameColumn = new LinearLayout(context);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customNameColumn.setLayoutParams(columnParams);
        customNameColumn.setOrientation(LinearLayout.HORIZONTAL);
        customBody.addView(customNameColumn);

        customValueColumn = new LinearLayout(context);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customValueColumn.setLayoutParams(valueParams);
        customValueColumn.setOrientation(LinearLayout.HORIZONTAL);
        customBody.addView(customValueColumn);
    }

    /**
     * Every row uses the same ScreenUtils2.scaleSize(100) height as the header and value cells, so the fixed column
     * and the tables line up row for row.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils2.scaleSize(100));
        rowLayout.setLayoutParams(rowParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    /**
     * Builds the open table in reverse screen order: the end position is on the left and the first
     * position on the right, and array indexes still follow field numbers.
     */
    private void buildOpenViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        openSection = new GF_CFYCurWorkArtActivity.ModelSection();
        openSection.title = getString(R.string.cur_work_kai_mo);

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.km);
                fixRootLayout.addView(iconView);
                openSection.bindIconClick(iconView, getString(R.string.cur_work_kai_mo));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.pressure_label));
                    labelView.setVisibility(View.GONE);
                    openSection.pressureCell = labelView;
                } else if (i == 3) {
                    labelView.setText(getString(R.string.speed_label));
                }
                fixRootLayout.addView(labelView);
            }
        }

        // Reversed headers; the trailing empty entry sits in column 6, which the position row
        // leaves out.
        String[] labels = new String[]{
            getString(R.string.end_position_label),
            getString(R.string.five_position_label),
            getString(R.string.four_position_label),
            getString(R.string.three_position_label),
            getString(R.string.two_position_label),
            getString(R.string.one_position_label),
            ""
        };

        // Both arrays hold six cells indexed by field number minus one, whatever their column.
        openSection.positionCells = new TextView[6];
        openSection.speedCells = new TextView[6];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            normalLayout.addView(rowLayout);

            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    TextView textCell = createValueCell(col == 6 ? 0 : R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                    rowLayout.addView(textCell);
                } else if (row == 1) {
                    // Only columns 0 to 5 hold positions. Column c is stored at index 5 - c, so
                    // column 0 holds positionCells[5] (position6) and column 5 holds
                    // positionCells[0].
                    if (col < 6) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        openSection.positionCells[openSection.positionCells.length - 1 - col] = textCell;
                        rowLayout.addView(textCell);
                    }
                } else {
                    if (col == 0) {
                        rowLayout.addView(createValueCell(0, cellWidth / 2));
                    } else {
                        // After the half spacer in column 0, column c from 1 to 5 holds
                        // speedCells[6 - c] and column 6 holds speedCells[0]. For example, column
                        // 1 holds speed6 and column 6 holds speed1.
                        if (col == 6) {
                            TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            rowLayout.addView(textCell2);
                            openSection.speedCells[0] = textCell2;
                        } else {
                            TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            rowLayout.addView(textCell2);
                            openSection.speedCells[openSection.speedCells.length - col] = textCell2;
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the shoot-out table, four fixed cells against four rows: labels, positions, speeds
     * and a single pressure row, all in the scrolling area.
     */
    private void buildShootOutViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        shootOutSection = new ShootOutSection();

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.sc);
                fixRootLayout.addView(iconView);
                shootOutSection.bindIconClick(iconView, getString(R.string.cur_work_she_chu));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.speed_label));
                } else {
                    labelView.setText(getString(R.string.pressure_label));
                }
                fixRootLayout.addView(labelView);
            }
        }

        // Index 0 and 7 are empty: column 0 is always a spacer and column 7 is skipped in the
        // label row.
        String[] labels = new String[]{
            "",
            getString(R.string.six_position_label),
            getString(R.string.five_position_label),
            getString(R.string.four_position_label),
            getString(R.string.three_position_label),
            getString(R.string.two_position_label),
            getString(R.string.one_position_label),
            ""
        };

        shootOutSection.positionCells = new TextView[6];
        shootOutSection.speedCells = new TextView[6];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);

            // Eight columns, but column 0 is a half-width spacer in every row and column 7 is used
            // only by the speed row.
            for (int col = 0; col < 8; col++) {
                if (col == 0) {
                    rowLayout.addView(createValueCell(0, cellWidth / 2));
                } else if (row == 0) {
                    if (col < 7) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                        textCell.setText(labels[col]);
                        rowLayout.addView(textCell);
                    }
                } else if (row == 1) {
                    if (col < 7) {
                        TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        // Column c from 1 to 6 is stored at index 6 - c, so column 1 holds
                        // position6 and column 6 holds position1, reversing screen order as in the
                        // open table.
                        shootOutSection.positionCells[6 - col] = textCell2;
                        rowLayout.addView(textCell2);
                    }
                } else if (col == 1) {
                    rowLayout.addView(createValueCell(0, cellWidth / 2));
                } else if (col == 7) {
                    TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    rowLayout.addView(textCell2);
                    shootOutSection.speedCells[0] = textCell2;
                } else {
                    TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    rowLayout.addView(textCell2);
                    // Columns 2 to 6 hold speedCells[5] down to speedCells[1], and column 7 holds
                    // speedCells[0]. With cell width w, speed1 spans 6w to 7w.
                    shootOutSection.speedCells[7 - col] = textCell2;
                }
            }
        }

        // Extra row for the lone pressure cell; it counts as the fourth row opposite the fourth
        // fixed-column cell.
        LinearLayout rowOne = createRowLayout();
        rowOne.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(rowOne);
        // With cell width w, the spacer is 5.5w, so the pressure cell spans 5.5w to 6.5w, directly
        // under position1 in the row above.
        rowOne.addView(createValueCell(0, (int) ((double) cellWidth * 5.5d)));
        TextView textCell2 = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
        rowOne.addView(textCell2);
        shootOutSection.pressureCell = textCell2;
    }

    /**
     * Builds the smart close table in smartLayout: labels, four positions, two pressures and three
     * speeds, four rows to match the combined section's four fixed cells in smart mode.
     */
    private void buildSmartCloseViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        smartCloseSection = new SmartModelSection();
        String[] labels = new String[]{
            "",
            getString(R.string.cur_work_he_mo),
            getString(R.string.low_pressure_label),
            getString(R.string.high_pressure_label)
        };

        // Indexes follow field numbers: positionCells[i] shows field position(i+1), and so on.
        smartCloseSection.positionCells = new TextView[4];
        smartCloseSection.pressureCells = new TextView[2];
        smartCloseSection.speedCells = new TextView[3];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            smartLayout.addView(rowLayout);

            for (int col = 0; col < 4; col++) {
                if (row == 0) {
                    TextView textCell = createValueCell(col == 0 ? 0 : R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                    rowLayout.addView(textCell);
                } else {
                    TextView textCell;
                    if (row == 1) {
                        // Column 0 adds a half spacer and then the first position cell, so this
                        // row has five views. Position1 spans 0.5w to 1.5w, and position4 sits in
                        // column 3 with the solid background.
                        if (col == 0) {
                            rowLayout.addView(createValueCell(0, cellWidth / 2));
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        } else {
                            int bgRes = col == 3 ? R.drawable.shap_rect_blue : R.drawable.shap_rect_tint_blue;
                            textCell = createValueCell(bgRes, cellWidth);
                        }
                        rowLayout.addView(textCell);
                        smartCloseSection.positionCells[col] = textCell;
                    } else if (row == 2) {
                        // Two full spacers put the two pressure cells under the third and fourth
                        // header columns.
                        if (col < 2) {
                            rowLayout.addView(createValueCell(0, cellWidth));
                        } else {
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            rowLayout.addView(textCell);
                            smartCloseSection.pressureCells[col - 2] = textCell;
                        }
                    } else if (col == 0) {
                        rowLayout.addView(createValueCell(0, cellWidth));
                    } else {
                        textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        rowLayout.addView(textCell);
                        smartCloseSection.speedCells[col - 1] = textCell;
                    }
                }
            }
        }

    }

    /**
     * Builds the smart open table with the same four-row shape as smart close, so it lines up with
     * the open section's four fixed cells.
     */
    private void buildSmartOpenViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        smartOpenSection = new SmartModelSection();
        String[] labels = new String[]{
            "",
            "",
            getString(R.string.cur_work_kai_mo),
            getString(R.string.cur_work_po_mo)
        };

        // Two positions, one pressure and two speeds; bindSmartModelViews gives a listener to
        // position1, pressure1 and both speeds only.
        smartOpenSection.positionCells = new TextView[2];
        smartOpenSection.pressureCells = new TextView[1];
        smartOpenSection.speedCells = new TextView[2];
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            smartLayout.addView(rowLayout);

            for (int col = 0; col < 4; col++) {
                if (row == 0) {
                    TextView textCell = createValueCell(col < 2 ? 0 : R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                    rowLayout.addView(textCell);
                } else {
                    TextView textCell;
                    if (row == 1) {
                        if (col == 0) {
                            // A 1.5w spacer plus a w spacer put position1 at 2.5w to 3.5w and
                            // position2, with the solid background, at 3.5w to 4.5w.
                            rowLayout.addView(createValueCell(0, (int) ((float) cellWidth * 1.5f)));
                        } else if (col == 1) {
                            rowLayout.addView(createValueCell(0, cellWidth));
                        } else {
                            int bgRes = col == 3 ? R.drawable.shap_rect_blue : R.drawable.shap_rect_tint_blue;
                            textCell = createValueCell(bgRes, cellWidth);
                            rowLayout.addView(textCell);
                            smartOpenSection.positionCells[col - 2] = textCell;
                        }
                    } else if (row == 2) {
                        if (col < 3) {
                            rowLayout.addView(createValueCell(0, cellWidth));
                        } else {
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            rowLayout.addView(textCell);
                            smartOpenSection.pressureCells[0] = textCell;
                        }
                    } else if (col < 2) {
                        rowLayout.addView(createValueCell(0, cellWidth));
                    } else {
                        textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        rowLayout.addView(textCell);
                        smartOpenSection.speedCells[col - 2] = textCell;
                    }
                }
            }
        }

    }

    /**
     * Builds the storage table: six fixed cells against six rows of labels, positions, speeds,
     * pressures, back pressures and the retreat row.
     */
    private void buildStorageViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        storageSection = new StorageMaterialSection();

        // The fixed labels run position, speed, pressure, back pressure and retreat, the same
        // order as grid rows 1 to 5 below.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.cl);
                fixRootLayout.addView(iconView);
                storageSection.bindIconClick(iconView, getString(R.string.cur_work_chu_liao));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.speed_label));
                } else if (i == 3) {
                    labelView.setText(getString(R.string.pressure_label));
                } else if (i == 4) {
                    labelView.setText(getString(R.string.back_pressure_label));
                } else if (i == 5) {
                    labelView.setText(getString(R.string.shoot_back_label));
                }
                fixRootLayout.addView(labelView);
            }
        }

        String[] labels = new String[]{
            getString(R.string.one_position_label),
            getString(R.string.two_position_label),
            getString(R.string.three_position_label)
        };

        // Three cells each, indexed by field number minus one; the retreat cells are single fields
        // set in row 5.
        storageSection.positionCells = new TextView[3];
        storageSection.pressureCells = new TextView[3];
        storageSection.speedCells = new TextView[3];
        storageSection.backpressureCells = new TextView[3];
        // Row 0 uses only columns 0 to 2 and row 1 only columns 0 to 3, so the seven-column loop
        // mostly matters for the retreat row.
        for (int row = 0; row < 6; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);

            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    if (col < 3) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                        textCell.setText(labels[col]);
                        rowLayout.addView(textCell);
                    }
                } else if (row == 1) {
                    if (col == 0) {
                        rowLayout.addView(createValueCell(0, cellWidth / 2));
                    } else if (col < 4) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        rowLayout.addView(textCell);
                        storageSection.positionCells[col - 1] = textCell;
                    }
                } else if (row == 5) {
                    TextView textCell;
                    switch (col) {
                        case 0:
                            textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                            textCell.setText(getString(R.string.position_label));
                            break;
                        case 1:
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            storageSection.retreatPositionCell = textCell;
                            break;
                        case 2:
                            textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                            textCell.setText(getString(R.string.time_label));
                            break;
                        case 3:
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            storageSection.retreatTimeCell = textCell;
                            break;
                        case 4:
                            textCell = createValueCell(R.drawable.shap_rect_blue, cellWidth);
                            textCell.setText("0.0");
                            // INVISIBLE keeps the cell's width, so the speed label and value still
                            // land in columns 5 and 6.
                            textCell.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                            textCell.setText(getString(R.string.speed_label));
                            break;
                        case 6:
                            textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                            storageSection.retreatSpeedCell = textCell;
                            break;
                        default:
                            textCell = createValueCell(0, cellWidth);
                            break;
                    }
                    rowLayout.addView(textCell);
                } else if (col < 3) {
                    TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    if (row == 2) {
                        storageSection.speedCells[col] = textCell;
                    } else if (row == 3) {
                        storageSection.pressureCells[col] = textCell;
                    } else {
                        storageSection.backpressureCells[col] = textCell;
                    }
                    rowLayout.addView(textCell);
                }
            }
        }

    }

    /**
     * Builds the temperature table: eight columns of set values plus a hidden row of current
     * values, matching a fixed column whose current-temperature label is also hidden.
     */
    private void buildTemperatureViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        temperatureSection = new TemperatureSection();

        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.wd);
                fixRootLayout.addView(iconView);
                temperatureSection.bindIconClick(iconView, getString(R.string.cur_work_wen_du));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.set_temperature_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.current_temperature_label));
                    labelView.setVisibility(View.GONE);
                }
                fixRootLayout.addView(labelView);
            }
        }

        String[] labels = new String[]{
            getString(R.string.one_position_label),
            getString(R.string.two_position_label),
            getString(R.string.three_position_label),
            getString(R.string.four_position_label),
            getString(R.string.five_position_label),
            getString(R.string.six_position_label),
            getString(R.string.seven_position_label),
            getString(R.string.eight_position_label)
        };

        temperatureSection.setTempCells = new TextView[8];
        temperatureSection.curTempCells = new TextView[8];
        // Row 0 is labels, row 1 set temperatures and row 2 current temperatures; every row fills
        // all eight columns.
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Hidden at build time together with the fixed label, so the two columns stay aligned;
            // nothing shown here makes them visible again.
            if (row == 2) {
                rowLayout.setVisibility(View.GONE);
            }
            horizontalScrollRoot.addView(rowLayout);

            for (int col = 0; col < 8; col++) {
                TextView textCell;
                if (row == 0) {
                    textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                } else if (row == 1) {
                    textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    temperatureSection.setTempCells[col] = textCell;
                } else {
                    textCell = createValueCell(R.drawable.shap_rect_blue, cellWidth);
                    temperatureSection.curTempCells[col] = textCell;
                }
                rowLayout.addView(textCell);
            }
        }

    }

    /**
     * Builds the die entry table: three positions, three speeds and an optional pressure row, left
     * to right from the first position to the end position.
     */
    private void buildDieEntryViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        dieEntrySection = new TuoMoSection();
        dieEntrySection.namePrefix = getString(R.string.cur_work_tuo_mo_jin);

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.sj);
                fixRootLayout.addView(iconView);
                dieEntrySection.bindIconClick(iconView, getString(R.string.cur_work_tuo_mo_jin));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.speed_label));
                } else if (i == 3) {
                    labelView.setText(getString(R.string.pressure_label));
                    labelView.setVisibility(View.GONE);
                    dieEntrySection.pressureHeaderCell = labelView;
                }
                fixRootLayout.addView(labelView);
            }
        }

        String[] labels = new String[]{
            getString(R.string.one_position_label),
            getString(R.string.two_position_label),
            getString(R.string.end_position_label)
        };

        dieEntrySection.positionCells = new TextView[3];
        dieEntrySection.speedCells = new TextView[3];
        dieEntrySection.pressureCells = new TextView[3];
        // Row 3 is the pressure row; it is remembered as pressureRow and starts hidden, like
        // pressureHeaderCell in the fixed column.
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);

            if (row == 3) {
                dieEntrySection.pressureRow = rowLayout;
                rowLayout.setVisibility(View.GONE);
            }

            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    if (col < 3) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                        textCell.setText(labels[col]);
                        rowLayout.addView(textCell);
                    }
                } else if (row == 1) {
                    // A half spacer shifts the positions, so position1 spans 0.5w to 1.5w while
                    // speeds and pressures start at 0.
                    if (col == 0) {
                        rowLayout.addView(createValueCell(0, cellWidth / 2));
                    } else if (col < 4) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        rowLayout.addView(textCell);
                        dieEntrySection.positionCells[col - 1] = textCell;
                    }
                } else if (col < 3) {
                    TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    if (row == 2) {
                        dieEntrySection.speedCells[col] = textCell;
                    } else {
                        dieEntrySection.pressureCells[col] = textCell;
                    }
                    rowLayout.addView(textCell);
                }
            }
        }

    }

    /**
     * Builds the die retreat table, the mirror of die entry: the end position is on the left, and
     * the speed row, not the position row, is shifted by half a cell.
     */
    private void buildDieRetreatViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        dieRetreatSection = new TuoMoSection();
        dieRetreatSection.namePrefix = getString(R.string.cur_work_tuo_mo_tui);

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.tmt);
                fixRootLayout.addView(iconView);
                dieRetreatSection.bindIconClick(iconView, getString(R.string.cur_work_tuo_mo_tui));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.position_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.speed_label));
                } else if (i == 3) {
                    labelView.setText(getString(R.string.pressure_label));
                    labelView.setVisibility(View.GONE);
                    dieRetreatSection.pressureHeaderCell = labelView;
                }
                fixRootLayout.addView(labelView);
            }
        }

        String[] labels = new String[]{
            getString(R.string.end_position_label),
            getString(R.string.two_position_label),
            getString(R.string.one_position_label)
        };

        dieRetreatSection.positionCells = new TextView[3];
        dieRetreatSection.speedCells = new TextView[3];
        dieRetreatSection.pressureCells = new TextView[3];
        // Same four-row shape as die entry, so the pressure row and fixed label are toggled the
        // same way.
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);

            if (row == 3) {
                dieRetreatSection.pressureRow = rowLayout;
                rowLayout.setVisibility(View.GONE);
            }

            for (int col = 0; col < 7; col++) {
                if (row == 0) {
                    if (col < 3) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                        textCell.setText(labels[col]);
                        rowLayout.addView(textCell);
                    }
                } else if (row == 1 || row == 3) {
                    if (col < 3) {
                        TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                        if (row == 1) {
                            // Column c is stored at index 2 - c for positions and pressures, so
                            // column 0 holds position3 and column 2 holds position1.
                            dieRetreatSection.positionCells[dieRetreatSection.positionCells.length - 1 - col] = textCell;
                        } else {
                            dieRetreatSection.pressureCells[dieRetreatSection.pressureCells.length - 1 - col] = textCell;
                        }
                        rowLayout.addView(textCell);
                    }
                } else if (col == 0) {
                    rowLayout.addView(createValueCell(0, cellWidth / 2));
                } else if (col < 4) {
                    TextView textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    rowLayout.addView(textCell);
                    dieRetreatSection.speedCells[dieRetreatSection.speedCells.length - col] = textCell;
                }
            }
        }

    }

    /**
     * Order matters: each builder appends to fixRootLayout and to the scrolling or mode layouts,
     * so the sections stack in this order and their fixed cells meet their rows.
     */
    private void buildAllViews() {
        buildCombinedViews();
        buildOpenViews();
        buildSmartCloseViews();
        buildSmartOpenViews();
        buildDieEntryViews();
        buildDieRetreatViews();
        buildShootOutViews();
        buildPressurePreservingViews();
        buildStorageViews();
        buildTemperatureViews();
        buildCustomViews();
    }

    /**
     * Builds the JSON off the main thread and, on success, opens the submit screen with request
     * code 1. A RuntimeException thrown by buildWorkArtJson lands in the error branch, and its
     * message is shown as a toast.
     */
    @SuppressLint("CheckResult")
    private void submitWorkArt() {
        showLoading(getString(R.string.please_wait));
        Observable.<String>create(emitter -> {
            String workArtData = buildWorkArtJson();
            // A null result, meaning no process was loaded, is sent on as an empty string because
            // an Observable cannot emit null.
            if (workArtData == null) {
                workArtData = "";
            }
            emitter.onNext(workArtData);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(s -> {
                    dismissLoading();
                    Intent intent = new Intent(context, GF_SubmitCurWorkArtActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("deviceName", deviceName);
                    // The empty string from a missing process turns back into a null extra here.
                    intent.putExtra("workArtData", TextUtils.isEmpty(s) ? null : s);
                    // Mold details and products are passed only when the loaded result carries
                    // other info.
                    CurrentProcessCFYResult.OtherInfoEntity otherInfo = currentProcess == null ? null : currentProcess.getOtherInfo();
                    if (otherInfo != null) {
                        intent.putExtra("currentCloseMoldQty", otherInfo.getMoldQty());
                        intent.putExtra("moldId", otherInfo.getMoldId());
                        intent.putExtra("moldNo", otherInfo.getMoldNo());
                        intent.putExtra("moldName", otherInfo.getMoldName());
                        intent.putParcelableArrayListExtra("productData", (ArrayList) otherInfo.getProduct());
                    }
                    // onActivityResult closes this screen when this request returns RESULT_OK.
                    startActWithIntentForResult(intent, 1);
                },
                throwable -> {
                    dismissLoading();
                    ToastUtils.showNormalToast(throwable.getMessage());
                });
    }

    /**
     * Any code below 1 is treated as no data, so every cell is cleared rather than left with stale
     * values.
     */
    private void loadCurrentProcess() {
        Api.getApi1().getCurrentProcessCFY(UserUtils.getKey(), deviceId, backupId)
            .compose(RxSchedulers.ioToMain())
            .subscribe((new ResponseObserver<CurrentProcessCFYResult>(this, getString(R.string.response_error)) {
                @Override
                public void dispose(int code, @Nullable CurrentProcessCFYResult result) {
                    if (code < 1) {
                        applyCurrentProcess((CurrentProcessCFYResult) null);
                    } else {
                        applyCurrentProcess(result);
                    }

                }
            }).setLoadingView(refreshLayout));
    }

    /**
     * Opens the upload step dialog and starts polling. Called from the upload button, and from
     * queryFlowStatus when an upload is found already running.
     */
    final void showUploadDialog() {
        // Reset on each open so the dismiss listener can tell a new cancel from an earlier one.
        uploadCancelled = false;
        // The dialog and its icon fields are set up only once; later calls reuse them.
        if (uploadDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_cur_work_refresh, null);
            ScreenUtils2.scaleView(contentView);
            connectServerIcon = contentView.findViewById(R.id.iv_start_connect_server);
            wakeDeviceIcon = contentView.findViewById(R.id.iv_start_wake_device_send_data);
            encryptionIcon = contentView.findViewById(R.id.iv_start_encryption);
            sendDataIcon = contentView.findViewById(R.id.iv_start_send_data);
            receiveAnalysisIcon = contentView.findViewById(R.id.iv_start_receive_analysis_data);

            // Cancel stops polling and sends a request with the close flag, then requestBackupBox
            // clears pendingFlowStatus on success.
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                uploadCancelled = true;
                uploadPending = false;
                uploadDialog.dismiss();
                disposePoll();
                requestBackupBox(true);
            });

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.transparentWindow);
            // Cancelable, so a back press or outside tap can dismiss it without going through the
            // cancel button.
            builder.setCancelable(true);
            builder.setView(contentView);
            uploadDialog = builder.create();
            uploadDialog.setOnDismissListener(dialog -> {
                cancelRotateAnimation();
                // Only a dismissal that was neither a cancel nor a finish shows the hint. Polling
                // is not stopped on that path, so the status keeps being queried while the dialog
                // is hidden.
                if (!uploadCancelled && !uploadFinished) {
                    ToastUtils.showNormalToast(getString(R.string.switch_to_back_hint));
                }
            });
        }

        // Width is set to 80% of the screen on every open; for a 1080-pixel-wide screen that is
        // 864 pixels.
        Window window = uploadDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (me.zhouzhuo810.magpiex.utils.ScreenSizeUtil.getScreenWidth() * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        uploadDialog.show();
        // A status carried from queryFlowStatus is cleared before drawing, otherwise the repeat
        // check in updateUploadSteps would see it as already drawn and skip it.
        if (pendingFlowStatus != null) {
            String curPendingFlowStatus = pendingFlowStatus;
            pendingFlowStatus = null;
            updateUploadSteps(curPendingFlowStatus);
        } else {
            // With no carried status the dialog starts at the first step.
            updateUploadSteps("0");
        }

        // Must run after show(): the first poll response may call updateUploadSteps, which does
        // nothing unless the dialog is showing.
        startStatusPolling();
    }

    /**
     * Draws the step icons for a status: for "0" to "4", step k+1 spins, all earlier steps show
     * the check image and later ones are invisible. Any other value is recorded but changes no
     * icon.
     */
    private void updateUploadSteps(String flowStatus) {
        // Status updates that arrive while the dialog is closed are dropped, and pendingFlowStatus
        // is left untouched.
        if (uploadDialog == null || !uploadDialog.isShowing()) {
            return;
        }

        // Skips a status that is already drawn, so each five-second poll does not restart the
        // spinner.
        if (pendingFlowStatus != null && pendingFlowStatus.equals(flowStatus)) {
            return;
        }

        // flowStatus must not be null, since a switch on a null String throws
        // NullPointerException; callers pass literals or a value already checked with
        // TextUtils.isEmpty.
        pendingFlowStatus = flowStatus;
        boolean isFork = false;
        // Marks statuses "0" to "4" as drawable; for any other value the next switch runs on an
        // empty string and matches no case.
        switch (pendingFlowStatus) {
            case "0":
                isFork = true;
                break;
            case "1":
                isFork = true;
                break;
            case "2":
                isFork = true;
                break;
            case "3":
                isFork = true;
                break;
            case "4":
                isFork = true;
                break;
            default:
                break;
        }
        switch (isFork ? flowStatus : "") {
            // Example: status "2" shows the first three icons, checks the first two and spins the
            // third.
            case "0":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.INVISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.deng);
                startIconRotation(connectServerIcon);
                break;
            case "1":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.INVISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.deng);
                startIconRotation(wakeDeviceIcon);
                break;
            case "2":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.INVISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.deng);
                startIconRotation(encryptionIcon);
                break;
            case "3":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.INVISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.deng);
                startIconRotation(sendDataIcon);
                break;
            case "4":
                connectServerIcon.setVisibility(View.VISIBLE);
                wakeDeviceIcon.setVisibility(View.VISIBLE);
                encryptionIcon.setVisibility(View.VISIBLE);
                sendDataIcon.setVisibility(View.VISIBLE);
                receiveAnalysisIcon.setVisibility(View.VISIBLE);
                connectServerIcon.setImageResource(R.drawable.gou);
                wakeDeviceIcon.setImageResource(R.drawable.gou);
                encryptionIcon.setImageResource(R.drawable.gou);
                sendDataIcon.setImageResource(R.drawable.gou);
                receiveAnalysisIcon.setImageResource(R.drawable.deng);
                startIconRotation(receiveAnalysisIcon);
                break;
        }
    }

    /**
     * Any earlier spin is cancelled first, so only one icon turns at a time.
     */
    private void startIconRotation(ImageView iconView) {
        cancelRotateAnimation();
        // Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5, so the icon turns about its own
        // centre.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is Animation.INFINITE; at 1000 ms per turn with a linear
        // interpolator it turns at a steady one revolution per second until cancelled.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(1000L);
        iconView.startAnimation(rotateAnimation);
    }

    /**
     * Cancelling the animation stops the spin, and the icon keeps whatever image it has.
     */
    private void cancelRotateAnimation() {
        if (rotateAnimation == null) {
            return;
        }
        rotateAnimation.cancel();
        rotateAnimation = null;
    }

    /**
     * The first query runs at once with refreshOnIdle, so an idle or finished server state starts
     * a new request; later ticks query without it.
     */
    private void startStatusPolling() {
        queryFlowStatus(false, true);
        // A disposed subscription counts as none, so polling restarts after a finish or cancel;
        // while one is live, no second interval is added.
        if (pollDisposable == null || pollDisposable.isDisposed()) {
            // The first tick comes 5 seconds after subscription and then every 5 seconds; errors
            // are logged, which ends this interval.
            pollDisposable = Observable.interval(5, 5, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(aLong -> queryFlowStatus(false, false), LogUtils::logExceptionDefault);
        }
    }

    /**
     * Handles one status reply in one of three modes: checkOnLoad, used only by initData;
     * refreshOnIdle, used on the first query after the dialog opens; and plain polling.
     */
    private void queryFlowStatus(boolean checkOnLoad, boolean refreshOnIdle) {
        Api.getApi1().getServerBackupBoxDataFlowStatus(UserUtils.getKey(), deviceId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<ServerBackupBoxDataFlowStatusResult>(this) {
                @Override
                public void dispose(int code, @Nullable ServerBackupBoxDataFlowStatusResult result) {
                    if (code < 1) {
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    // On load, any status other than "0", "5", "6" or "7" is taken as an upload in
                    // progress: the dialog reopens at that status. For example, "3" opens with the
                    // fourth icon spinning.
                    if (checkOnLoad) {
                        if (!"0".equals(result.getFlowStatus()) && !"5".equals(result.getFlowStatus()) && !"6".equals(result.getFlowStatus()) && !"7".equals(result.getFlowStatus())) {
                            uploadPending = true;
                            pendingFlowStatus = result.getFlowStatus();
                            showUploadDialog();
                        }
                        return;
                    }
                    // On opening, a status of "0", "5", "6" or "7" leads to a fresh request and a
                    // reset to step one. Other statuses fall through and are drawn as in plain
                    // polling.
                    if (refreshOnIdle && ("0".equals(result.getFlowStatus()) || "7".equals(result.getFlowStatus()) || "5".equals(result.getFlowStatus()) || "6".equals(result.getFlowStatus()))) {
                        uploadFinished = false;
                        requestBackupBox(false);
                        updateUploadSteps("0");
                        return;
                    }

                    // "5" and "6" end the flow as a stop, "7" ends it as finished, empty is
                    // ignored, and anything else updates the steps.
                    if (!"5".equals(result.getFlowStatus()) && !"6".equals(result.getFlowStatus())) {
                        if (!TextUtils.isEmpty(result.getFlowStatus())) {
                            // uploadFinished is set before dismiss() so the dismiss listener does
                            // not show the hint, and the process is reloaded to show the new
                            // values.
                            if ("7".equals(result.getFlowStatus())) {
                                uploadFinished = true;
                                uploadPending = false;
                                pendingFlowStatus = null;
                                disposePoll();
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }

                                ToastUtils.showNormalToast(getString(R.string.upload_cur_work_finish));
                                loadCurrentProcess();
                            } else {
                                // Statuses that updateUploadSteps does not recognise only
                                // overwrite pendingFlowStatus.
                                updateUploadSteps(result.getFlowStatus());
                            }
                        }
                    } else {
                        // uploadCancelled is set before dismiss() for the same reason as on
                        // finish; each of the two statuses shows its own toast.
                        uploadCancelled = true;
                        uploadPending = false;
                        pendingFlowStatus = null;
                        disposePoll();
                        if (uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }

                        if ("5".equals(result.getFlowStatus())) {
                            ToastUtils.showNormalToast(getString(R.string.device_disconnect_can_not_upload_cur_work));
                        } else {
                            ToastUtils.showNormalToast(getString(R.string.request_overtime_retry));
                        }
                    }
                }
            });
    }

    /**
     * Sends the server request with "1" for a cancel and "0" for a new upload. On success a cancel
     * clears the carried status, and a new upload advances the dialog to its second step.
     */
    private void requestBackupBox(boolean closeDialog) {
        Api.getApi1().requestServerBackBoxData(UserUtils.getKey(), deviceId, closeDialog ? "1" : "0")
            .compose(RxSchedulers.ioToMain())
            .subscribe(new ResponseObserver<Object>(this) {
                @Override
                public void dispose(int errCode, @Nullable Object result) {
                    if (errCode < 1) {
                        return;
                    }
                    // Failed responses, with a code below 1, change nothing in the dialog.
                    if (closeDialog) {
                        pendingFlowStatus = null;
                    } else {
                        updateUploadSteps("1");
                    }
                }
            });
    }

    /**
     * Builds the pressure-keeping table: a five-cell fixed column against five rows, namely
     * labels, pressures, times, the switch row and the cooling-time row.
     */
    public void buildPressurePreservingViews() {
        int cellWidth = ScreenUtils2.scaleSize(220);
        pressurePreservingSection = new GF_CFYCurWorkArtActivity.PressurePreservingSection();

        // Fixed cells 3 and 4 get no text; they only keep the column aligned with the two
        // single-value rows added at the end.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                ImageView iconView = createImageCell(cellWidth);
                iconView.setImageResource(R.drawable.by);
                fixRootLayout.addView(iconView);
                pressurePreservingSection.bindIconClick(iconView, getString(R.string.cur_work_bao_ya));
            } else {
                TextView labelView = createTextCell(cellWidth);
                if (i == 1) {
                    labelView.setText(getString(R.string.pressure_keep_label));
                } else if (i == 2) {
                    labelView.setText(getString(R.string.pressure_keep_time_label));
                }
                fixRootLayout.addView(labelView);
            }
        }

        // Labels run from the fourth position down to the first, so values read right to left by
        // field number.
        String[] labels = new String[]{
            getString(R.string.four_position_label),
            getString(R.string.three_position_label),
            getString(R.string.two_position_label),
            getString(R.string.one_position_label)
        };

        // Both arrays are indexed by field number minus one, whatever their column.
        pressurePreservingSection.timeCells = new TextView[4];
        pressurePreservingSection.pressureCells = new TextView[4];
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRowLayout();
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            horizontalScrollRoot.addView(rowLayout);

            for (int col = 0; col < 4; col++) {
                TextView textCell;
                if (row == 0) {
                    textCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
                    textCell.setText(labels[col]);
                } else {
                    textCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
                    if (row == 1) {
                        // Column c is stored at index 3 - c, so column 0 holds pressure4 and
                        // column 3 holds pressure1; the time row uses the same mapping.
                        pressurePreservingSection.pressureCells[pressurePreservingSection.pressureCells.length - 1 - col] = textCell;
                    } else {
                        pressurePreservingSection.timeCells[pressurePreservingSection.timeCells.length - 1 - col] = textCell;
                    }
                }
                rowLayout.addView(textCell);
            }
        }

        // One row of label/value pairs for switch mode, switch time and switch position; the last
        // two labels are 1.5 cells wide.
        LinearLayout rowStyle = createRowLayout();
        rowStyle.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(rowStyle);

        TextView labelCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
        labelCell.setText(getString(R.string.switch_mode_label));
        rowStyle.addView(labelCell);

        TextView valueCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
        rowStyle.addView(valueCell);
        pressurePreservingSection.changeStyleCell = valueCell;

        // 1.5 times the cell width, truncated to int, so these longer labels fit; with w = 200
        // pixels it is 300.
        int dateCellWidth = (int) ((float) cellWidth * 1.5f);
        labelCell = createValueCell(R.drawable.shap_rect_transparent, dateCellWidth);
        labelCell.setText(getString(R.string.vp_switch_time_label));
        rowStyle.addView(labelCell);

        valueCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
        rowStyle.addView(valueCell);
        pressurePreservingSection.changeTimeCell = valueCell;

        labelCell = createValueCell(R.drawable.shap_rect_transparent, dateCellWidth);
        labelCell.setText(getString(R.string.vp_switch_position_label));
        rowStyle.addView(labelCell);

        valueCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
        rowStyle.addView(valueCell);
        pressurePreservingSection.changePositionCell = valueCell;

        // Cooling time gets its own row so the fixed column's fifth cell has a matching row.
        LinearLayout rowCold = createRowLayout();
        rowCold.setGravity(Gravity.CENTER_VERTICAL);
        horizontalScrollRoot.addView(rowCold);

        labelCell = createValueCell(R.drawable.shap_rect_transparent, dateCellWidth);
        labelCell.setText(getString(R.string.product_cool_time_label));
        rowCold.addView(labelCell);

        valueCell = createValueCell(R.drawable.shap_rect_tint_blue, cellWidth);
        rowCold.addView(valueCell);
        pressurePreservingSection.productColdTimeCell = valueCell;
    }

    /**
     * Request code 1 comes from submitWorkArt; an OK result closes this screen as well, so the
     * user does not return to the edit grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            closeAct();
        }
    }

    /**
     * Wires the title bar, pull-to-refresh, the detail panel toggles and the upload button. The
     * right title action depends on the screen's mode.
     */
    @Override
    public void bindListeners() {
        titleBar.setOnTitleClickListener(new TitleBar.OnLeftRightClickListener() {
            @Override
            public void onTitleClick(TextView tvRight) {

            }

            @Override
            public void onLeftClick(ImageView ivRight, MarkView markView, TextView tvRight) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView ivRight, MarkView markView, TextView tvRight) {
                // Backup mode takes precedence: the right action opens the backup's images,
                // whatever editMode says.
                if (backupId != null) {
                    Intent intent = new Intent(context, GF_WorkImgFileActivity.class);
                    intent.putExtra("imgUrls", currentProcess == null ? null : currentProcess.getImgs());
                    startActWithIntent(intent);
                } else if (editMode) {
                    submitWorkArt();
                } else {
                    // Outside edit mode, the right action reopens this same screen with this
                    // screen's intent and extras plus editMode set to true, so the new instance
                    // loads the same device in edit mode.
                    Intent intent = getIntent();
                    intent.putExtra("editMode", true);
                    intent.setClass(context, GF_CFYCurWorkArtActivity.class);
                    startActWithIntent(intent);
                }

            }
        });
        refreshLayout.setOnRefreshListener(v -> loadCurrentProcess());
        closeLayout.setOnClickListener(v -> openDetailLayout.setVisibility(View.GONE));
        openButton.setOnClickListener(v -> openDetailLayout.setVisibility(View.VISIBLE));
        // uploadPending skips the confirmation, since an upload is already running and only its
        // dialog needs showing again.
        uploadButton.setOnClickListener(v -> {
            if (uploadPending) {
                showUploadDialog();
            } else {

                showConfirm(null, getString(R.string.confirm_upload_cur_work_hint), false, () -> showUploadDialog());
            }
        });
    }

    /**
     * Looks up the static views and then builds every section's cells.
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        fixRootLayout = findViewById(R.id.ll_fix_root);
        horizontalScrollRoot = findViewById(R.id.ll_h_scroll_root);
        openButton = findViewById(R.id.ll_open);
        openDetailLayout = findViewById(R.id.rl_open_detail);
        closeLayout = findViewById(R.id.rl_close);
        macNameText = findViewById(R.id.tv_mac_name);
        currentCloseMoldQtyText = findViewById(R.id.tv_current_close_mold_qty);
        moldNameText = findViewById(R.id.tv_mold_name);
        productNameText = findViewById(R.id.tv_product_name);
        normalLayout = findViewById(R.id.ll_normal);
        smartLayout = findViewById(R.id.ll_smart);
        uploadButton = findViewById(R.id.iv_upload);
        // applyCurrentProcess dereferences the section objects created here, so this must have run
        // before any data arrives.
        buildAllViews();
    }

    /**
     * Reads the mode extras, sets up the title bar for the mode, then loads the process and checks
     * once whether an upload is already running.
     */
    @Override
    public void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        backupId = getIntent().getStringExtra("backupId");
        deviceName = getIntent().getStringExtra("deviceName");
        editMode = getIntent().getBooleanExtra("editMode", false);

        // Uploading is offered only on the live, non-edit view; the edit screen and backup views
        // hide the button.
        if (editMode || backupId != null) {
            uploadButton.setVisibility(View.GONE);
        } else {
            uploadButton.setVisibility(View.VISIBLE);
        }

        macNameText.setText(deviceName);
        if (editMode) {
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
        } else {
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
        }

        String fileName = getIntent().getStringExtra("backupFileName");
        // A backup shows its file name as the title and hides the right action until
        // applyCurrentProcess finds images to show.
        if (backupId != null) {
            titleBar.getTvTitle().setText(fileName);
            titleBar.getIvRight().setImageResource(R.drawable.ic_yunpan_cakan);
            titleBar.getTvRight().setVisibility(View.GONE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getLlRight().setVisibility(View.GONE);
        } else if (deviceName != null) {
            titleBar.getTvTitle().setText(deviceName + getString(R.string.of) + getString(R.string.cur_work_art));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.cur_work_art));
        }
        loadCurrentProcess();
        // Uses checkOnLoad, so the dialog only opens here when the server reports an upload in
        // progress.
        queryFlowStatus(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the five-second poll so it does not keep querying after the screen is gone.
        disposePoll();
    }

    /**
     * Only disposes; the field is not cleared, and startStatusPolling treats a disposed
     * subscription like none.
     */
    private void disposePoll() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    /**
     * Shows a result, or clears every cell when given null. For each section it writes the values
     * into the cells first, then binds the edit listeners, which only happens in edit mode.
     */
    private void applyCurrentProcess(CurrentProcessCFYResult currentProcessResult) {
        currentProcess = currentProcessResult;
        // In backup mode the images action appears only when the result has a non-empty image
        // string.
        if (backupId != null) {
            if (currentProcess != null && !TextUtils.isEmpty(currentProcess.getImgs())) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        }

        // A null result counts as non-smart mode. The combined and open pressure labels follow the
        // mode, so the fixed column has three rows per table in normal mode and four in smart
        // mode.
        boolean isSmartMode = currentProcessResult != null && currentProcessResult.isSmartMode();
        if (!isSmartMode) {
            normalLayout.setVisibility(View.VISIBLE);
            smartLayout.setVisibility(View.GONE);
            combinedSection.pressureCell.setVisibility(View.GONE);
            openSection.pressureCell.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.GONE);
            smartLayout.setVisibility(View.VISIBLE);
            combinedSection.pressureCell.setVisibility(View.VISIBLE);
            openSection.pressureCell.setVisibility(View.VISIBLE);
        }

        // Header texts come from other info when present and are emptied otherwise, so no values
        // from an earlier load remain.
        if (currentProcessResult != null && currentProcessResult.getOtherInfo() != null) {
            CurrentProcessCFYResult.OtherInfoEntity otherInfo = currentProcessResult.getOtherInfo();
            macNameText.setText(otherInfo.getDeviceName());
            currentCloseMoldQtyText.setText(otherInfo.getMoldQty());
            moldNameText.setText(otherInfo.getMoldName());
            productNameText.setText(joinProductNames(otherInfo.getProduct()));
        } else {
            macNameText.setText("");
            currentCloseMoldQtyText.setText("");
            moldNameText.setText("");
            productNameText.setText("");
        }

        // Every cell is emptied and every listener removed, and the optional pressure rows are
        // hidden, so the screen shows a blank grid.
        if (currentProcessResult == null) {
            clearViews(combinedSection.positionCells);
            clearViews(combinedSection.speedCells);
            // endCell keeps the solid background on reset, unlike the tinted value cells.
            resetViews(false, combinedSection.endCell);
            combinedSection.bindModelViews(null);

            clearViews(openSection.positionCells);
            clearViews(openSection.speedCells);
            openSection.bindModelViews(null);

            clearViews(smartCloseSection.positionCells);
            clearViews(smartCloseSection.pressureCells);
            clearViews(smartCloseSection.speedCells);
            smartCloseSection.bindSmartModelViews(null);

            clearViews(smartOpenSection.positionCells);
            clearViews(smartOpenSection.pressureCells);
            clearViews(smartOpenSection.speedCells);
            smartOpenSection.bindSmartModelViews(null);

            clearViews(dieRetreatSection.positionCells);
            clearViews(dieRetreatSection.speedCells);
            clearViews(dieRetreatSection.pressureCells);
            dieRetreatSection.pressureHeaderCell.setVisibility(View.GONE);
            dieRetreatSection.pressureRow.setVisibility(View.GONE);
            dieRetreatSection.bindTuoMoViews(null);

            clearViews(dieEntrySection.positionCells);
            clearViews(dieEntrySection.speedCells);
            clearViews(dieEntrySection.pressureCells);
            dieEntrySection.pressureHeaderCell.setVisibility(View.GONE);
            dieEntrySection.pressureRow.setVisibility(View.GONE);
            dieEntrySection.bindTuoMoViews(null);

            clearViews(shootOutSection.positionCells);
            clearViews(shootOutSection.speedCells);
            clearViews(shootOutSection.pressureCell);
            shootOutSection.bindShootOutViews(null);

            clearViews(pressurePreservingSection.timeCells);
            clearViews(pressurePreservingSection.pressureCells);
            clearViews(pressurePreservingSection.changeStyleCell,
                pressurePreservingSection.changePositionCell,
                pressurePreservingSection.changeTimeCell,
                pressurePreservingSection.productColdTimeCell);
            pressurePreservingSection.bindPressureViews(null);

            clearViews(storageSection.positionCells);
            clearViews(storageSection.pressureCells);
            clearViews(storageSection.speedCells);
            clearViews(storageSection.backpressureCells);
            clearViews(storageSection.retreatSpeedCell,
                storageSection.retreatTimeCell,
                storageSection.retreatPositionCell);
            storageSection.bindStorageViews(null);

            clearViews(temperatureSection.setTempCells);
            clearViews(temperatureSection.curTempCells);
            temperatureSection.bindTemperatureViews(null);
            renderCustomOptions(null);
        } else {
            // Type "1" shows both optional pressure rows and their labels; any other type hides
            // them. This must come before bindTuoMoViews, which checks the row's visibility.
            if ("1".equals(currentProcessResult.getType())) {
                dieRetreatSection.pressureHeaderCell.setVisibility(View.VISIBLE);
                dieRetreatSection.pressureRow.setVisibility(View.VISIBLE);
                dieEntrySection.pressureHeaderCell.setVisibility(View.VISIBLE);
                dieEntrySection.pressureRow.setVisibility(View.VISIBLE);
            } else {
                dieRetreatSection.pressureHeaderCell.setVisibility(View.GONE);
                dieRetreatSection.pressureRow.setVisibility(View.GONE);
                dieEntrySection.pressureHeaderCell.setVisibility(View.GONE);
                dieEntrySection.pressureRow.setVisibility(View.GONE);
            }

            // For each section a null entity empties its cells; otherwise each cell gets its node
            // through bindNodeView, which expects a non-null node and greys out disabled ones.
            CurrentProcessCFYResult.ModelEntity combinedModelEntity = currentProcessResult.getCombinedModel();
            if (combinedModelEntity == null) {
                clearViews(combinedSection.positionCells);
                clearViews(combinedSection.speedCells);
            } else {
                bindNodeView(combinedSection.positionCells[0], combinedModelEntity.getPosition1());
                bindNodeView(combinedSection.positionCells[1], combinedModelEntity.getPosition2());
                bindNodeView(combinedSection.positionCells[2], combinedModelEntity.getPosition3());
                bindNodeView(combinedSection.positionCells[3], combinedModelEntity.getPosition4());
                bindNodeView(combinedSection.positionCells[4], combinedModelEntity.getPosition5());
                bindNodeView(combinedSection.positionCells[5], combinedModelEntity.getPosition6());
                bindNodeView(combinedSection.speedCells[0], combinedModelEntity.getSpeed1());
                bindNodeView(combinedSection.speedCells[1], combinedModelEntity.getSpeed2());
                bindNodeView(combinedSection.speedCells[2], combinedModelEntity.getSpeed3());
                bindNodeView(combinedSection.speedCells[3], combinedModelEntity.getSpeed4());
                bindNodeView(combinedSection.speedCells[4], combinedModelEntity.getSpeed5());
                bindNodeView(combinedSection.speedCells[5], combinedModelEntity.getSpeed6());
            }

            // Called with the entity even when it is null, so listeners from an earlier load are
            // removed.
            combinedSection.bindModelViews(combinedModelEntity);
            CurrentProcessCFYResult.ModelEntity openModelEntity = currentProcessResult.getOpenMold();
            if (openModelEntity == null) {
                clearViews(openSection.positionCells);
                clearViews(openSection.speedCells);
                // endCell mirrors the open table's position6, so it is reset together with the
                // open cells.
                resetViews(false, combinedSection.endCell);
            } else {
                bindNodeView(openSection.positionCells[0], openModelEntity.getPosition1());
                bindNodeView(openSection.positionCells[1], openModelEntity.getPosition2());
                bindNodeView(openSection.positionCells[2], openModelEntity.getPosition3());
                bindNodeView(openSection.positionCells[3], openModelEntity.getPosition4());
                bindNodeView(openSection.positionCells[4], openModelEntity.getPosition5());
                bindNodeView(openSection.positionCells[5], openModelEntity.getPosition6());
                bindNodeView(openSection.speedCells[0], openModelEntity.getSpeed1());
                bindNodeView(openSection.speedCells[1], openModelEntity.getSpeed2());
                bindNodeView(openSection.speedCells[2], openModelEntity.getSpeed3());
                bindNodeView(openSection.speedCells[3], openModelEntity.getSpeed4());
                bindNodeView(openSection.speedCells[4], openModelEntity.getSpeed5());
                bindNodeView(openSection.speedCells[5], openModelEntity.getSpeed6());
                // tinted false keeps endCell's solid background, marking it apart from the
                // editable cells.
                bindNodeView(combinedSection.endCell, openModelEntity.getPosition6(), false);
            }

            // The same value-then-listener order repeats for each remaining section below.
            openSection.bindModelViews(openModelEntity);
            CurrentProcessCFYResult.SmartCloseModelEntity smartCloseModelEntity = currentProcessResult.getSmartCloseModel();
            if (smartCloseModelEntity == null) {
                clearViews(smartCloseSection.positionCells);
                clearViews(smartCloseSection.pressureCells);
                clearViews(smartCloseSection.speedCells);
            } else {
                bindNodeView(smartCloseSection.positionCells[0], smartCloseModelEntity.getPosition1());
                bindNodeView(smartCloseSection.positionCells[1], smartCloseModelEntity.getPosition2());
                bindNodeView(smartCloseSection.positionCells[2], smartCloseModelEntity.getPosition3());
                bindNodeView(smartCloseSection.positionCells[3], smartCloseModelEntity.getPosition4());
                bindNodeView(smartCloseSection.pressureCells[0], smartCloseModelEntity.getPressure1());
                bindNodeView(smartCloseSection.pressureCells[1], smartCloseModelEntity.getPressure2());
                bindNodeView(smartCloseSection.speedCells[0], smartCloseModelEntity.getSpeed1());
                bindNodeView(smartCloseSection.speedCells[1], smartCloseModelEntity.getSpeed2());
                bindNodeView(smartCloseSection.speedCells[2], smartCloseModelEntity.getSpeed3());
            }

            smartCloseSection.bindSmartModelViews(smartCloseModelEntity);
            CurrentProcessCFYResult.SmartOpenModelEntity smartOpenModelEntity = currentProcessResult.getSmartOpenModel();
            if (smartOpenModelEntity == null) {
                clearViews(smartOpenSection.positionCells);
                clearViews(smartOpenSection.pressureCells);
                clearViews(smartOpenSection.speedCells);
            } else {
                bindNodeView(smartOpenSection.positionCells[0], smartOpenModelEntity.getPosition1());
                bindNodeView(smartOpenSection.positionCells[1], smartOpenModelEntity.getPosition2());
                bindNodeView(smartOpenSection.pressureCells[0], smartOpenModelEntity.getPressure1());
                bindNodeView(smartOpenSection.speedCells[0], smartOpenModelEntity.getSpeed1());
                bindNodeView(smartOpenSection.speedCells[1], smartOpenModelEntity.getSpeed2());
            }

            smartOpenSection.bindSmartModelViews(smartOpenModelEntity);
            // The pressure cells are filled as well, whether or not their row is visible for this
            // type.
            CurrentProcessCFYResult.TuoMoEntity dieRetreatEntity = currentProcessResult.getDieRetreat();
            if (dieRetreatEntity == null) {
                clearViews(dieRetreatSection.positionCells);
                clearViews(dieRetreatSection.speedCells);
                clearViews(dieRetreatSection.pressureCells);
            } else {
                bindNodeView(dieRetreatSection.positionCells[0], dieRetreatEntity.getPosition1());
                bindNodeView(dieRetreatSection.positionCells[1], dieRetreatEntity.getPosition2());
                bindNodeView(dieRetreatSection.positionCells[2], dieRetreatEntity.getPosition3());
                bindNodeView(dieRetreatSection.speedCells[0], dieRetreatEntity.getSpeed1());
                bindNodeView(dieRetreatSection.speedCells[1], dieRetreatEntity.getSpeed2());
                bindNodeView(dieRetreatSection.speedCells[2], dieRetreatEntity.getSpeed3());
                bindNodeView(dieRetreatSection.pressureCells[0], dieRetreatEntity.getPressure1());
                bindNodeView(dieRetreatSection.pressureCells[1], dieRetreatEntity.getPressure2());
                bindNodeView(dieRetreatSection.pressureCells[2], dieRetreatEntity.getPressure3());
            }

            dieRetreatSection.bindTuoMoViews(dieRetreatEntity);
            CurrentProcessCFYResult.TuoMoEntity dieEntryEntity = currentProcessResult.getDieEntry();
            if (dieEntryEntity == null) {
                clearViews(dieEntrySection.positionCells);
                clearViews(dieEntrySection.speedCells);
            } else {
                bindNodeView(dieEntrySection.positionCells[0], dieEntryEntity.getPosition1());
                bindNodeView(dieEntrySection.positionCells[1], dieEntryEntity.getPosition2());
                bindNodeView(dieEntrySection.positionCells[2], dieEntryEntity.getPosition3());
                bindNodeView(dieEntrySection.speedCells[0], dieEntryEntity.getSpeed1());
                bindNodeView(dieEntrySection.speedCells[1], dieEntryEntity.getSpeed2());
                bindNodeView(dieEntrySection.speedCells[2], dieEntryEntity.getSpeed3());
                bindNodeView(dieEntrySection.pressureCells[0], dieEntryEntity.getPressure1());
                bindNodeView(dieEntrySection.pressureCells[1], dieEntryEntity.getPressure2());
                bindNodeView(dieEntrySection.pressureCells[2], dieEntryEntity.getPressure3());
            }

            dieEntrySection.bindTuoMoViews(dieEntryEntity);
            CurrentProcessCFYResult.ShootOutEntity shootOutEntity = currentProcessResult.getShootOut();
            if (shootOutEntity == null) {
                clearViews(shootOutSection.positionCells);
                clearViews(shootOutSection.speedCells);
                clearViews(shootOutSection.pressureCell);
            } else {
                bindNodeView(shootOutSection.positionCells[0], shootOutEntity.getPosition1());
                bindNodeView(shootOutSection.positionCells[1], shootOutEntity.getPosition2());
                bindNodeView(shootOutSection.positionCells[2], shootOutEntity.getPosition3());
                bindNodeView(shootOutSection.positionCells[3], shootOutEntity.getPosition4());
                bindNodeView(shootOutSection.positionCells[4], shootOutEntity.getPosition5());
                bindNodeView(shootOutSection.positionCells[5], shootOutEntity.getPosition6());
                bindNodeView(shootOutSection.speedCells[0], shootOutEntity.getSpeed1());
                bindNodeView(shootOutSection.speedCells[1], shootOutEntity.getSpeed2());
                bindNodeView(shootOutSection.speedCells[2], shootOutEntity.getSpeed3());
                bindNodeView(shootOutSection.speedCells[3], shootOutEntity.getSpeed4());
                bindNodeView(shootOutSection.speedCells[4], shootOutEntity.getSpeed5());
                bindNodeView(shootOutSection.speedCells[5], shootOutEntity.getSpeed6());
                bindNodeView(shootOutSection.pressureCell, shootOutEntity.getPressure());
            }

            shootOutSection.bindShootOutViews(shootOutEntity);
            CurrentProcessCFYResult.PressurePreservingEntity pressurePreservingEntity = currentProcessResult.getPressurePreserving();
            if (pressurePreservingEntity == null) {
                clearViews(pressurePreservingSection.timeCells);
                clearViews(pressurePreservingSection.pressureCells);
                clearViews(pressurePreservingSection.changeStyleCell,
                    pressurePreservingSection.changePositionCell,
                    pressurePreservingSection.changeTimeCell,
                    pressurePreservingSection.productColdTimeCell);
            } else {
                bindNodeView(pressurePreservingSection.pressureCells[0], pressurePreservingEntity.getPressure1());
                bindNodeView(pressurePreservingSection.pressureCells[1], pressurePreservingEntity.getPressure2());
                bindNodeView(pressurePreservingSection.pressureCells[2], pressurePreservingEntity.getPressure3());
                bindNodeView(pressurePreservingSection.pressureCells[3], pressurePreservingEntity.getPressure4());
                bindNodeView(pressurePreservingSection.timeCells[0], pressurePreservingEntity.getTime1());
                bindNodeView(pressurePreservingSection.timeCells[1], pressurePreservingEntity.getTime2());
                bindNodeView(pressurePreservingSection.timeCells[2], pressurePreservingEntity.getTime3());
                bindNodeView(pressurePreservingSection.timeCells[3], pressurePreservingEntity.getTime4());
                bindNodeView(pressurePreservingSection.changeStyleCell, pressurePreservingEntity.getChangeStyle());
                bindNodeView(pressurePreservingSection.changePositionCell, pressurePreservingEntity.getChangePosition());
                bindNodeView(pressurePreservingSection.changeTimeCell, pressurePreservingEntity.getChangeTime());
                bindNodeView(pressurePreservingSection.productColdTimeCell, pressurePreservingEntity.getProductColdTime());
            }

            pressurePreservingSection.bindPressureViews(pressurePreservingEntity);
            CurrentProcessCFYResult.StorageMaterialEntity storageMaterialEntity = currentProcessResult.getStorageMaterial();
            if (storageMaterialEntity == null) {
                clearViews(storageSection.positionCells);
                clearViews(storageSection.pressureCells);
                clearViews(storageSection.speedCells);
                clearViews(storageSection.backpressureCells);
                clearViews(storageSection.retreatSpeedCell,
                    storageSection.retreatTimeCell,
                    storageSection.retreatPositionCell);
            } else {
                bindNodeView(storageSection.positionCells[0], storageMaterialEntity.getPosition1());
                bindNodeView(storageSection.positionCells[1], storageMaterialEntity.getPosition2());
                bindNodeView(storageSection.positionCells[2], storageMaterialEntity.getPosition3());
                bindNodeView(storageSection.speedCells[0], storageMaterialEntity.getSpeed1());
                bindNodeView(storageSection.speedCells[1], storageMaterialEntity.getSpeed2());
                bindNodeView(storageSection.speedCells[2], storageMaterialEntity.getSpeed3());
                bindNodeView(storageSection.pressureCells[0], storageMaterialEntity.getPressure1());
                bindNodeView(storageSection.pressureCells[1], storageMaterialEntity.getPressure2());
                bindNodeView(storageSection.pressureCells[2], storageMaterialEntity.getPressure3());
                bindNodeView(storageSection.backpressureCells[0], storageMaterialEntity.getBackpressure1());
                bindNodeView(storageSection.backpressureCells[1], storageMaterialEntity.getBackpressure2());
                bindNodeView(storageSection.backpressureCells[2], storageMaterialEntity.getBackpressure3());
                bindNodeView(storageSection.retreatSpeedCell, storageMaterialEntity.getRetreatSpeed());
                bindNodeView(storageSection.retreatPositionCell, storageMaterialEntity.getRetreatPosition());
                bindNodeView(storageSection.retreatTimeCell, storageMaterialEntity.getRetreatTime());
            }

            storageSection.bindStorageViews(storageMaterialEntity);
            CurrentProcessCFYResult.TemperatureEntity temperatureEntity = currentProcessResult.getTemperature();
            if (temperatureEntity == null) {
                clearViews(temperatureSection.setTempCells);
                clearViews(temperatureSection.curTempCells);
            } else {
                bindNodeView(temperatureSection.setTempCells[0], temperatureEntity.getSetTemp1());
                bindNodeView(temperatureSection.setTempCells[1], temperatureEntity.getSetTemp2());
                bindNodeView(temperatureSection.setTempCells[2], temperatureEntity.getSetTemp3());
                bindNodeView(temperatureSection.setTempCells[3], temperatureEntity.getSetTemp4());
                bindNodeView(temperatureSection.setTempCells[4], temperatureEntity.getSetTemp5());
                bindNodeView(temperatureSection.setTempCells[5], temperatureEntity.getSetTemp6());
                bindNodeView(temperatureSection.setTempCells[6], temperatureEntity.getSetTemp7());
                bindNodeView(temperatureSection.setTempCells[7], temperatureEntity.getSetTemp8());
                bindNodeView(temperatureSection.curTempCells[0], temperatureEntity.getCurTemp1());
                bindNodeView(temperatureSection.curTempCells[1], temperatureEntity.getCurTemp2());
                bindNodeView(temperatureSection.curTempCells[2], temperatureEntity.getCurTemp3());
                bindNodeView(temperatureSection.curTempCells[3], temperatureEntity.getCurTemp4());
                bindNodeView(temperatureSection.curTempCells[4], temperatureEntity.getCurTemp5());
                bindNodeView(temperatureSection.curTempCells[5], temperatureEntity.getCurTemp6());
                bindNodeView(temperatureSection.curTempCells[6], temperatureEntity.getCurTemp7());
                bindNodeView(temperatureSection.curTempCells[7], temperatureEntity.getCurTemp8());
            }

            temperatureSection.bindTemperatureViews(temperatureEntity);
            // Custom options are drawn last; a null or empty list is handled inside
            // renderCustomOptions.
            renderCustomOptions(currentProcessResult.getCustomOptions());
        }
    }

    /**
     * Rebuilds the custom name and value rows from the list. An empty list is hidden outside edit
     * mode; in edit mode eight blank, editable rows are made instead.
     */
    private void renderCustomOptions(List<CurrentProcessCFYResult.Node> customOptions) {
        // Old cells are removed first, because each call adds a fresh cell per option.
        customNameColumn.removeAllViews();
        customValueColumn.removeAllViews();

        // Outside edit mode there is nothing to show or edit, so the header and body are hidden.
        if (customOptions == null || customOptions.size() == 0) {
            if (!editMode) {
                customHeader.setVisibility(View.GONE);
                customBody.setVisibility(View.GONE);
                return;
            }

            // The new list is attached to currentProcess so that edits to the blank rows reach
            // buildWorkArtJson; with no process the blanks are shown but not stored.
            customOptions = new ArrayList<>();
            if (currentProcess != null) {
                currentProcess.setCustomOptions(customOptions);
            }

            // Eight blank nodes, each with bigType "Custom" and type "0". Type "0" means their
            // value dialogs use the numeric input.
            for (int i = 0; i < 8; i++) {
                CurrentProcessCFYResult.Node customNode = new CurrentProcessCFYResult.Node();
                customNode.setBigType("Custom");
                customNode.setType("0");
                customOptions.add(customNode);
            }

        }

        // Both parts are made visible again in case a previous call hid them.
        customHeader.setVisibility(View.VISIBLE);
        customBody.setVisibility(View.VISIBLE);
        int cellWidth = ScreenUtils2.scaleSize(220);
        String paramNameTitle = getString(R.string.param_name_label);
        String paramValueTitle = getString(R.string.param_value_label);

        for (CurrentProcessCFYResult.Node customNode : customOptions) {
            TextView nameCell = createValueCell(R.drawable.shap_rect_transparent, cellWidth);
            nameCell.setText(customNode.getTitle());
            // The name cell edits the node's title rather than its value (editTitle true), and is
            // clickable only in edit mode for enabled nodes.
            if (!customNode.isDisabled() && editMode) {
                nameCell.setOnClickListener(createNodeClickListener(customNode, paramNameTitle, true));
            }
            customNameColumn.addView(nameCell);

            // A disabled option shows its name but an empty, greyed value cell with no listener.
            boolean disabled = customNode.isDisabled();
            TextView valueCell = createValueCell(disabled ? R.drawable.ic_hui_work_art : R.drawable.shap_rect_tint_blue, cellWidth);
            if (!disabled) {
                valueCell.setText(customNode.getValue());
                if (editMode) {
                    valueCell.setOnClickListener(createNodeClickListener(customNode, paramValueTitle));
                }
            }
            customValueColumn.addView(valueCell);
        }

    }

    /**
     * Uses the tinted background for enabled nodes, which is the look of every editable value
     * cell.
     */
    private void bindNodeView(TextView targetView, CurrentProcessCFYResult.Node node) {
        bindNodeView(targetView, node, true);
    }

    /**
     * Shows a node in a cell: a disabled node gets no text and the grey background, an enabled one
     * its value on the chosen background. node must not be null, since isDisabled() is called on
     * it first.
     */
    private void bindNodeView(TextView targetView, CurrentProcessCFYResult.Node node, boolean tinted) {
        if (node.isDisabled()) {
            targetView.setText(null);
            targetView.setBackgroundResource(R.drawable.ic_hui_work_art);
        } else {
            if (tinted) {
                targetView.setBackgroundResource(R.drawable.shap_rect_tint_blue);
            } else {
                targetView.setBackgroundResource(R.drawable.shap_rect_blue);
            }

            targetView.setText(nodeValueOf(node));
        }
    }

    /**
     * Returns null for a null node; setText(null) then shows an empty cell.
     */
    private String nodeValueOf(CurrentProcessCFYResult.Node node) {
        return node == null ? null : node.getValue();
    }

    /**
     * Icon cell for the fixed column; its height matches the row height so the icon sits level
     * with the table's first row.
     */
    private ImageView createImageCell(int cellWidth) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.border_rect_gray_shape);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(cellWidth, ScreenUtils2.scaleSize(100));
        imageView.setLayoutParams(imgParams);
        return imageView;
    }

    /**
     * Fixed-column label cell with the shared text style; the number is a color int set directly
     * rather than from resources.
     */
    private TextView createTextCell(int cellWidth) {
        TextView textView = new TextView(context);
        // The same color int is used in createValueCell so labels and values match.
        textView.setTextColor(-13421773);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.border_rect_gray_shape);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(cellWidth, ScreenUtils2.scaleSize(100));
        textView.setLayoutParams(textParams);
        return textView;
    }

    /**
     * Table cell limited to one line. The background id is used as given: 0 removes any
     * background, and -1 skips the call, though no call here passes -1.
     */
    private TextView createValueCell(int backgroundResId, int cellWidth) {
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setTextColor(-13421773);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        textView.setGravity(Gravity.CENTER);
        if (backgroundResId != -1) {
            textView.setBackgroundResource(backgroundResId);
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(cellWidth, ScreenUtils2.scaleSize(100));
        textView.setLayoutParams(textParams);
        return textView;
    }

    /**
     * Empties cells and gives them the tinted background used by editable cells.
     */
    private void clearViews(TextView... textViews) {
        resetViews(true, textViews);
    }

    /**
     * Empties each cell and picks the tinted or solid background. The cells' click listeners and
     * tags are left as they are.
     */
    private void resetViews(boolean tinted, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setText("");
            if (tinted) {
                textView.setBackgroundResource(R.drawable.shap_rect_tint_blue);
            } else {
                textView.setBackgroundResource(R.drawable.shap_rect_blue);
            }
        }
    }

    /**
     * Opens a single-column picker over the node's options and, on a pick, stores the option's
     * value in the node and shows it in the clicked cell and its peer, when there is one.
     */
    private void showOptionPicker(CurrentProcessCFYResult.Node node, TextView targetView, TextView peerView) {
        List<CurrentProcessCFYResult.Option> options = node.getOptions();
        picker.LinkagePicker.Builder builder = new picker.LinkagePicker.Builder(context, (p, options1, options2, options3) -> {
            // A null option list or an index outside it is ignored, so nothing is written.
            if (options != null && options1 < options.size()) {
                String optionValue = options.get(options1).getValue();
                node.setValue(optionValue);
                if (targetView != null) {
                    targetView.setText(optionValue);
                }

                if (peerView != null) {
                    peerView.setText(optionValue);
                }

            }
        });
        // The custom layout supplies its own confirm and cancel buttons, which act on the
        // optionPicker field assigned below, before show().
        builder.setLayoutRes(R.layout.pickerview_custom_options_without_title, (p, v) -> {
            ScreenUtils2.scaleView(v);
            TextView confirmView = v.findViewById(R.id.tv_ok);
            TextView cancelView = v.findViewById(R.id.tv_cancel);
            confirmView.setOnClickListener(view -> {
                optionPicker.returnData();
                optionPicker.dismiss();
            });
            cancelView.setOnClickListener(view -> optionPicker.dismiss());
        });
        builder.setItemHeight(42);
        builder.setLineSpacingMultiplier(3.0f);
        builder.setCyclic(false, false, false);
        builder.setDividerVisible(true);
        builder.setCancelable(true);
        // Each call makes a new picker and replaces the field; a picker left open from earlier
        // would then be reached only through its own views.
        optionPicker = new picker.LinkagePicker<>(builder);
        optionPicker.setPicker(options, null);
        optionPicker.show();
    }

    /**
     * Edits the node's value, not its title.
     */
    private void showEditDialog(String title, CurrentProcessCFYResult.Node node, boolean allowDecimal, TextView targetView, TextView peerView) {
        showEditDialog(title, node, allowDecimal, targetView, peerView, false);
    }

    /**
     * Opens a one-field dialog. On confirm, the trimmed input replaces the node's title or value
     * and is shown in the cell and its peer; an empty input stores an empty string.
     */
    private void showEditDialog(String title, CurrentProcessCFYResult.Node node, boolean allowDecimal, TextView targetView, TextView peerView, boolean editTitle) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_edit_cur_work_param, null);
        ScreenUtils2.scaleView(contentView);
        TextView titleView = contentView.findViewById(R.id.tv_label);
        titleView.setText(title);
        EditText valueInput = contentView.findViewById(R.id.et_content);
        // allowDecimal true, or editing a title, gives free text; otherwise the input is numeric
        // with the decimal flag. Node type "2" is what sets allowDecimal in this file.
        valueInput.setInputType(allowDecimal || editTitle ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current value, or title, is shown only as a hint, so the field starts empty and
        // confirming at once stores an empty string.
        valueInput.setHint(!editTitle ? node.getValue() : node.getTitle());
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.transparentWindow);
        builder.setView(contentView);
        builder.setCancelable(true);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        // The edited node is an object inside currentProcess, so the change is kept for submit.
        // Section cells are submitted from their displayed text, custom options from the node
        // itself.
        contentView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
            String inputValue = valueInput.getText().toString().trim();
            if (editTitle) {
                node.setTitle(inputValue);
            } else {
                node.setValue(inputValue);
            }
            if (targetView != null) {
                targetView.setText(inputValue);
            }

            if (peerView != null) {
                peerView.setText(inputValue);
            }

        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (me.zhouzhuo810.magpiex.utils.ScreenSizeUtil.getScreenWidth() * 0.8f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    // The clicked view's tag holds the 1-based index; the node is looked up by reflection as prefix + index.
    private View.OnClickListener createSectionClickListener(Object sectionEntity, int endIndex, String prefix, String title, String label, TextView peerView, boolean expandEnd) {
        // Builds one listener for a whole row of cells. The listener fails if a cell has no
        // Integer tag, so the bind methods set tags before attaching it.
        return v -> {
            CurrentProcessCFYResult.Node node = null;
            int position = (Integer) v.getTag();
            try {
                // getDeclaredField sees only fields declared on the entity's own class. For
                // example, prefix "speed" with tag 3 reads the field "speed3", and a missing field
                // leaves node null.
                Field field = sectionEntity.getClass().getDeclaredField(prefix + position);
                field.setAccessible(true);
                node = (CurrentProcessCFYResult.Node) field.get(sectionEntity);
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }

            // A null or disabled node ignores the click.
            if (node != null && !node.isDisabled()) {
                if ("1".equals(node.getType())) {
                    showOptionPicker(node, (TextView) v, peerView);
                } else if (expandEnd && position == endIndex) {
                    String endLabel = title + label + getString(R.string.end_position_label);
                    showEditDialog(endLabel, node, "2".equals(node.getType()), (TextView) v, peerView);
                } else {
                    String[] labels = new String[]{
                        getString(R.string.one_position_label),
                        getString(R.string.two_position_label),
                        getString(R.string.three_position_label),
                        getString(R.string.four_position_label),
                        getString(R.string.five_position_label),
                        getString(R.string.six_position_label),
                        getString(R.string.seven_position_label),
                        getString(R.string.eight_position_label)
                    };
                    // Tags run from 1, so tag n uses labels[n-1]. The array has eight entries,
                    // enough for the eight temperature cells.
                    String detailLabel = title + label + labels[position - 1];
                    showEditDialog(detailLabel, node, "2".equals(node.getType()), (TextView) v, peerView);
                }
            }
        };
    }

    /**
     * Edits the node's value, so type "1" nodes open the option picker.
     */
    private View.OnClickListener createNodeClickListener(CurrentProcessCFYResult.Node node, String title) {
        return createNodeClickListener(node, title, false);
    }

    /**
     * A null or disabled node yields a null listener, which clears the cell's handler when set.
     * editTitle forces the text dialog even for type "1" nodes.
     */
    private View.OnClickListener createNodeClickListener(CurrentProcessCFYResult.Node node, String title, boolean editTitle) {
        if (node == null || node.isDisabled()) {
            return null;
        }

        return v -> {
            if (!editTitle && "1".equals(node.getType())) {
                showOptionPicker(node, (TextView) v, null);
            } else {
                showEditDialog(title, node, "2".equals(node.getType()), (TextView) v, null, editTitle);
            }
        };
    }

    /**
     * Used when a section's entity is null, so its cells stop responding to clicks.
     */
    private void clearClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Writes a node field's stored value into parent[bigType][chName]. A null field is skipped,
     * and a field without these inner fields is logged and skipped.
     */
    private void fillJsonFromField(JSONObject parent, Object source, Field field) {
        try {
            field.setAccessible(true);
            Object fieldValue = field.get(source);
            if (fieldValue == null) {
                return;
            }
            // The inner fields are read by reflection from the field's runtime class, so any
            // object with bigType, chName and value fields qualifies; a plain String field lacks
            // them and is skipped.
            Field bigTypeField = fieldValue.getClass().getDeclaredField("bigType");
            bigTypeField.setAccessible(true);
            String bigType = (String) bigTypeField.get(fieldValue);

            Field chNameField = fieldValue.getClass().getDeclaredField("chName");
            chNameField.setAccessible(true);
            String chName = (String) chNameField.get(fieldValue);

            Field valueField = fieldValue.getClass().getDeclaredField("value");
            valueField.setAccessible(true);
            String value = (String) valueField.get(fieldValue);
            JSONObject typeObj;
            // Nodes with the same bigType share one nested object, and a later node with the same
            // chName overwrites an earlier one.
            if (!parent.has(bigType)) {
                typeObj = new JSONObject();
                parent.put(bigType, typeObj);
            } else {
                typeObj = parent.getJSONObject(bigType);
            }

            typeObj.put(chName, value);
        } catch (NoSuchFieldException e) {
            LogUtils.logExceptionDefault(e);
        } catch (IllegalAccessException e) {
            LogUtils.logExceptionDefault(e);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Same grouping as fillJsonFromField, but the value is the cell's text rather than the node's
     * stored value. A disabled node's cell was emptied by bindNodeView, so it is submitted as an
     * empty string.
     */
    private void fillJsonFromView(JSONObject parent, Object source, String fieldName, TextView targetView) {
        try {
            Field field = source.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object fieldValue = field.get(source);
            if (fieldValue == null) {
                return;
            }
            Field bigTypeField = fieldValue.getClass().getDeclaredField("bigType");
            bigTypeField.setAccessible(true);
            String bigType = (String) bigTypeField.get(fieldValue);

            Field chNameField = fieldValue.getClass().getDeclaredField("chName");
            chNameField.setAccessible(true);
            String chName = (String) chNameField.get(fieldValue);
            JSONObject typeObj;
            if (!parent.has(bigType)) {
                typeObj = new JSONObject();
                parent.put(bigType, typeObj);
            } else {
                typeObj = parent.getJSONObject(bigType);
            }

            // The text is read from the view on the thread running this code; in submitWorkArt
            // that is an io scheduler thread.
            typeObj.put(chName, targetView.getText().toString());
        } catch (NoSuchFieldException e) {
            LogUtils.logExceptionDefault(e);
        } catch (IllegalAccessException e) {
            LogUtils.logExceptionDefault(e);
        } catch (JSONException e) {
            LogUtils.logExceptionDefault(e);
        }
    }

    /**
     * Writes a custom option under its bigType, keyed by its title. A null value becomes an empty
     * string, and a row with both title and value empty is left out.
     */
    private void fillJsonFromNode(JSONObject parent, CurrentProcessCFYResult.Node node) {
        if (node == null) {
            return;
        }
        // Example: title "A" with an empty value is written as "A": ""; an empty title with a
        // value never reaches here, since buildWorkArtJson throws first.
        if (!(TextUtils.isEmpty(node.getTitle()) && TextUtils.isEmpty(node.getValue()))) {
            String bigType = node.getBigType();
            try {
                JSONObject typeObj;
                if (!parent.has(bigType)) {
                    typeObj = new JSONObject();
                    parent.put(bigType, typeObj);
                } else {
                    typeObj = parent.getJSONObject(bigType);
                }
                // Two options with the same title and bigType collapse into one key; the later one
                // wins.
                typeObj.put(node.getTitle(), node.getValue() == null ? "" : node.getValue());
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
    }

    /**
     * Returns null with no loaded process; otherwise builds one JSON object from custom options,
     * the tables for the current mode, the common sections and the segment fields, in that order.
     */
    private String buildWorkArtJson() {
        if (currentProcess == null) {
            return null;
        }

        JSONObject parent = new JSONObject();
        List<CurrentProcessCFYResult.Node> customOptionNodes = currentProcess.getCustomOptions();
        // Custom options go first, so a table node with the same bigType and chName later
        // overwrites a custom entry.
        if (customOptionNodes != null && customOptionNodes.size() > 0) {
            for (int i = 0; i < customOptionNodes.size(); i++) {
                CurrentProcessCFYResult.Node customOptionNode = customOptionNodes.get(i);
                // A value without a name stops the whole build; submitWorkArt shows this message
                // as a toast, and nothing is submitted.
                if (TextUtils.isEmpty(customOptionNode.getTitle()) && !TextUtils.isEmpty(customOptionNode.getValue())) {
                    throw new RuntimeException(getString(R.string.input_param_name_hint));
                }
                fillJsonFromNode(parent, customOptionNode);
            }
        }

        // Only the tables of the current mode are written; the hidden mode's cells do not reach
        // the JSON.
        if (!currentProcess.isSmartMode()) {
            combinedSection.fillModelJson(parent, currentProcess.getCombinedModel());
            openSection.fillModelJson(parent, currentProcess.getOpenMold());
        } else {
            smartCloseSection.fillSmartModelJson(parent, currentProcess.getSmartCloseModel());
            smartOpenSection.fillSmartModelJson(parent, currentProcess.getSmartOpenModel());
        }

        // These six sections are written in both modes; each method returns early for a null
        // entity.
        dieEntrySection.fillTuoMoJson(parent, currentProcess.getDieEntry());
        dieRetreatSection.fillTuoMoJson(parent, currentProcess.getDieRetreat());
        shootOutSection.fillShootOutJson(parent, currentProcess.getShootOut());
        pressurePreservingSection.fillPressureJson(parent, currentProcess.getPressurePreserving());
        storageSection.fillStorageJson(parent, currentProcess.getStorageMaterial());
        temperatureSection.fillTemperatureJson(parent, currentProcess.getTemperature());

        // The segment has no cells on this screen, so its nodes are written from their stored
        // values via reflection over every declared field.
        CurrentProcessCFYResult.SegmentEntity segmentEntity = currentProcess.getSegment();
        if (segmentEntity != null) {
            for (Field segmentField : CurrentProcessCFYResult.SegmentEntity.class.getDeclaredFields()) {
                fillJsonFromField(parent, segmentEntity, segmentField);
            }
        }

        return parent.toString();
    }

    private String joinProductNames(List<SubmitWorkArtProductEntity> products) {
        if (products == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            if (i == 0) {
                result.append(products.get(i).getProductName());
            } else {
                result.append("\u3001");
                result.append(products.get(i).getProductName());
            }
        }

        return result.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cfy_cur_work_art;
    }

    /**
     * Cells of a six-column table of positions and speeds, used for both the combined and the open
     * sections; only the combined section fills endCell.
     */
    private class ModelSection {

        /**
         * Dialog title prefix for this section, set by its builder.
         */
        String title;
        TextView[] positionCells;
        TextView[] speedCells;
        /**
         * Extra cell on the combined table that shows the open table's position6; it is also
         * passed as the peer view to the combined listeners.
         */
        TextView endCell;
        /**
         * Despite its name, this is the fixed-column pressure label, shown only in smart mode, not
         * a value cell.
         */
        TextView pressureCell;

        void bindIconClick(ImageView iconView, String title) {
            iconView.setOnClickListener(v -> ToastUtils.showNormalToast(title));
        }

        /**
         * Edit mode only. Both rows use expandEnd with six cells, so tag 6 gets the end label and
         * tags 1 to 5 get numbered labels.
         */
        void bindModelViews(CurrentProcessCFYResult.ModelEntity modelEntity) {
            if (!editMode) {
                return;
            }

            if (modelEntity == null) {
                clearClickListeners(positionCells);
                clearClickListeners(speedCells);
                return;
            }

            // A null endCell, as in the open section, means no peer view is updated.
            View.OnClickListener listener = createSectionClickListener(modelEntity, positionCells.length, "position", title,
                getString(R.string.position_label), endCell, true);
            for (int i = 0; i < positionCells.length; i++) {
                positionCells[i].setTag(i + 1);
                positionCells[i].setOnClickListener(listener);
            }

            listener = createSectionClickListener(modelEntity, speedCells.length, "speed", title,
                getString(R.string.speed_label), endCell, true);
            for (int i = 0; i < speedCells.length; i++) {
                speedCells[i].setTag(i + 1);
                speedCells[i].setOnClickListener(listener);
            }
        }

        /**
         * Used only in non-smart mode. positionCells[i] and speedCells[i] map to fields
         * position(i+1) and speed(i+1), so the open table's reversed screen order still writes
         * each value under the right node.
         */
        void fillModelJson(JSONObject parent, CurrentProcessCFYResult.ModelEntity modelEntity) {
            if (modelEntity == null) {
                return;
            }

            for (int i = 0; i < positionCells.length; i++) {
                fillJsonFromView(parent, modelEntity, "position" + (i + 1), positionCells[i]);
            }

            for (int i = 0; i < speedCells.length; i++) {
                fillJsonFromView(parent, modelEntity, "speed" + (i + 1), speedCells[i]);
            }
        }
    }
}
