/*
 * Room entity that stores one chosen bad reason per row of bad_reason_chosen_for_bad_input, tagged
 * with the machine's macId. from and its two aliases turn a screen ReportBadDataEntity into a row,
 * and toEntity and its two aliases turn a row back. The round trip keeps the reason id, name,
 * count, weight and product code, while macId and the generated id stay only on the stored row.
 */
package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;

/**
 * A bad-reason row of the bad-input screen, kept per machine (macId) so that the screen shows it
 * again when reopened.
 */
@Entity(tableName = "bad_reason_chosen_for_bad_input")
public class BadReasonChosen {

    /**
     * An id of 0 counts as unset on insert, so Room assigns the next id to rows built by from.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String badReasonId;
    private String badReason;
    /**
     * Primitive int column, which is why from reads the non-null count.
     */
    private int count;
    /**
     * Boxed, so a missing weight stays null through storage and back, unlike count.
     */
    private Float weight;
    private String macId;
    private String productUniqueCode;

    /** The row as kept for the machine; an empty count is kept as 0. */
    public static BadReasonChosen from(ReportBadDataEntity data, String macId) {
        BadReasonChosen chosen = new BadReasonChosen();
        chosen.badReasonId = data.getBadReasonId();
        chosen.badReason = data.getBadReason();
        chosen.count = data.getCountNonNull();
        chosen.weight = data.getWeight();
        chosen.productUniqueCode = data.getProductUniqueCode();
        chosen.macId = macId;
        return chosen;
    }

    /**
     * Delegates to from, as fromBadData does, so both give the same row.
     */
    public static BadReasonChosen fromEntity(ReportBadDataEntity data, String macId) {
        return from(data, macId);
    }

    public static BadReasonChosen fromBadData(ReportBadDataEntity data, String macId) {
        return from(data, macId);
    }

    /** The row for the screen again. */
    public ReportBadDataEntity toEntity() {
        // macId and id are not copied back; the screen entity receives only the reason fields.
        ReportBadDataEntity data = new ReportBadDataEntity();
        data.setBadReasonId(badReasonId);
        data.setBadReason(badReason);
        data.setCount(count);
        data.setWeight(weight);
        data.setProductUniqueCode(productUniqueCode);
        return data;
    }

    /**
     * Delegates to toEntity, as toBadData does.
     */
    public ReportBadDataEntity toReportBadData() {
        return toEntity();
    }

    public ReportBadDataEntity toBadData() {
        return toEntity();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBadReasonId() {
        return badReasonId;
    }

    public void setBadReasonId(String badReasonId) {
        this.badReasonId = badReasonId;
    }

    public String getBadReason() {
        return badReason;
    }

    public void setBadReason(String badReason) {
        this.badReason = badReason;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getProductUniqueCode() {
        return productUniqueCode;
    }

    public void setProductUniqueCode(String productUniqueCode) {
        this.productUniqueCode = productUniqueCode;
    }
}
