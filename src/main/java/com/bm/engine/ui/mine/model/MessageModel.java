package com.bm.engine.ui.mine.model;

import com.fenrobex.base.utils.BaseBean;

/**
 * 系统消息: one row of the "message" list; MsgDetailsActivity gets it as IntentKey.DATA and asks
 * for the page of its messageId.
 */
public class MessageModel extends BaseBean {

    private String messageId;
    private String messageTitle;
    private String messageText;
    private String ctime;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
