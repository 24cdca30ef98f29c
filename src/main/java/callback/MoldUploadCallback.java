/*
 * Holds the activity and 37 mold form strings captured when the callback is built, and waits for
 * UploadBatch to report the picture upload. onResult passes them unchanged, in the same order, to
 * the static GF_AddMoldActivity.submitMold, followed by the succeeded and failed URI lists. No
 * value is parsed or checked here, so numeric fields such as weights, sizes and trips reach
 * submitMold as the text the form held. The lists are not inspected either, so submitMold runs
 * even when every picture failed, with an empty succeeded list.
 */
package callback;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.module.moldmanage.GF_AddMoldActivity;

import java.util.List;

import upload.UploadBatch;

/**
 * Picture upload of a new mold: when it ends, the form values taken at save time go on to
 * GF_AddMoldActivity.submitMold with the uploaded and the failed pictures.
 */
public class MoldUploadCallback implements UploadBatch.ResultListener {

    /**
     * Held until onResult and passed as the first argument, so the activity stays referenced while
     * the upload runs.
     */
    private final GF_AddMoldActivity activity;
    private final String moldNo;
    private final String moldName;
    private final String output;
    private final String weight;
    private final String size;
    private final String useDay;
    private final String status;
    private final String drawingNo;
    /**
     * The dimensions are kept as text; nothing here converts them to numbers.
     */
    private final String moldLength;
    private final String moldWidth;
    private final String moldThick;
    private final String beginUseTime;
    private final String comments;
    private final String clampTons;
    private final String moldBar;
    private final String toraTrip;
    private final String openTrip;
    private final String waterWeight;
    private final String lifecycle;
    private final String workNum;
    private final String moldSupplier;
    private final String customer;
    private final String location;
    /**
     * All product ids travel as one string, in whatever form the form built them.
     */
    private final String productIds;
    private final String suitMacType;
    private final String standCycle;
    private final String moldRen;
    /**
     * Ten free custom fields, custom1 to custom10, are passed on in numeric order.
     */
    private final String custom1;
    private final String custom2;
    private final String custom3;
    private final String custom4;
    private final String custom5;
    private final String custom6;
    private final String custom7;
    private final String custom8;
    private final String custom9;
    private final String custom10;

    /**
     * Every value is a positional String, so the parameter order here, the field assignments and
     * the argument order in onResult must match submitMold exactly; swapping two of them still
     * compiles and sends a value under the wrong field.
     */
    public MoldUploadCallback(GF_AddMoldActivity activity, String moldNo, String moldName, String output, String weight, String size, String useDay, String status, String drawingNo, String moldLength, String moldWidth, String moldThick, String beginUseTime, String comments, String clampTons, String moldBar, String toraTrip, String openTrip, String waterWeight, String lifecycle, String workNum, String moldSupplier, String customer, String location, String productIds, String suitMacType, String standCycle, String moldRen, String custom1, String custom2, String custom3, String custom4, String custom5, String custom6, String custom7, String custom8, String custom9, String custom10) {
        this.activity = activity;
        this.moldNo = moldNo;
        this.moldName = moldName;
        this.output = output;
        this.weight = weight;
        this.size = size;
        this.useDay = useDay;
        this.status = status;
        this.drawingNo = drawingNo;
        this.moldLength = moldLength;
        this.moldWidth = moldWidth;
        this.moldThick = moldThick;
        this.beginUseTime = beginUseTime;
        this.comments = comments;
        this.clampTons = clampTons;
        this.moldBar = moldBar;
        this.toraTrip = toraTrip;
        this.openTrip = openTrip;
        this.waterWeight = waterWeight;
        this.lifecycle = lifecycle;
        this.workNum = workNum;
        this.moldSupplier = moldSupplier;
        this.customer = customer;
        this.location = location;
        this.productIds = productIds;
        this.suitMacType = suitMacType;
        this.standCycle = standCycle;
        this.moldRen = moldRen;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.custom3 = custom3;
        this.custom4 = custom4;
        this.custom5 = custom5;
        this.custom6 = custom6;
        this.custom7 = custom7;
        this.custom8 = custom8;
        this.custom9 = custom9;
        this.custom10 = custom10;
    }

    @Override
    public void onResult(List<Uri> succeededUris, List<Uri> failedUris) {
        // The form values go first, ending with custom10, then succeededUris and failedUris as
        // UploadBatch delivered them.
        GF_AddMoldActivity.submitMold(activity, moldNo, moldName, output, weight, size, useDay, status, drawingNo, moldLength, moldWidth, moldThick, beginUseTime, comments, clampTons, moldBar, toraTrip, openTrip, waterWeight, lifecycle, workNum, moldSupplier, customer, location, productIds, suitMacType, standCycle, moldRen, custom1, custom2, custom3, custom4, custom5, custom6, custom7, custom8, custom9, custom10, succeededUris, failedUris);
    }
}
