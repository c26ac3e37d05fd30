/*
 * Carries the goods detail answer: text fields for the name, title, prices and sales count, an int
 * favourite flag, a web page link, the cover and the gallery, plus three nested parts. Those parts
 * are the parameter rows, a comment summary with its first comments, and recommended goods. The
 * nested classes are static, so each instance can be built and serialized alone with no hidden
 * reference to an outer GoodsDetailModel. This is needed because the whole tree is put in an
 * Intent.
 */
package com.bm.engine.ui.mall.bean;

import com.fenrobex.base.utils.BaseBean;

import java.util.List;

/**
 * 商品详情, the whole answer of GetGoodsInfo. Passed on to CommoneActivity as IntentKey.DATA, so
 * the nested beans are Serializable too. is_collection is 1 when the member has it as a favourite.
 */
public class GoodsDetailModel extends BaseBean {

    private String goodsId;
    private String goodsName;
    private String goodsTitle;
    /**
     * price and marketPrice are money text, not numbers. Parse them before comparing or
     * subtracting, since string order puts "9.00" after "10.00".
     */
    private String price;
    private String marketPrice;
    /**
     * Also text, so parse the sales count before any arithmetic.
     */
    private String sellNumber;
    /**
     * An int, unlike the string flags of ShopCarIModel's goods. Left unset, it is 0, the value for
     * not a favourite.
     */
    private int is_collection;
    private String h5_url;
    /**
     * The single cover picture, kept apart from the imageUrl gallery list.
     */
    private String mainImageUrl;
    /**
     * Like the other lists and comment, this starts null and stays null unless the answer sets it,
     * so check it before iterating.
     */
    private List<String> imageUrl;
    private List<PropertyBean> property;
    private CommentBean comment;
    private List<GoodsListBean> goodsList;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSellNumber() {
        return sellNumber;
    }

    public void setSellNumber(String sellNumber) {
        this.sellNumber = sellNumber;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<PropertyBean> getProperty() {
        return property;
    }

    public void setProperty(List<PropertyBean> property) {
        this.property = property;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * 商品参数: one name/value row of the parameter sheet.
     */
    public static class PropertyBean extends BaseBean {
        private String propertyName;
        private String propertyDetails;

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyDetails() {
            return propertyDetails;
        }

        public void setPropertyDetails(String propertyDetails) {
            this.propertyDetails = propertyDetails;
        }
    }

    /**
     * 商品评价: the count (as text), the average stars and the first comments.
     */
    public static class CommentBean extends BaseBean {
        /**
         * count is text while starCount is a float, so only the stars can be used as a number
         * without parsing.
         */
        private String count;
        private float starCount;
        private List<InfoBean> info;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public float getStarCount() {
            return starCount;
        }

        public void setStarCount(float starCount) {
            this.starCount = starCount;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * One comment; also the rows of GetCommentList's "comment" list.
         */
        public static class InfoBean extends BaseBean {
            private String avatar;
            private String nickname;
            /**
             * Spelt commentText, unlike the commtentText of CommentModel.
             */
            private String commentText;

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

            public String getCommentText() {
                return commentText;
            }

            public void setCommentText(String commentText) {
                this.commentText = commentText;
            }
        }
    }

    /**
     * 推荐商品.
     */
    public static class GoodsListBean extends BaseBean {
        /**
         * Repeats four of the outer field names (goodsId, goodsName, price, mainImageUrl) with the
         * same types, so the same keys fill both.
         */
        private String goodsId;
        private String goodsName;
        private String price;
        private String mainImageUrl;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public void setMainImageUrl(String mainImageUrl) {
            this.mainImageUrl = mainImageUrl;
        }
    }
}
