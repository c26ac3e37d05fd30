/*
 * Holds one community post for the UI: author details, title, HTML body, counts, int flags, image
 * addresses and a list of comments. getCommentList and getComment, with their setters, read and
 * write the same comment list. comment_count (int) and commentCount (String) are separate fields
 * that are set independently. Each int flag counts as true only when it equals 1. Image addresses
 * arrive as one comma-joined string, which getImgArrays splits on demand and getShareUrl uses to
 * pick a share picture.
 */
package com.bm.engine.ui.comm.model;

import com.fenrobex.base.utils.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostModel extends BaseBean {

    private String nickname;
    /**
     * Only 1 makes isBest return true; any other value, including the default 0, gives false.
     */
    private int isBest;
    private String imageUrls;
    private String memberId;
    private String postTitle;
    private String avatar;
    private String htmlDesc;
    private String h5_url;
    private String ctime;
    private int zanCount;
    private int viewCount;

    private int comment_count;

    /**
     * Returns the String field declared below, not comment_count; a post built by the full
     * constructor leaves it null until setCommentCount runs.
     */
    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Returns this so calls can be chained, like the other setters in this class that return
     * PostModel.
     */
    public PostModel setCommentCount(String commentCount) {

        this.commentCount = commentCount;
        return this;
    }

    private String commentCount;
    private String postId;
    private int is_up;
    private int is_attention;

    /**
     * Kept apart from imageUrls: getImgArrays never reads this list, so the two image sources do
     * not affect each other.
     */
    List<String> img_url;
    public boolean isBest() {
        return isBest == 1 ? true : false;
    }

    public boolean isZan() {
        return is_up == 1 ? true : false;
    }

    public boolean isCollect() {
        return is_attention == 1 ? true : false;
    }

    private List<CommentModel> comment;
    private String boradName;

    /**
     * Builds a new list on each call. A null or empty imageUrls gives an empty list. Otherwise the
     * string is split on commas, so "a.jpg,b.jpg" gives two entries. A trailing comma adds nothing
     * because split drops trailing empty strings, but "a,,b" keeps an empty middle entry.
     */
    public List<String> getImgArrays() {
        List<String> list = new ArrayList<String>();
        if (imageUrls != null && !"".equals(imageUrls)) {
            List<String> urls = Arrays.asList(imageUrls.split(","));
            if (urls != null && urls.size() > 0) {
                list.addAll(urls);
            }
        }
        return list;
    }
    /**
     * The post's first image becomes the share picture, and a fixed default image address is
     * returned when the post has no images. getImgArrays runs twice here, splitting the string
     * again each time.
     */
    public String getShareUrl() {
        if(getImgArrays().size()>0){
            return getImgArrays().get(0);
        }
        return "http://www.community.example/static/weixin/shequ/default.png";
    }
    public List<String> getImg_url() {
        return img_url;
    }

    public PostModel setImg_url(List<String> img_url) {
        this.img_url = img_url;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHtmlDesc() {
        return htmlDesc;
    }

    public void setHtmlDesc(String htmlDesc) {
        this.htmlDesc = htmlDesc;
    }

    public String getH5_url() {
        return h5_url;
    }

    public PostModel setH5_url(String h5_url) {
        this.h5_url = h5_url;
        return this;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getIs_up() {
        return is_up;
    }

    public PostModel setIs_up(int is_up) {
        this.is_up = is_up;
        return this;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public PostModel setIs_attention(int is_attention) {
        this.is_attention = is_attention;
        return this;
    }

    /**
     * Reads the same field as getComment; both names return the one shared list.
     */
    public List<CommentModel> getCommentList() {
        return comment;
    }

    public void setCommentList(List<CommentModel> comment) {
        this.comment = comment;
    }
    public List<CommentModel> getComment() {
        return comment;
    }

    public PostModel setComment(List<CommentModel> comment) {
        this.comment = comment;
        return this;
    }

    public String getBoradName() {
        return boradName;
    }

    public void setBoradName(String boradName) {
        this.boradName = boradName;
    }

    public int getComment_count() {
        return comment_count;
    }

    public PostModel setComment_count(int comment_count) {
        this.comment_count = comment_count;
        return this;
    }

    public PostModel() {
        super();

    }

    /**
     * Prints h5_url under the label html5Url and is_up under isZan, and prints comment_count
     * rather than the String commentCount.
     */
    @Override
    public String toString() {
        return "PostModel{" +
                "nickname='" + nickname + '\'' +
                ", isBest=" + isBest +
                ", imageUrls='" + imageUrls + '\'' +
                ", memberId='" + memberId + '\'' +
                ", postTitle='" + postTitle + '\'' +
                ", avatar='" + avatar + '\'' +
                ", htmlDesc='" + htmlDesc + '\'' +
                ", html5Url='" + h5_url + '\'' +
                ", ctime='" + ctime + '\'' +
                ", zanCount=" + zanCount +
                ", viewCount=" + viewCount +
                ", commentCount=" + comment_count +
                ", postId='" + postId + '\'' +
                ", isZan=" + is_up +
                ", is_attention=" + is_attention +
                ", comment=" + comment +
                ", boradName='" + boradName + '\'' +
                '}';
    }

    /**
     * Sets every field except commentCount and img_url, which stay null until their own setters
     * are called.
     */
    public PostModel(String nickname, int isBest, String imageUrls, String memberId, String postTitle, String avatar, String htmlDesc, String h5_url, String ctime, int zanCount, int viewCount, int comment_count, String postId, int is_up, int is_attention, List<CommentModel> comment, String boradName) {

        this.nickname = nickname;
        this.isBest = isBest;
        this.imageUrls = imageUrls;
        this.memberId = memberId;
        this.postTitle = postTitle;
        this.avatar = avatar;
        this.htmlDesc = htmlDesc;
        this.h5_url = h5_url;
        this.ctime = ctime;
        this.zanCount = zanCount;
        this.viewCount = viewCount;
        this.comment_count = comment_count;
        this.postId = postId;
        this.is_up = is_up;
        this.is_attention = is_attention;
        this.comment = comment;
        this.boradName = boradName;
    }
}
