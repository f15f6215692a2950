package com.milevik.qixinginfo.model;

/**
 * One withdrawal with its order number, amount and state.
 */
public class WithdrawListModel {
    private String id;
    private String order_num;
    private String amount;
    private String add_time;
    private String remarks;
    private String status;
    private String status_time;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }
}
