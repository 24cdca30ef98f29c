/*
 * Holds the add-machine form values while a picture upload runs and passes them on when it ends.
 * The constructor stores the activity and twenty-five form strings. onResult is called by
 * UploadBatch with the succeeded and failed picture URIs, and it forwards all of these in one call
 * to the activity's static submitDeviceFrom.
 */
package deviceupload;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.module.machinemanage.GF_AddMonitorDeviceActivity;

import java.util.List;

import upload.UploadBatch;

/**
 * Picture upload of a new monitored machine: when it ends, the form values taken at save time go on
 * to GF_AddMonitorDeviceActivity.submitDeviceFrom with the uploaded and the failed pictures.
 */
public class UploadCallback implements UploadBatch.ResultListener {

    /**
     * Held as a strong reference for as long as the upload batch keeps this callback.
     */
    private final GF_AddMonitorDeviceActivity activity;
    /**
     * Final strings captured at save time, so later edits to the form don't reach this callback.
     */
    private final String deviceNum;
    private final String collectId;
    private final String machineType;
    private final String deviceName;
    private final String place;
    private final String deviceClass;
    private final String controllerVendor;
    private final String controllerType;
    private final String produceDate;
    private final String buyDate;
    private final String displayOrder;
    private final String autoChangeOrder;
    private final String rate;
    private final String stopSign;
    private final String note;
    private final String produceNumber;
    private final String connectWay;
    private final String supplier;
    private final String supplierPhone;
    private final String custom1;
    private final String custom2;
    private final String custom3;
    private final String custom4;
    private final String custom5;
    private final String fourG;

    /**
     * All parameters are positional strings, so two swapped arguments still compile; the order
     * here is deviceNum, collectId, machineType, deviceName, then the rest.
     */
    public UploadCallback(GF_AddMonitorDeviceActivity activity, String deviceNum, String collectId, String machineType, String deviceName, String place, String deviceClass, String controllerVendor, String controllerType, String produceDate, String buyDate, String displayOrder, String autoChangeOrder, String rate, String stopSign, String note, String produceNumber, String connectWay, String supplier, String supplierPhone, String custom1, String custom2, String custom3, String custom4, String custom5, String fourG) {
        this.activity = activity;
        this.deviceNum = deviceNum;
        this.collectId = collectId;
        this.machineType = machineType;
        this.deviceName = deviceName;
        this.place = place;
        this.deviceClass = deviceClass;
        this.controllerVendor = controllerVendor;
        this.controllerType = controllerType;
        this.produceDate = produceDate;
        this.buyDate = buyDate;
        this.displayOrder = displayOrder;
        this.autoChangeOrder = autoChangeOrder;
        this.rate = rate;
        this.stopSign = stopSign;
        this.note = note;
        this.produceNumber = produceNumber;
        this.connectWay = connectWay;
        this.supplier = supplier;
        this.supplierPhone = supplierPhone;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.custom3 = custom3;
        this.custom4 = custom4;
        this.custom5 = custom5;
        this.fourG = fourG;
    }

    @Override
    public void onResult(List<Uri> succeededUris, List<Uri> failedUris) {
        // deviceName is passed second, before collectId and machineType, which is not the
        // constructor's order; each value is passed by its field, so the order change doesn't mix
        // values up. The form is submitted for every result, whatever mix of succeeded and failed
        // pictures it reports.
        GF_AddMonitorDeviceActivity.submitDeviceFrom(activity, deviceNum, deviceName, collectId, machineType, place, deviceClass, controllerVendor, controllerType, produceDate, buyDate, displayOrder, autoChangeOrder, rate, stopSign, note, produceNumber, connectWay, supplier, supplierPhone, custom1, custom2, custom3, custom4, custom5, fourG, succeededUris, failedUris);
    }
}
