/*
 * Holds the activity and 25 form strings captured when the callback is built, and waits for
 * UploadBatch to report the picture upload. onResult passes them unchanged, in the same order, to
 * the static CNC_AddMonitorDeviceActivity.startAddDevice, followed by the succeeded and failed URI
 * lists. The lists are not inspected here, so an upload where every picture failed still leads to
 * startAddDevice, with an empty succeeded list.
 */
package callback;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.cnc.machinemanage.CNC_AddMonitorDeviceActivity;

import java.util.List;

import upload.UploadBatch;

/**
 * Picture upload of a new CNC monitored machine: when it ends, the form values taken at save time
 * go on to CNC_AddMonitorDeviceActivity.startAddDevice with the uploaded and the failed pictures.
 */
public class DeviceUploadCallback implements UploadBatch.ResultListener {

    /**
     * Held until onResult and passed as the first argument, so the activity stays referenced while
     * the upload runs.
     */
    private final CNC_AddMonitorDeviceActivity activity;
    private final String deviceNum;
    private final String caijiId;
    private final String deviceTypePw;
    private final String deviceName;
    private final String place;
    private final String type;
    private final String vendorNamePw;
    private final String typeStrPw;
    private final String highStatus;
    private final String lowStatus;
    private final String displayOrder;
    private final String dataSource;
    private final String speed;
    private final String stop_sign;
    private final String note;
    private final String produceNumber;
    private final String connectWay;
    private final String supplier;
    private final String supplierContact;
    private final String custom_1;
    private final String custom_2;
    private final String custom_3;
    private final String custom_4;
    private final String custom_5;
    private final String boxTypePw;

    /**
     * Every value is a positional String, so the parameter order here, the field assignments and
     * the argument order in onResult must match startAddDevice exactly; swapping two of them still
     * compiles and sends a value under the wrong field.
     */
    public DeviceUploadCallback(CNC_AddMonitorDeviceActivity activity, String deviceNum, String caijiId, String deviceTypePw, String deviceName, String place, String type, String vendorNamePw, String typeStrPw, String highStatus, String lowStatus, String displayOrder, String dataSource, String speed, String stop_sign, String note, String produceNumber, String connectWay, String supplier, String supplierContact, String custom_1, String custom_2, String custom_3, String custom_4, String custom_5, String boxTypePw) {
        this.activity = activity;
        this.deviceNum = deviceNum;
        this.caijiId = caijiId;
        this.deviceTypePw = deviceTypePw;
        this.deviceName = deviceName;
        this.place = place;
        this.type = type;
        this.vendorNamePw = vendorNamePw;
        this.typeStrPw = typeStrPw;
        this.highStatus = highStatus;
        this.lowStatus = lowStatus;
        this.displayOrder = displayOrder;
        this.dataSource = dataSource;
        this.speed = speed;
        this.stop_sign = stop_sign;
        this.note = note;
        this.produceNumber = produceNumber;
        this.connectWay = connectWay;
        this.supplier = supplier;
        this.supplierContact = supplierContact;
        this.custom_1 = custom_1;
        this.custom_2 = custom_2;
        this.custom_3 = custom_3;
        this.custom_4 = custom_4;
        this.custom_5 = custom_5;
        this.boxTypePw = boxTypePw;
    }

    @Override
    public void onResult(List<Uri> succeededUris, List<Uri> failedUris) {
        // The form values go first, ending with boxTypePw, then succeededUris and failedUris,
        // exactly as UploadBatch delivered them.
        CNC_AddMonitorDeviceActivity.startAddDevice(activity, deviceNum, caijiId, deviceTypePw, deviceName, place, type, vendorNamePw, typeStrPw, highStatus, lowStatus, displayOrder, dataSource, speed, stop_sign, note, produceNumber, connectWay, supplier, supplierContact, custom_1, custom_2, custom_3, custom_4, custom_5, boxTypePw, succeededUris, failedUris);
    }
}
