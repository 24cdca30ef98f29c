/*
 * Models the detail view of one material return: header fields such as number, people, dates,
 * reason, remarks, result and photos, plus two lists. The nested MaterialInfoEntity and its
 * TaskInfoEntity are Parcelable, so a material row and its tasks can be written to and rebuilt
 * from a Parcel. The outer class is not Parcelable. Each nested class writes and reads its fields
 * in one fixed order, and a material writes its task list in the middle of that sequence.
 */
package com.belnoria.xiaozhuge.module.norroto.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;

import java.util.List;

/**
 * 退料详情
 *
 */

public class NorroToDetailEntity {
    private String allMaterialName;
    private String checkRemark;
    private String checkUserName;
    private String createDate;
    private String createUserName;
    /**
     * Read through isDelete() and written through setDelete().
     */
    private boolean isDelete;
    /**
     * Holds the per-material rows of this return. Each row carries its own list of nested
     * TaskInfoEntity, which is separate from the taskInfo field below.
     */
    private List<MaterialInfoEntity> materialInfo;
    private List<String> pics;
    private String remark;
    /**
     * Here result is a String, while NorroToListEntity keeps result as an int. Convert when
     * moving a value between the two.
     */
    private String result;
    private String returnId;
    private String returnNo;
    private String returnReason;
    private String storageUserName;
    /**
     * Uses TaskOfMaterialInfoEntity from the material-receive module, a different type from the
     * TaskInfoEntity list inside each MaterialInfoEntity, so the two lists are not
     * interchangeable.
     */
    private List<TaskOfMaterialInfoEntity> taskInfo;
    /**
     * Kept as a String, while NorroToListEntity stores taskNum as an int, so parse it when copying
     * between the two.
     */
    private String taskNum;

    public String getAllMaterialName() {
        return allMaterialName;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * Returns the stored list reference with no null guard; it stays null until setMaterialInfo
     * assigns a list.
     */
    public List<MaterialInfoEntity> getMaterialInfo() {
        return materialInfo;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getRemark() {
        return remark;
    }

    public String getResult() {
        return result;
    }

    public String getReturnId() {
        return returnId;
    }

    public String getReturnNo() {
        return returnNo;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public String getStorageUserName() {
        return storageUserName;
    }

    public List<TaskOfMaterialInfoEntity> getTaskInfo() {
        return taskInfo;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setAllMaterialName(String allMaterialName) {
        this.allMaterialName = allMaterialName;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setMaterialInfo(List<MaterialInfoEntity> materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public void setReturnNo(String returnNo) {
        this.returnNo = returnNo;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public void setStorageUserName(String storageUserName) {
        this.storageUserName = storageUserName;
    }

    public void setTaskInfo(List<TaskOfMaterialInfoEntity> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    /**
     * One material in a return, with its quantities, batch, seat number, storage remark and the
     * task rows attached to it. canReturnNum, actualReturnNum and allStorageNum are Strings, so
     * any arithmetic needs parsing first.
     */
    public static class MaterialInfoEntity implements Parcelable {
        private String materialName;
        private String materialNo;
        private String canReturnNum;
        private String batchNo;
        private String actualReturnNum;
        private String materialId;
        private String allStorageNum;
        private List<TaskInfoEntity> taskInfo;
        private String unit;
        private String seatNum;
        private String storageRemark;

        /**
         * Reads fields in exactly the order writeToParcel writes them. The task list sits between
         * allStorageNum and unit, so moving or adding a field on only one side shifts every later
         * read. This is the only declared constructor.
         */
        protected MaterialInfoEntity(Parcel in) {
            materialName = in.readString();
            materialNo = in.readString();
            canReturnNum = in.readString();
            batchNo = in.readString();
            actualReturnNum = in.readString();
            materialId = in.readString();
            allStorageNum = in.readString();
            // createTypedArrayList rebuilds each task through TaskInfoEntity.CREATOR. A list
            // written as null comes back as null, so getTaskInfo can return null after
            // unparcelling.
            taskInfo = in.createTypedArrayList(TaskInfoEntity.CREATOR);
            unit = in.readString();
            seatNum = in.readString();
            storageRemark = in.readString();
        }

        /**
         * Android looks this field up by name to rebuild instances, so it must stay public static
         * final and named CREATOR.
         */
        public static final Creator<MaterialInfoEntity> CREATOR = new Creator<MaterialInfoEntity>() {
            @Override
            public MaterialInfoEntity createFromParcel(Parcel in) {
                return new MaterialInfoEntity(in);
            }

            @Override
            public MaterialInfoEntity[] newArray(int size) {
                return new MaterialInfoEntity[size];
            }
        };

        public String getActualReturnNum() {
            return actualReturnNum;
        }

        public String getAllStorageNum() {
            return allStorageNum;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public String getCanReturnNum() {
            return canReturnNum;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialNo() {
            return materialNo;
        }

        public String getSeatNum() {
            return seatNum;
        }

        public String getStorageRemark() {
            return storageRemark;
        }

        public List<TaskInfoEntity> getTaskInfo() {
            return taskInfo;
        }

        public String getUnit() {
            return unit;
        }

        public void setActualReturnNum(String actualReturnNum) {
            this.actualReturnNum = actualReturnNum;
        }

        public void setAllStorageNum(String allStorageNum) {
            this.allStorageNum = allStorageNum;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
        }

        public void setCanReturnNum(String canReturnNum) {
            this.canReturnNum = canReturnNum;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setMaterialNo(String materialNo) {
            this.materialNo = materialNo;
        }

        public void setSeatNum(String seatNum) {
            this.seatNum = seatNum;
        }

        public void setStorageRemark(String storageRemark) {
            this.storageRemark = storageRemark;
        }

        public void setTaskInfo(List<TaskInfoEntity> taskInfo) {
            this.taskInfo = taskInfo;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors; every field here is a
         * String or a typed list of Strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(materialName);
            dest.writeString(materialNo);
            dest.writeString(canReturnNum);
            dest.writeString(batchNo);
            dest.writeString(actualReturnNum);
            dest.writeString(materialId);
            dest.writeString(allStorageNum);
            dest.writeTypedList(taskInfo);
            dest.writeString(unit);
            dest.writeString(seatNum);
            dest.writeString(storageRemark);
        }

        /**
         * One task row under a material, holding the task, plan, product and machine it belongs to
         * and the quantity returned against it.
         */
        public static class TaskInfoEntity implements Parcelable {
            private String actualReturnNum;
            private String batchNo;
            private String machineName;
            private String planNo;
            private String productName;
            private String productNo;
            private String taskNo;
            private String unit;

            /**
             * The Parcel order starts with taskNo and differs from the field declaration order, so
             * follow this constructor and writeToParcel, not the field list, when adding or moving
             * a field.
             */
            protected TaskInfoEntity(Parcel in) {
                taskNo = in.readString();
                productName = in.readString();
                productNo = in.readString();
                planNo = in.readString();
                machineName = in.readString();
                actualReturnNum = in.readString();
                batchNo = in.readString();
                unit = in.readString();
            }

            public static final Creator<TaskInfoEntity> CREATOR = new Creator<TaskInfoEntity>() {
                @Override
                public TaskInfoEntity createFromParcel(Parcel in) {
                    return new TaskInfoEntity(in);
                }

                @Override
                public TaskInfoEntity[] newArray(int size) {
                    return new TaskInfoEntity[size];
                }
            };

            /**
             * Passes the field through StringUtils.orEmpty, as getUnit does; every other getter in
             * this class returns its field as stored.
             */
            public String getActualReturnNum() {
                return StringUtils.orEmpty(actualReturnNum);
            }

            public String getBatchNo() {
                return batchNo;
            }

            public String getMachineName() {
                return machineName;
            }

            public String getPlanNo() {
                return planNo;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductNo() {
                return productNo;
            }

            public String getTaskNo() {
                return taskNo;
            }

            public String getUnit() {
                return StringUtils.orEmpty(unit);
            }

            public void setActualReturnNum(String actualReturnNum) {
                this.actualReturnNum = actualReturnNum;
            }

            public void setBatchNo(String batchNo) {
                this.batchNo = batchNo;
            }

            public void setMachineName(String machineName) {
                this.machineName = machineName;
            }

            public void setPlanNo(String planNo) {
                this.planNo = planNo;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setProductNo(String productNo) {
                this.productNo = productNo;
            }

            public void setTaskNo(String taskNo) {
                this.taskNo = taskNo;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(taskNo);
                dest.writeString(productName);
                dest.writeString(productNo);
                dest.writeString(planNo);
                dest.writeString(machineName);
                dest.writeString(actualReturnNum);
                dest.writeString(batchNo);
                dest.writeString(unit);
            }
        }
    }
}
