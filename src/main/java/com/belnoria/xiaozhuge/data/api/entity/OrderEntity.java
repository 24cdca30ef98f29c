/*
 * Holds one order, with its time, pay status, goods count, amount paid and a list of goods, and
 * can be passed between Android components as a Parcelable. The order and its nested GoodsEntity
 * each write their fields in a fixed order in writeToParcel and read them back in the same order
 * in their Parcel constructors. The CREATOR fields let the system rebuild both types. goodsCount
 * and payMoney are stored values, not derived from goodsList.
 */
package com.belnoria.xiaozhuge.data.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderEntity implements Parcelable {

    /**
     * goodsCount : 10
     * payMoney : 245.6
     * orderTime : 2014-03-08 13:04:56
     * payStatus : 0
     * goodsList : [{"count":10,"name":"不锈钢篮筐4","picUrl":"not defined","typeName":"不锈钢/篮筐","price":24.56},{"count":7,"name":"不锈钢篮筐1","picUrl":"not defined","typeName":"不锈钢/|篮筐","price":24.56},{"count":2,"name":"不锈钢篮筐","picUrl":"not defined","typeName":"不锈钢/篮筐","price":24.56}]
     */

    private String orderTime;
    private int payStatus;
    private int goodsCount;
    private double payMoney;
    private List<GoodsEntity> goodsList;

    /**
     * Reads in the exact order writeToParcel writes: orderTime, payStatus, goodsCount, payMoney,
     * then the list. A new field must be added at the same place in both methods, or later values
     * are read from the wrong bytes.
     */
    protected OrderEntity(Parcel in) {
        orderTime = in.readString();
        payStatus = in.readInt();
        goodsCount = in.readInt();
        payMoney = in.readDouble();
        // A new list is made here so readList has one to fill, and GoodsEntity's class loader lets
        // it find the nested Parcelable type.
        goodsList = new ArrayList<>();
        in.readList(goodsList, GoodsEntity.class.getClassLoader());
    }

    public OrderEntity() {
    }

    /**
     * Parcelable requires this field: createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel in) {
            return new OrderEntity(in);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };

    public int getGoodsCount() {
        return goodsCount;
    }

    public List<GoodsEntity> getGoodsList() {
        return goodsList;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsList(List<GoodsEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns 0 because nothing written holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderTime);
        dest.writeInt(payStatus);
        dest.writeInt(goodsCount);
        dest.writeDouble(payMoney);
        // writeList writes each GoodsEntity through that entry's own writeToParcel.
        dest.writeList(goodsList);
    }

    public static class GoodsEntity implements Parcelable {
        /**
         * count : 10
         * name : 不锈钢篮筐4
         * picUrl : not defined
         * typeName : 不锈钢/篮筐
         * price : 24.56
         */

        private int count;
        private String name;
        private String picUrl;
        private String typeName;
        private double price;

        /**
         * The read order here is picUrl, name, typeName, price, count, which differs from the
         * declaration order; it must stay the same as in writeToParcel below.
         */
        protected GoodsEntity(Parcel in) {
            picUrl = in.readString();
            name = in.readString();
            typeName = in.readString();
            price = in.readDouble();
            count = in.readInt();
        }

        public GoodsEntity() {
        }

        public static final Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>() {
            @Override
            public GoodsEntity createFromParcel(Parcel in) {
                return new GoodsEntity(in);
            }

            @Override
            public GoodsEntity[] newArray(int size) {
                return new GoodsEntity[size];
            }
        };

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public double getPrice() {
            return price;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(picUrl);
            dest.writeString(name);
            dest.writeString(typeName);
            dest.writeDouble(price);
            dest.writeInt(count);
        }
    }
}
