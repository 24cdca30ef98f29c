/*
 * Models the full detail of one trial-mold record as a plain data holder. Every top-level field is
 * a string, a list or a flag, read and written through a matching getter and setter with no checks
 * or conversions. The nested AttachFileEntity describes one attachment and can be flattened into
 * an Android Parcel, so it can travel between components. The nested ImagesEntity wraps a single
 * ossKey. The Gson annotations on AttachFileEntity let one type read two JSON spellings of the
 * same attachment fields, and since nothing is derived from other fields, the order of setter
 * calls does not change the resulting state.
 */
package com.belnoria.xiaozhuge.module.testmold.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 模具试模记录详情
 */
public class TrialMoldDetailEntity {
    /**
     * The lists start as null and stay null unless assigned, so code that walks any of them must
     * check for null first.
     */
    private List<ConclusionItemEntity> custom;// 自定义结论及批注
    private List<ImagesEntity> images; // 试模结论头部图集合
    private List<ImagesEntity> resultImages;// 图片集合（检验结果），
    private List<AttachFileEntity> linkFile;//  试模结论头部附件集合
    private List<AttachFileEntity> resultLinkFile;// 附件集合（检验结果）
    private String conclusionNote; //批注
    private String materialName; //物料名称
    /**
     * Amounts such as this one, productWeight, tonerQty and materialQty are kept as strings, so
     * they are shown exactly as received and any arithmetic on them must parse them first.
     */
    private String singleModeOutput; //单模产出
    private String productWeight; //产品重量
    private String conclusionName;
    private String moldType;//模具类型
    private String specificationAndModel;
    private String deviceId;
    private String fixId;
    private String tonerQty; //色母用量
    private String moldId;
    private String tonerName; //色母名称
    private String materialQty; //物料用量
    private String moldNo;
    private String moldName;
    private String deviceName;
    private String productId;
    private String trialTime;
    private String trialNo;
    private String trialNum;
    private String productNo;
    private String note;  //不合格说明
    private String productName;
    /**
     * As a primitive this defaults to false, so a record that never had the flag set reads as not
     * generating the task list.
     */
    private boolean generateTaskList; //是否生成工单; true=是,false=否

    public String getConclusionName() {
        return conclusionName;
    }

    public String getConclusionNote() {
        return conclusionNote;
    }

    public List<ConclusionItemEntity> getCustom() {
        return custom;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFixId() {
        return fixId;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public List<AttachFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialQty() {
        return materialQty;
    }

    public String getMoldId() {
        return moldId;
    }

    public String getMoldName() {
        return moldName;
    }

    public String getMoldNo() {
        return moldNo;
    }

    public String getMoldType() {
        return moldType;
    }

    public String getNote() {
        return note;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getProductWeight() {
        return productWeight;
    }

    public List<ImagesEntity> getResultImages() {
        return resultImages;
    }

    public List<AttachFileEntity> getResultLinkFile() {
        return resultLinkFile;
    }

    public String getSingleModeOutput() {
        return singleModeOutput;
    }

    public String getSpecificationAndModel() {
        return specificationAndModel;
    }

    public String getTonerName() {
        return tonerName;
    }

    public String getTonerQty() {
        return tonerQty;
    }

    public String getTrialNo() {
        return trialNo;
    }

    public String getTrialNum() {
        return trialNum;
    }

    public String getTrialTime() {
        return trialTime;
    }

    /**
     * Uses the is-prefix bean form for a boolean, so bean-based tools see the property as
     * generateTaskList.
     */
    public boolean isGenerateTaskList() {
        return generateTaskList;
    }

    public void setConclusionName(String conclusionName) {
        this.conclusionName = conclusionName;
    }

    public void setConclusionNote(String conclusionNote) {
        this.conclusionNote = conclusionNote;
    }

    public void setCustom(List<ConclusionItemEntity> custom) {
        this.custom = custom;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFixId(String fixId) {
        this.fixId = fixId;
    }

    public void setGenerateTaskList(boolean generateTaskList) {
        this.generateTaskList = generateTaskList;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    public void setLinkFile(List<AttachFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialQty(String materialQty) {
        this.materialQty = materialQty;
    }

    public void setMoldId(String moldId) {
        this.moldId = moldId;
    }

    public void setMoldName(String moldName) {
        this.moldName = moldName;
    }

    public void setMoldNo(String moldNo) {
        this.moldNo = moldNo;
    }

    public void setMoldType(String moldType) {
        this.moldType = moldType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
    }

    public void setResultImages(List<ImagesEntity> resultImages) {
        this.resultImages = resultImages;
    }

    public void setResultLinkFile(List<AttachFileEntity> resultLinkFile) {
        this.resultLinkFile = resultLinkFile;
    }

    public void setSingleModeOutput(String singleModeOutput) {
        this.singleModeOutput = singleModeOutput;
    }

    public void setSpecificationAndModel(String specificationAndModel) {
        this.specificationAndModel = specificationAndModel;
    }

    public void setTonerName(String tonerName) {
        this.tonerName = tonerName;
    }

    public void setTonerQty(String tonerQty) {
        this.tonerQty = tonerQty;
    }

    public void setTrialNo(String trialNo) {
        this.trialNo = trialNo;
    }

    public void setTrialNum(String trialNum) {
        this.trialNum = trialNum;
    }

    public void setTrialTime(String trialTime) {
        this.trialTime = trialTime;
    }



    /**
     * Implements Parcelable so attachments can be written into a Bundle or Intent extra and
     * rebuilt on the other side through CREATOR; each field is a string that may be null.
     */
    public static class AttachFileEntity implements Parcelable {
        /**
         * 文件类型：0: 图片
         */
        public final static String FILE_TYPE_PIC = "0";

        /**
         * Android reads this static field to rebuild instances from a Parcel; createFromParcel
         * hands the parcel to the protected constructor, and newArray backs typed arrays.
         */
        public static final Creator<AttachFileEntity> CREATOR = new Creator<AttachFileEntity>() {
            @Override
            public AttachFileEntity createFromParcel(Parcel source) {
                return new AttachFileEntity(source);
            }

            @Override
            public AttachFileEntity[] newArray(int size) {
                return new AttachFileEntity[size];
            }
        };
        private String fileType;
        /**
         * When reading JSON, Gson accepts either attachFileId or attachmentID for this field, and
         * when writing it uses attachFileId; if both keys appear in one object, the later one in
         * the input wins.
         */
        @SerializedName(value = "attachFileId", alternate = {"attachmentID"})
        private String attachFileId;
        /**
         * Same dual mapping: fileName or attachmentName on input.
         */
        @SerializedName(value = "fileName", alternate = {"attachmentName"})
        private String fileName;
        private String docId;
        /**
         * Also takes attachmentAddress on input, so one class parses both response shapes.
         */
        @SerializedName(value = "imgKey", alternate = {"attachmentAddress"})
        private String imgKey;
        private String fileSize;

        /**
         * Reads the six strings in the exact order writeToParcel writes them; a parcel carries no
         * field names, so adding, removing or reordering a field in one method but not the other
         * would shift values into the wrong fields.
         */
        protected AttachFileEntity(Parcel in) {
            this.fileType = in.readString();
            this.attachFileId = in.readString();
            this.fileName = in.readString();
            this.docId = in.readString();
            this.imgKey = in.readString();
            this.fileSize = in.readString();
        }

        public String getAttachFileId() {
            return attachFileId;
        }

        public String getDocId() {
            return docId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public String getImgKey() {
            return imgKey;
        }


        public void setAttachFileId(String attachFileId) {
            this.attachFileId = attachFileId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setImgKey(String imgKey) {
            this.imgKey = imgKey;
        }

        @Override
        public int describeContents() {
            // Zero because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is the contract with the Parcel constructor: fileType, attachFileId,
            // fileName, docId, imgKey, fileSize. writeString accepts null, so missing values come
            // back as null after the round trip.
            dest.writeString(this.fileType);
            dest.writeString(this.attachFileId);
            dest.writeString(this.fileName);
            dest.writeString(this.docId);
            dest.writeString(this.imgKey);
            dest.writeString(this.fileSize);
        }
    }

    /**
     * Holds one ossKey per image; unlike AttachFileEntity it has no Parcel support, so it cannot
     * be put into a Parcel as it is.
     */
    public static class ImagesEntity {
        private String ossKey;

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }
    }
}
