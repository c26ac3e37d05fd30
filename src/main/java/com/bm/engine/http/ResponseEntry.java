package com.bm.engine.http;

/**
 * The one envelope of every _PostEntry answer: {"success": true|false, "msg": "...", "body": <any>}.
 * body stays as parsed (JSON object or array, string, number), so getBody().toString() gives JSON for
 * objects and arrays and the plain value otherwise.
 */
public class ResponseEntry {

    private boolean success;
    private String msg;
    private Object body;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
