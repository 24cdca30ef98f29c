/*
 * Carries the full detail of one work file: its title, category name, author, version and note,
 * its linked files, its scope, and the roles and users it is shared with. The outer class and all
 * four nested classes are Parcelable, so a detail can be passed whole through an Android Parcel.
 * Each class has a constructor that reads fields in exactly the order its writeToParcel writes
 * them. The nested ScopeEntity also judges which of its product, procedure and device selections
 * may take several comma-separated ids.
 */
package com.belnoria.xiaozhuge.cnc.cloudpan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CNCWorkFileDetailEntity implements Parcelable {
    private String title;

    private String cateName; //分类名称

    private String author;

    private String version;

    private String note;

    /**
     * The four lists are nullable and are shared by reference through their getters and setters,
     * so changes made by a caller to a returned list show up in this object.
     */
    private List<LinkFileEntity> linkFile;

    private List<ScopeEntity> scope;

    private List<PermissRoleEntity> permissRole; //分享角色

    private List<PermissUserEntity> permissUser; //分享人员

    public CNCWorkFileDetailEntity() {}

    /**
     * Reads must match the order in writeToParcel, or each string lands in the wrong field. A null
     * list written with writeList holds a length of -1, so readList adds nothing and the field
     * comes back as an empty list rather than null.
     */
    protected CNCWorkFileDetailEntity(Parcel in) {
        title = in.readString();
        cateName = in.readString();
        author = in.readString();
        version = in.readString();
        note = in.readString();
        linkFile = new ArrayList<>();
        in.readList(linkFile, LinkFileEntity.class.getClassLoader());
        // Scope is read with createTypedArrayList to match writeTypedList, because those elements
        // carry no class names in the parcel; a null scope list comes back as null, unlike the
        // other three lists.
        scope = in.createTypedArrayList(ScopeEntity.CREATOR);
        permissRole = new ArrayList<>();
        in.readList(permissRole, PermissRoleEntity.class.getClassLoader());
        permissUser = new ArrayList<>();
        in.readList(permissUser, PermissUserEntity.class.getClassLoader());
    }

    /**
     * The Android framework finds this static CREATOR when it rebuilds the object from a parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<CNCWorkFileDetailEntity> CREATOR = new Creator<CNCWorkFileDetailEntity>() {
        @Override
        public CNCWorkFileDetailEntity createFromParcel(Parcel in) {
            return new CNCWorkFileDetailEntity(in);
        }

        @Override
        public CNCWorkFileDetailEntity[] newArray(int size) {
            return new CNCWorkFileDetailEntity[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getCateName() {
        return cateName;
    }

    public List<LinkFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getNote() {
        return note;
    }

    public List<PermissRoleEntity> getPermissRole() {
        return permissRole;
    }

    public List<PermissUserEntity> getPermissUser() {
        return permissUser;
    }

    public List<ScopeEntity> getScope() {
        return scope;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setLinkFile(List<LinkFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPermissRole(List<PermissRoleEntity> permissRole) {
        this.permissRole = permissRole;
    }

    public void setPermissUser(List<PermissUserEntity> permissUser) {
        this.permissUser = permissUser;
    }

    public void setScope(List<ScopeEntity> scope) {
        this.scope = scope;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors; the
     * nested classes return 0 as well.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cateName);
        dest.writeString(author);
        dest.writeString(version);
        dest.writeString(note);
        dest.writeList(linkFile);
        dest.writeTypedList(scope);
        dest.writeList(permissRole);
        dest.writeList(permissUser);
    }

    /**
     * Describes one file linked to the detail, with its type, attachment id, name, document id,
     * size and image key, all kept as sent and never checked.
     */
    public static class LinkFileEntity implements Parcelable {
        private String fileType;

        private String attachFileId;

        private String fileName;

        private String docId;

        /**
         * The size is a long, written with writeLong and read with readLong, so it survives the
         * parcel at full width.
         */
        private long fileSize;

        private String imgKey;

        public LinkFileEntity() {}

        /**
         * The six fields are read in the same order that writeToParcel writes them; a long read
         * sits between the string reads at the matching position.
         */
        protected LinkFileEntity(Parcel in) {
            fileType = in.readString();
            attachFileId = in.readString();
            fileName = in.readString();
            docId = in.readString();
            fileSize = in.readLong();
            imgKey = in.readString();
        }

        public static final Creator<LinkFileEntity> CREATOR = new Creator<LinkFileEntity>() {
            @Override
            public LinkFileEntity createFromParcel(Parcel in) {
                return new LinkFileEntity(in);
            }

            @Override
            public LinkFileEntity[] newArray(int size) {
                return new LinkFileEntity[size];
            }
        };

        public String getAttachFileId() {
            return attachFileId;
        }

        public String getDocId() {
            return docId;
        }

        public String getFileName() {
            return fileName;
        }

        public long getFileSize() {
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

        public void setFileSize(long fileSize) {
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
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileType);
            dest.writeString(attachFileId);
            dest.writeString(fileName);
            dest.writeString(docId);
            dest.writeLong(fileSize);
            dest.writeString(imgKey);
        }
    }

    /**
     * Holds the scope of a detail as three dimensions: product, procedure and device. Each id
     * field may hold several ids joined by commas, and a name field sits beside each id field.
     */
    public static class ScopeEntity implements Parcelable {
        private String productId;

        private String productName;

        private String procedureId;

        private String procedureName;

        private String deviceId;

        private String deviceName;

        public ScopeEntity() {}

        protected ScopeEntity(Parcel in) {
            productId = in.readString();
            productName = in.readString();
            procedureId = in.readString();
            procedureName = in.readString();
            deviceId = in.readString();
            deviceName = in.readString();
        }

        public static final Creator<ScopeEntity> CREATOR = new Creator<ScopeEntity>() {
            @Override
            public ScopeEntity createFromParcel(Parcel in) {
                return new ScopeEntity(in);
            }

            @Override
            public ScopeEntity[] newArray(int size) {
                return new ScopeEntity[size];
            }
        };

        /**
         * 是否有效的Scope
         */
        public boolean isValid() {
            // True when at least one of the three id fields is non-empty. It is the exact opposite
            // of isEmpty, and the name fields play no part in it.
            return !TextUtils.isEmpty(productId) || !TextUtils.isEmpty(procedureId) || !TextUtils.isEmpty(deviceId);
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getProcedureId() {
            return procedureId;
        }

        public String getProcedureName() {
            return procedureName;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * 是否可以多选产品
         */
        public boolean isCouldMultiChooseProduct() {
            // A product selection may take several ids only while neither procedureId nor deviceId
            // holds two or more comma-separated ids. For example, procedureId "p1,p2" splits into
            // 2 parts and returns false. "p1" or "p1," gives 1 part, since split drops trailing
            // empty strings, and does not block it.
            return (TextUtils.isEmpty(procedureId) || procedureId.split(",").length < 2)
                    && (TextUtils.isEmpty(deviceId) || deviceId.split(",").length < 2);
        }

        /**
         * 是否可以多选设备
         */
        public boolean isCouldMultiChooseDevice() {
            // A device selection may take several ids only while neither procedureId nor productId
            // holds two or more ids.
            return (TextUtils.isEmpty(procedureId) || procedureId.split(",").length < 2)
                    && (TextUtils.isEmpty(productId) || productId.split(",").length < 2);
        }

        /**
         * 是否可以多选工序
         */
        public boolean isCouldMultiChooseWorkOrder() {
            // The procedure selection follows the same rule, checked against productId and
            // deviceId.
            return (TextUtils.isEmpty(productId) || productId.split(",").length < 2)
                    && (TextUtils.isEmpty(deviceId) || deviceId.split(",").length < 2);
        }

        /**
         * 判断是否未选中任何类型
         */
        public boolean isEmpty() {
            // True only when all three id fields are null or empty; names alone, such as a
            // productName without a productId, still count as empty.
            return TextUtils.isEmpty(procedureId) && TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(productId);
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setProcedureId(String procedureId) {
            this.procedureId = procedureId;
        }

        public void setProcedureName(String procedureName) {
            this.procedureName = procedureName;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeString(productName);
            dest.writeString(procedureId);
            dest.writeString(procedureName);
            dest.writeString(deviceId);
            dest.writeString(deviceName);
        }
    }

    /**
     * Describes one role the detail is shared with, as a name and an id, parceled in that order.
     */
    public static class PermissRoleEntity implements Parcelable {
        private String roleName;

        private String roleId;

        public PermissRoleEntity() {}

        protected PermissRoleEntity(Parcel in) {
            roleName = in.readString();
            roleId = in.readString();
        }

        public static final Creator<PermissRoleEntity> CREATOR = new Creator<PermissRoleEntity>() {
            @Override
            public PermissRoleEntity createFromParcel(Parcel in) {
                return new PermissRoleEntity(in);
            }

            @Override
            public PermissRoleEntity[] newArray(int size) {
                return new PermissRoleEntity[size];
            }
        };

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The name is written before the id, matching the order the constructor reads them in.
            dest.writeString(roleName);
            dest.writeString(roleId);
        }
    }

    /**
     * Describes one user the detail is shared with, as a name and an id, parceled in that order.
     */
    public static class PermissUserEntity implements Parcelable {
        private String userName;

        private String userId;

        public PermissUserEntity() {}

        protected PermissUserEntity(Parcel in) {
            userName = in.readString();
            userId = in.readString();
        }

        public static final Creator<PermissUserEntity> CREATOR = new Creator<PermissUserEntity>() {
            @Override
            public PermissUserEntity createFromParcel(Parcel in) {
                return new PermissUserEntity(in);
            }

            @Override
            public PermissUserEntity[] newArray(int size) {
                return new PermissUserEntity[size];
            }
        };

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The name is written before the id, matching the order the constructor reads them in.
            dest.writeString(userName);
            dest.writeString(userId);
        }
    }
}
