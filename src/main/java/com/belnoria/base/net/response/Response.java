/*
 * Generic envelope for a JSON server reply, mapped by Gson with alternate key names for the code,
 * message and paging fields. It carries a typed payload plus paging and update-time metadata. copy
 * re-types the envelope and keeps the metadata, so a converted payload can then be supplied
 * through setData.
 */
package com.belnoria.base.net.response;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 返回结果类
 */
public class Response<T> implements Serializable {
    /**
     * A fixed serial id keeps Java-serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 2656392257381144268L;

    /**
     * 状态码
     */
    @SerializedName(value = "code", alternate = {"statusCode"})
    private String code;

    /**
     * 信息
     */
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    /**
     * 当前页，列表有用
     */
    @SerializedName(value = "currentPage", alternate = {"pageIndex"})
    private int currentPage;

    /**
     * 总页数，列表有用
     */
    @SerializedName(value = "generalPage", alternate = {"pageCount"})
    private int generalPage;

    /**
     * 总行数
     */
    private int totalRow;

    /**
     * 数据
     */
    private T data;

    /**
     * 更新时间
     */
    private Long updateTime;

    /**
     * 将对象中除{@link #data}和{@link #totalRow}外的数据进行复制
     *
     * @param <N> 新泛型
     */
    public <N> Response<N> copy() {
        // The copy has data null and totalRow 0, so callers converting a list must set both again.
        Response<N> nResponse = new Response<>();
        nResponse.setMsg(getMsg());
        nResponse.setCode(getCode());
        nResponse.setCurrentPage(getCurrentPage());
        nResponse.setGeneralPage(getGeneralPage());
        nResponse.setUpdateTime(getUpdateTime());
        return nResponse;
    }

    /**
     * Null when the JSON had neither a code nor a statusCode key.
     */
    @Nullable
    public String getCode() {
        return code;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public int getGeneralPage() {
        return generalPage;
    }

    @Nullable
    public String getMsg() {
        return msg;
    }

    public int getTotalRow() {
        return totalRow;
    }

    /**
     * Boxed, so a missing updateTime stays null instead of reading as 0.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setGeneralPage(int generalPage) {
        this.generalPage = generalPage;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
