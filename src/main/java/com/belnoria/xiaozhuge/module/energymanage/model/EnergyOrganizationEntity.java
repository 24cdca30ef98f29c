/*
 * Carries one node of the energy hierarchy as a flat set of text fields plus one boolean, and lets
 * Android move it through a Parcel. writeToParcel and the Parcel constructor handle the same 25
 * values in the same order: 24 strings, with a single byte in fourth place for agreement. CREATOR
 * gives Android the way to rebuild instances through that constructor. A field added or moved must
 * change both methods at the same position, or every value read after that point lands in the
 * wrong field.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 能耗层级结构
 * </p>
 *
 */
public class EnergyOrganizationEntity implements Parcelable {

    private String organId;

    private String organizationName;

    private String auxiliaryType;
    /**
     * The only non-String field; in a Parcel it travels as one byte, 1 for true and 0 for false.
     */
    private boolean agreement;

    private String stationCode;
    private String ipAddress;
    private String accessType;

    private String typeId;
    private String typeName;
    /**
     * The parent is held as id and name strings, not as an object reference, so a chain of parents
     * cannot be followed from this object alone.
     */
    private String parentId;
    private String parentName;
    private String energyType;
    private String energyTypeByLanguage;
    /**
     * Kept as a string like every value except agreement, so any ratio arithmetic needs parsing
     * first.
     */
    private String mutualInductanceRatio;
    private String relativeEquipmentId;
    private String relativeEquipmentName;
    private String hydroCode;
    private String location;
    private String workShop;
    private String supplier;
    private String supplierContact;
    private String remark;
    private String currentPressure;
    private String settingPressure;
    private String childAuxiliaryType;


    /**
     * The only declared constructor, so the class has no no-arg constructor. It reads values back
     * in exactly the order writeToParcel wrote them, because a Parcel carries no field names and
     * is read by position.
     */
    protected EnergyOrganizationEntity(Parcel in) {
        // readString returns null where writeString wrote null, so unset fields survive the round
        // trip as null.
        organId = in.readString();
        organizationName = in.readString();
        auxiliaryType = in.readString();
        // Any non-zero byte maps to true, matching the 1 or 0 that writeToParcel writes for
        // agreement.
        agreement = in.readByte() != 0;
        stationCode = in.readString();
        ipAddress = in.readString();
        accessType = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        parentId = in.readString();
        parentName = in.readString();
        energyType = in.readString();
        energyTypeByLanguage = in.readString();
        mutualInductanceRatio = in.readString();
        relativeEquipmentId = in.readString();
        relativeEquipmentName = in.readString();
        hydroCode = in.readString();
        location = in.readString();
        workShop = in.readString();
        supplier = in.readString();
        supplierContact = in.readString();
        remark = in.readString();
        currentPressure = in.readString();
        settingPressure = in.readString();
        childAuxiliaryType = in.readString();
    }

    public String getAccessType() {
        return accessType;
    }

    public String getAuxiliaryType() {
        return auxiliaryType;
    }

    public String getChildAuxiliaryType() {
        return childAuxiliaryType;
    }

    public String getCurrentPressure() {
        return currentPressure;
    }

    public String getEnergyType() {
        return energyType;
    }

    public String getEnergyTypeByLanguage() {
        return energyTypeByLanguage;
    }

    public String getHydroCode() {
        return hydroCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getMutualInductanceRatio() {
        return mutualInductanceRatio;
    }

    public String getOrganId() {
        return organId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getRelativeEquipmentId() {
        return relativeEquipmentId;
    }

    public String getRelativeEquipmentName() {
        return relativeEquipmentName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSettingPressure() {
        return settingPressure;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getSupplierContact() {
        return supplierContact;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getWorkShop() {
        return workShop;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void setAuxiliaryType(String auxiliaryType) {
        this.auxiliaryType = auxiliaryType;
    }

    public void setChildAuxiliaryType(String childAuxiliaryType) {
        this.childAuxiliaryType = childAuxiliaryType;
    }

    public void setCurrentPressure(String currentPressure) {
        this.currentPressure = currentPressure;
    }

    public void setEnergyType(String energyType) {
        this.energyType = energyType;
    }

    public void setEnergyTypeByLanguage(String energyTypeByLanguage) {
        this.energyTypeByLanguage = energyTypeByLanguage;
    }

    public void setHydroCode(String hydroCode) {
        this.hydroCode = hydroCode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMutualInductanceRatio(String mutualInductanceRatio) {
        this.mutualInductanceRatio = mutualInductanceRatio;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setRelativeEquipmentId(String relativeEquipmentId) {
        this.relativeEquipmentId = relativeEquipmentId;
    }

    public void setRelativeEquipmentName(String relativeEquipmentName) {
        this.relativeEquipmentName = relativeEquipmentName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSettingPressure(String settingPressure) {
        this.settingPressure = settingPressure;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSupplierContact(String supplierContact) {
        this.supplierContact = supplierContact;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWorkShop(String workShop) {
        this.workShop = workShop;
    }

    /**
     * Android requires this for Parcelable types: createFromParcel defers to the protected
     * constructor, and newArray supplies typed arrays when arrays of these objects are read.
     */
    public static final Creator<EnergyOrganizationEntity> CREATOR = new Creator<EnergyOrganizationEntity>() {
        @Override
        public EnergyOrganizationEntity createFromParcel(Parcel in) {
            return new EnergyOrganizationEntity(in);
        }

        @Override
        public EnergyOrganizationEntity[] newArray(int size) {
            return new EnergyOrganizationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes fields in declaration order; this sequence is the format the constructor reads, so
     * the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organId);
        dest.writeString(organizationName);
        dest.writeString(auxiliaryType);
        // Written as a single byte so that the constructor's readByte() != 0 can restore it.
        dest.writeByte((byte) (agreement ? 1 : 0));
        dest.writeString(stationCode);
        dest.writeString(ipAddress);
        dest.writeString(accessType);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(parentId);
        dest.writeString(parentName);
        dest.writeString(energyType);
        dest.writeString(energyTypeByLanguage);
        dest.writeString(mutualInductanceRatio);
        dest.writeString(relativeEquipmentId);
        dest.writeString(relativeEquipmentName);
        dest.writeString(hydroCode);
        dest.writeString(location);
        dest.writeString(workShop);
        dest.writeString(supplier);
        dest.writeString(supplierContact);
        dest.writeString(remark);
        dest.writeString(currentPressure);
        dest.writeString(settingPressure);
        // Last value written; a field appended after it must also be read last in the constructor.
        dest.writeString(childAuxiliaryType);
    }
}
