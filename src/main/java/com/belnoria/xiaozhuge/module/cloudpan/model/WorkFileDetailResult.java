/*
 * Holds the detail of one work file: title, category, author, version, note, attachments,
 * application scope, and authorized roles and users. As a Parcelable it can travel between Android
 * components. Every nested entity is Parcelable too, so writeToParcel writes the five strings and
 * then the four lists, and the Parcel constructor reads them back in the same order. ScopeEntity
 * also decides which filter dimensions may be multi-chosen, by counting the comma-separated ids in
 * its product, mold and device fields.
 */
package com.belnoria.xiaozhuge.module.cloudpan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkFileDetailResult implements Parcelable {

    /**
     * 标题
     */
    private String title;
    /**
     * 工艺分类
     */
    private String cateName;
    /**
     * 编写人
     */
    private String author;
    /**
     * 版本号
     */
    private String version;
    /**
     * 备注
     */
    private String note;
    /**
     * 附件
     */
    private List<LinkFileEntity> linkFile;
    /**
     * 应用范围
     */
    private List<ScopeEntity> scope;
    /**
     * 授权角色
     */
    private List<PermissRoleEntity> permissRole;
    /**
     * 授权用户
     */
    private List<PermissUserEntity> permissUser;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other makes every later field read the wrong data.
     */
    protected WorkFileDetailResult(Parcel in) {
        title = in.readString();
        cateName = in.readString();
        author = in.readString();
        version = in.readString();
        note = in.readString();
        // readList fills a list it is given, so a fresh ArrayList is made first. A list written as
        // null therefore comes back empty, not null.
        linkFile = new ArrayList<>();
        // The LinkFileEntity class loader lets the Parcel resolve the class name that writeList
        // records for each element.
        in.readList(linkFile, LinkFileEntity.class.getClassLoader());
        // A typed list stores no class names and relies on ScopeEntity.CREATOR. A scope written as
        // null is read back as null, unlike the other three lists.
        scope = in.createTypedArrayList(ScopeEntity.CREATOR);
        permissRole = new ArrayList<>();
        in.readList(permissRole, PermissRoleEntity.class.getClassLoader());
        permissUser = new ArrayList<>();
        in.readList(permissUser, PermissUserEntity.class.getClassLoader());
    }

    /**
     * Creates an empty result with every field null, to be filled through the setters.
     */
    public WorkFileDetailResult() {
    }

    /**
     * Android rebuilds instances through this CREATOR; newArray only allocates an array of nulls.
     */
    public static final Creator<WorkFileDetailResult> CREATOR = new Creator<WorkFileDetailResult>() {
        @Override
        public WorkFileDetailResult createFromParcel(Parcel in) {
            return new WorkFileDetailResult(in);
        }

        @Override
        public WorkFileDetailResult[] newArray(int size) {
            return new WorkFileDetailResult[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getCateName() {
        return cateName;
    }

    /**
     * UploadFileAdapter takes a list of these entries and shows each one by its file name.
     */
    public List<LinkFileEntity> getLinkFile() {
        return linkFile;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the stored list itself. After being read from a Parcel it is a non-null list, even
     * if null was written.
     */
    public List<WorkFileDetailResult.PermissRoleEntity> getPermissRole() {
        return permissRole;
    }

    public List<WorkFileDetailResult.PermissUserEntity> getPermissUser() {
        return permissUser;
    }

    public List<WorkFileDetailResult.ScopeEntity> getScope() {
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

    /**
     * Stores the given list without copying, so later changes to that list show up here.
     */
    public void setLinkFile(List<LinkFileEntity> linkFile) {
        this.linkFile = linkFile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPermissRole(List<WorkFileDetailResult.PermissRoleEntity> permissRole) {
        this.permissRole = permissRole;
    }

    public void setPermissUser(List<WorkFileDetailResult.PermissUserEntity> permissUser) {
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
     * Returns 0 because no written field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. The write order here must mirror the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(cateName);
        dest.writeString(author);
        dest.writeString(version);
        dest.writeString(note);
        // writeList stores each attachment as its class name followed by that attachment's own
        // writeToParcel output.
        dest.writeList(linkFile);
        dest.writeTypedList(scope);
        // Roles and users also go through writeList, so they carry per-element class names, unlike
        // the typed scope list.
        dest.writeList(permissRole);
        dest.writeList(permissUser);
    }

    /**
     * One attachment. Its six fields are written and read in the same order: type, attachment id,
     * name, doc id, size and image key.
     */
    public static class LinkFileEntity implements Parcelable {
        /**
         * 文件类型
         */
        private String fileType;
        /**
         * 附件id
         */
        private String attachFileId;
        /**
         * 文件名称
         */
        private String fileName;
        /**
         * docId/craftId(ds)
         */
        private String docId;
        /**
         * 文件大小
         */
        private long fileSize;

        private String imgKey;

        protected LinkFileEntity(Parcel in) {
            fileType = in.readString();
            attachFileId = in.readString();
            fileName = in.readString();
            docId = in.readString();
            // fileSize is a long and must be read with readLong to match writeLong, or the imgKey
            // that follows is misread.
            fileSize = in.readLong();
            imgKey = in.readString();
        }

        public LinkFileEntity() {
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild attachments that writeList
         * stored.
         */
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
     * One application scope. Each id field may hold several ids separated by commas, since the
     * multi-choose checks count them by splitting on commas.
     */
    public static class ScopeEntity implements Parcelable {
        /**
         * 产品编号
         */
        private String productId;
        /**
         * 产品名称
         */
        private String productName;
        /**
         * 模具编号
         */
        private String moldId;
        /**
         * 模具名称
         */
        private String moldName;
        /**
         * 设备id
         */
        private String deviceId;
        /**
         * 设备名称
         */
        private String deviceName;

        protected ScopeEntity(Parcel in) {
            productId = in.readString();
            productName = in.readString();
            moldId = in.readString();
            moldName = in.readString();
            deviceId = in.readString();
            deviceName = in.readString();
        }

        public ScopeEntity() {
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getMoldId() {
            return moldId;
        }

        public String getMoldName() {
            return moldName;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        /**
         * 筛选器中  设备项是否可以被多选
         */
        public boolean isCouldMultiChooseDevice() {
            // Devices may be multi-chosen only while mold and product each hold at most one id.
            // For example, productId "p1,p2" splits into 2 and returns false. split drops trailing
            // empty strings, so "p1," still counts as one.
            return (TextUtils.isEmpty(moldId) || moldId.split(",").length < 2)
                    && (TextUtils.isEmpty(productId) || productId.split(",").length < 2);
        }

        /**
         * 筛选器中  模具项是否可以被多选
         */
        public boolean isCouldMultiChooseMold() {
            // Same rule for molds, looking at product and device, so once any one dimension holds
            // two or more ids the other two must stay single.
            return (TextUtils.isEmpty(productId) || productId.split(",").length < 2)
                    && (TextUtils.isEmpty(deviceId) || deviceId.split(",").length < 2);
        }

        /**
         * 筛选器中 产品项是否可以被多选
         */
        public boolean isCouldMultiChooseProduct() {
            // Any split of 2 or more pieces blocks product multi-choice; for example, ",m1" splits
            // into an empty string and m1, which counts as 2.
            return (TextUtils.isEmpty(moldId) || moldId.split(",").length < 2)
                    && (TextUtils.isEmpty(deviceId) || deviceId.split(",").length < 2);
        }

        /**
         * True only when the mold, device and product ids are all null or empty; the names are not
         * checked.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(moldId) && TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(productId);
        }

        /**
         * Exactly the negation of isEmpty: any non-empty id makes a scope valid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(productId) || !TextUtils.isEmpty(moldId) || !TextUtils.isEmpty(deviceId);
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setMoldId(String moldId) {
            this.moldId = moldId;
        }

        public void setMoldName(String moldName) {
            this.moldName = moldName;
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

        /**
         * Writes ids and names pairwise in the order product, mold, device, the order the Parcel
         * constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeString(productName);
            dest.writeString(moldId);
            dest.writeString(moldName);
            dest.writeString(deviceId);
            dest.writeString(deviceName);
        }

        /**
         * createTypedArrayList in the outer Parcel constructor uses this CREATOR to rebuild each
         * scope.
         */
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
    }

    /**
     * One authorized role, parcelled as name then id.
     */
    public static class PermissRoleEntity implements Parcelable {
        /**
         * 角色名称
         */
        private String roleName;
        /**
         * 角色id
         */
        private String roleId;

        /**
         * Reads the name before the id to match writeToParcel; changing the order on one side
         * swaps the two values.
         */
        protected PermissRoleEntity(Parcel in) {
            roleName = in.readString();
            roleId = in.readString();
        }

        public PermissRoleEntity() {
        }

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
            dest.writeString(roleName);
            dest.writeString(roleId);
        }

        /**
         * Needed because the outer class writes roles with writeList, and reading them back
         * rebuilds each one through this CREATOR.
         */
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
    }

    /**
     * One authorized user, parcelled as name then id, the same layout as PermissRoleEntity.
     */
    public static class PermissUserEntity implements Parcelable {
        /**
         * 用户名称
         */
        private String userName;
        /**
         * 用户id
         */
        private String userId;

        /**
         * The order must match writeToParcel: userName first, then userId.
         */
        protected PermissUserEntity(Parcel in) {
            userName = in.readString();
            userId = in.readString();
        }

        public PermissUserEntity() {
        }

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
            dest.writeString(userName);
            dest.writeString(userId);
        }

        /**
         * Rebuilds each user that readList reads back in the outer Parcel constructor.
         */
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
    }
}
