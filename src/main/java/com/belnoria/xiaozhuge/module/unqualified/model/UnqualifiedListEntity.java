/*
 * A Parcelable record for one row of the unqualified list. It holds product, type, creator and
 * executor text, three int flags, a permission boolean and a nested list of BadReasonEntity pairs.
 * Being Parcelable lets a row travel through an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and CREATOR is how Android rebuilds
 * the object on the receiving side.
 */
package com.belnoria.xiaozhuge.module.unqualified.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UnqualifiedListEntity implements Parcelable {

	private String productName;
	private String productNum;
	private String productId;
	private String unqualifiedType;
	private String unqualifiedId;
	private String unqualifiedTypeDesc;
	private String machineName;
	private String productPic;
	private String createUserName;
	private String createTime;
	/**
	 * These three flags are kept as ints and are written and read with writeInt and readInt. The
	 * code here gives their values no meaning.
	 */
	private int isApplyUser;
	private int isRevoke;
	private int isReturn;
	private String executorId;
	private String executorName;
	private boolean hasPermission;
	/**
	 * May be null after the no-argument constructor or setDefectiveDetail(null). After a parcel
	 * round trip it is a non-null list, which is empty if null was written.
	 */
	private List<BadReasonEntity> defectiveDetail;

	public UnqualifiedListEntity() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public List<BadReasonEntity> getDefectiveDetail() {
		return defectiveDetail;
	}

	public String getExecutorId() {
		return executorId;
	}

	public String getExecutorName() {
		return executorName;
	}

	public boolean getHasPermission() {
		return hasPermission;
	}

	public int getIsApplyUser() {
		return isApplyUser;
	}

	public int getIsReturn() {
		return isReturn;
	}

	public int getIsRevoke() {
		return isRevoke;
	}

	public String getMachineName() {
		return machineName;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductNum() {
		return productNum;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getUnqualifiedId() {
		return unqualifiedId;
	}

	public String getUnqualifiedType() {
		return unqualifiedType;
	}

	public String getUnqualifiedTypeDesc() {
		return unqualifiedTypeDesc;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setDefectiveDetail(List<BadReasonEntity> defectiveDetail) {
		this.defectiveDetail = defectiveDetail;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

	public void setHasPermission(boolean hasPermission) {
		this.hasPermission = hasPermission;
	}

	public void setIsApplyUser(int isApplyUser) {
		this.isApplyUser = isApplyUser;
	}

	public void setIsReturn(int isReturn) {
		this.isReturn = isReturn;
	}

	public void setIsRevoke(int isRevoke) {
		this.isRevoke = isRevoke;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public void setUnqualifiedId(String unqualifiedId) {
		this.unqualifiedId = unqualifiedId;
	}

	public void setUnqualifiedType(String unqualifiedType) {
		this.unqualifiedType = unqualifiedType;
	}

	public void setUnqualifiedTypeDesc(String unqualifiedTypeDesc) {
		this.unqualifiedTypeDesc = unqualifiedTypeDesc;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with the Parcel constructor. defectiveDetail comes after
		// isReturn and before executorId, so adding or moving a field on only one side shifts
		// every later read onto the wrong value.
		dest.writeString(this.productName);
		dest.writeString(this.productNum);
		dest.writeString(this.productId);
		dest.writeString(this.unqualifiedType);
		dest.writeString(this.unqualifiedId);
		dest.writeString(this.unqualifiedTypeDesc);
		dest.writeString(this.machineName);
		dest.writeString(this.productPic);
		dest.writeString(this.createUserName);
		dest.writeString(this.createTime);
		dest.writeInt(this.isApplyUser);
		dest.writeInt(this.isRevoke);
		dest.writeInt(this.isReturn);
		// writeList writes each element as a parcelable value with its class name, so the elements
		// must remain Parcelable.
		dest.writeList(this.defectiveDetail);
		dest.writeString(this.executorId);
		dest.writeString(this.executorName);
		// Parcel has no plain boolean write here, so the boolean is stored as one byte: 1 for
		// true, 0 for false.
		dest.writeByte(this.hasPermission ? (byte) 1 : 0);
	}

	/**
	 * Used only by CREATOR. It reads the fields back in exactly the order writeToParcel wrote
	 * them.
	 */
	protected UnqualifiedListEntity(Parcel in) {
		this.productName = in.readString();
		this.productNum = in.readString();
		this.productId = in.readString();
		this.unqualifiedType = in.readString();
		this.unqualifiedId = in.readString();
		this.unqualifiedTypeDesc = in.readString();
		this.machineName = in.readString();
		this.productPic = in.readString();
		this.createUserName = in.readString();
		this.createTime = in.readString();
		this.isApplyUser = in.readInt();
		this.isRevoke = in.readInt();
		this.isReturn = in.readInt();
		// readList adds to the list it is given rather than returning one, so a fresh list is
		// needed first. A written null list has no elements to read and leaves this list empty.
		this.defectiveDetail = new ArrayList<>();
		// This class loader lets the Parcel find the nested class and its CREATOR when it rebuilds
		// each element.
		in.readList(this.defectiveDetail, BadReasonEntity.class.getClassLoader());
		this.executorId = in.readString();
		this.executorName = in.readString();
		// Any non-zero byte reads as true, which matches the 1/0 written above.
		this.hasPermission = in.readByte() != 0;
	}

	/**
	 * Android finds this factory by reflection, so it must stay public, static, final and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<UnqualifiedListEntity> CREATOR = new Parcelable.Creator<UnqualifiedListEntity>() {
		@Override
		public UnqualifiedListEntity createFromParcel(Parcel source) {
			return new UnqualifiedListEntity(source);
		}

		@Override
		public UnqualifiedListEntity[] newArray(int size) {
			// Used when Android unparcels arrays of this type. The slots start out null.
			return new UnqualifiedListEntity[size];
		}
	};

	/*----------------------------------不良列表----------------------------------*/

	public static class BadReasonEntity implements Parcelable {

		/**
		 * One defect entry as two strings, the defect and its number, both written to the parcel
		 * as text.
		 */
		private String defective;
		private String defectiveNum;

		public String getDefective() {
			return defective;
		}

		public String getDefectiveNum() {
			return defectiveNum;
		}

		public void setDefective(String defective) {
			this.defective = defective;
		}

		public void setDefectiveNum(String defectiveNum) {
			this.defectiveNum = defectiveNum;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Must keep the defective-then-defectiveNum order that the Parcel constructor reads.
			dest.writeString(this.defective);
			dest.writeString(this.defectiveNum);
		}

		/**
		 * This is the only constructor, so in this code an instance is made only from a Parcel.
		 */
		protected BadReasonEntity(Parcel in) {
			this.defective = in.readString();
			this.defectiveNum = in.readString();
		}

		/**
		 * The factory Parcel.readList uses to rebuild each entry of defectiveDetail.
		 */
		public static final Parcelable.Creator<BadReasonEntity> CREATOR = new Parcelable.Creator<BadReasonEntity>() {
			@Override
			public BadReasonEntity createFromParcel(Parcel source) {
				return new BadReasonEntity(source);
			}

			@Override
			public BadReasonEntity[] newArray(int size) {
				return new BadReasonEntity[size];
			}
		};
	}
}
