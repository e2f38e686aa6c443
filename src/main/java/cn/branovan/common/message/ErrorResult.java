/*
 * Result subtype that adds a list of errors and a message text to the status and data it inherits.
 */
package cn.branovan.common.message;

import java.util.List;

/**
 * 各种错误结果
 */
public class ErrorResult extends Result {

    /**
     * 错误列表
     */
    private List errList;
    /**
     * 返回消息
     */
    private String msg;

    public List getErrList() {
        return errList;
    }

    public String getMsg() {
        return msg;
    }

    public void setErrList(List errList) {
        this.errList = errList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
