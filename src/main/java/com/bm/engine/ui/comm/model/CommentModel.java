/*
 * Holds one comment of a post as four text fields: the writer's avatar and nickname, the comment
 * text and its time.
 */
package com.bm.engine.ui.comm.model;

import com.fenrobex.base.utils.BaseBean;

/**
 * 帖子评论. The JSON key of the text is "commtentText" (sic).
 */
public class CommentModel extends BaseBean {

    private String avatar;
    private String nickname;
    /**
     * Spelt like its JSON key. The goods InfoBean spells its text field commentText, so the two
     * beans expect different keys for the text.
     */
    private String commtentText;
    private String ctime;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCommtentText() {
        return commtentText;
    }

    public void setCommtentText(String commtentText) {
        this.commtentText = commtentText;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
