package com.jalsaza.qb.entity;

/**
 * Reply envelope of every API call: status 1 means success, msg carries the server's message and
 * data the payload.
 */
public class ResultObject<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
