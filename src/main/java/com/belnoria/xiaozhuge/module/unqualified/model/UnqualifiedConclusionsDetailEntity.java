/*
 * Groups the data of a conclusions view: an analysis section with measures and a reason, a check
 * section, a list of CustomDataEntity items and the defect lines as BadQualifyResultEntity. The
 * check section holds a main result with its choice options and further conclusions as
 * DeptResultEntity. Only the nested ResultChooseEntity is Parcelable; the outer class and the
 * other nested classes are plain holders with no logic. The two section objects are created along
 * with the outer object, but both lists start as null.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;

import java.util.List;

public class UnqualifiedConclusionsDetailEntity {
    /**
     * On a fresh instance, getAnalyseInfo returns this empty holder rather than null, so callers
     * can fill measures and reason directly. setAnalyseInfo can still replace it with null.
     */
    private AnalyseInfoEntity analyseInfo = new AnalyseInfoEntity();
    private CheckInfoEntity checkInfo = new CheckInfoEntity();
    /**
     * Unlike the two section holders above, this list and the defect list below start as null and
     * must be guarded before iteration.
     */
    private List<CustomDataEntity> customs;
    private List<BadQualifyResultEntity> unqualifiedDefectiveDetailModels;

    public AnalyseInfoEntity getAnalyseInfo() {
        return analyseInfo;
    }

    public CheckInfoEntity getCheckInfo() {
        return checkInfo;
    }

    public List<CustomDataEntity> getCustoms() {
        return customs;
    }

    public List<BadQualifyResultEntity> getUnqualifiedDefectiveDetailModels() {
        return unqualifiedDefectiveDetailModels;
    }

    public void setAnalyseInfo(AnalyseInfoEntity analyseInfo) {
        this.analyseInfo = analyseInfo;
    }

    public void setCheckInfo(CheckInfoEntity checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setCustoms(List<CustomDataEntity> customs) {
        this.customs = customs;
    }

    public void setUnqualifiedDefectiveDetailModels(List<BadQualifyResultEntity> unqualifiedDefectiveDetailModels) {
        this.unqualifiedDefectiveDetailModels = unqualifiedDefectiveDetailModels;
    }

    /**
     * Holds two free-text fields with no defaults. UnqualifiedDetailEntity has its own
     * AnalyseInfoEntity with the same fields, but the two are separate types and cannot be
     * assigned to each other.
     */
    public static class AnalyseInfoEntity {
        private String measures;
        private String reason;

        public String getMeasures() {
            return measures;
        }

        public String getReason() {
            return reason;
        }

        public void setMeasures(String measures) {
            this.measures = measures;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * Holds the main check result: name, content and their ids, a result id, a remark, a choice
     * type and the options list, plus other conclusions as DeptResultEntity. Every field starts
     * null, even though the holder itself is created eagerly by the outer class.
     */
    public static class CheckInfoEntity {
        private List<DeptResultEntity> otherConclusion;
        private String resultContent;
        private String resultContentId;
        private String resultName;
        private String resultId;
        private String resultNameId;
        private String resultRemark;
        private String resultChooseValueType;
        /**
         * Uses the same option type as DeptResultEntity's list but is declared as a plain List, so
         * any List implementation can be set here.
         */
        private List<ResultChooseEntity> resultChooseValue;

        public List<DeptResultEntity> getOtherConclusion() {
            return otherConclusion;
        }

        public List<ResultChooseEntity> getResultChooseValue() {
            return resultChooseValue;
        }

        public String getResultChooseValueType() {
            return resultChooseValueType;
        }

        public String getResultContent() {
            return resultContent;
        }

        public String getResultContentId() {
            return resultContentId;
        }

        public String getResultId() {
            return resultId;
        }

        public String getResultName() {
            return resultName;
        }

        public String getResultNameId() {
            return resultNameId;
        }

        public String getResultRemark() {
            return resultRemark;
        }

        public void setOtherConclusion(List<DeptResultEntity> otherConclusion) {
            this.otherConclusion = otherConclusion;
        }

        public void setResultChooseValue(List<ResultChooseEntity> resultChooseValue) {
            this.resultChooseValue = resultChooseValue;
        }

        public void setResultChooseValueType(String resultChooseValueType) {
            this.resultChooseValueType = resultChooseValueType;
        }

        public void setResultContent(String resultContent) {
            this.resultContent = resultContent;
        }

        public void setResultContentId(String resultContentId) {
            this.resultContentId = resultContentId;
        }

        public void setResultId(String resultId) {
            this.resultId = resultId;
        }

        public void setResultName(String resultName) {
            this.resultName = resultName;
        }

        public void setResultNameId(String resultNameId) {
            this.resultNameId = resultNameId;
        }

        public void setResultRemark(String resultRemark) {
            this.resultRemark = resultRemark;
        }
    }

    /**
     * One selectable option, with an id, a name and a colour value, all strings. It is Parcelable
     * so it can sit inside DeptResultEntity, whose Parcel constructor rebuilds its options with
     * this CREATOR.
     */
    public static class ResultChooseEntity implements Parcelable {
        private String conclusionId;
        private String conclusionName;
        private String conclusionColor;

        /**
         * The sole constructor, so options are built from a parcel. It reads id, name and colour
         * in the order writeToParcel writes them, and any change to one method must be mirrored in
         * the other.
         */
        protected ResultChooseEntity(Parcel in) {
            conclusionId = in.readString();
            conclusionName = in.readString();
            conclusionColor = in.readString();
        }

        /**
         * DeptResultEntity's Parcel constructor uses this CREATOR. newArray returns an array of
         * nulls of the requested size.
         */
        public static final Creator<ResultChooseEntity> CREATOR = new Creator<ResultChooseEntity>() {
            @Override
            public ResultChooseEntity createFromParcel(Parcel in) {
                return new ResultChooseEntity(in);
            }

            @Override
            public ResultChooseEntity[] newArray(int size) {
                return new ResultChooseEntity[size];
            }
        };

        public String getConclusionColor() {
            return conclusionColor;
        }

        public String getConclusionId() {
            return conclusionId;
        }

        public String getConclusionName() {
            return conclusionName;
        }

        public void setConclusionColor(String conclusionColor) {
            this.conclusionColor = conclusionColor;
        }

        public void setConclusionId(String conclusionId) {
            this.conclusionId = conclusionId;
        }

        public void setConclusionName(String conclusionName) {
            this.conclusionName = conclusionName;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the contents mask is zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each of the three strings may be null. Parcel.writeString accepts null, and
            // readString then returns null.
            dest.writeString(conclusionId);
            dest.writeString(conclusionName);
            dest.writeString(conclusionColor);
        }
    }
}
