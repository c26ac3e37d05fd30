/*
 * Carries one goods record with ids, names, prices, image URLs and counts, plus a checked flag
 * used by the choose list. It can be passed on through Java serialization or as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence. isStock and isOnSale turn the raw int fields
 * into the booleans the adapters use.
 */
package com.fenrobex.base.repair.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrobex.base.utils.BaseBean;

import java.io.Serializable;

public class GoodsModel extends BaseBean implements Serializable,Parcelable {
    private String jianHao;
    /**
     * Selection state toggled by MallChooseAdapter's checkbox; it is parceled as one byte, so it
     * survives a round trip through a Parcel.
     */
    private boolean isChecked = false;



    public String getJianHao() {
        return jianHao;
    }

    public void setJianHao(String jianHao) {
        this.jianHao = jianHao;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public GoodsModel setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Prices, sales numbers and flags such as isReturn and isComment are held as strings, so
     * adapters place them in text views with no number formatting.
     */
    private String itemId;
    private String isReturn;
    private String isComment;
    private String goodsId;
    private String goodsName;
    private String marketPrice;
    private String price;
    private String mainImageUrl;
    private String sellNumber;
    private String goodsTitle;
    private String unit;
    private String deductionValue;
    private String unitValue;
    private String goodsIds;
    private String imageIds;
    private int buyNum;
    private int isOnSale;
    private String goodsImage;
    private int buyCount;
    private int start;
    private String evaluate;
    /**
     * Stock count; isStock treats only values above zero as in stock.
     */
    private int stock;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with isChecked sixth as a byte.
     * A Parcel carries no field names, so changing one method without the other shifts every later
     * read onto the wrong value.
     */
    protected GoodsModel(Parcel in) {
        itemId = in.readString();
        isReturn = in.readString();
        isComment = in.readString();
        goodsId = in.readString();
        goodsName = in.readString();
        // Any nonzero byte gives true; writeToParcel only writes 1 or 0.
        isChecked = in.readByte() != 0;
        marketPrice = in.readString();
        price = in.readString();
        mainImageUrl = in.readString();
        sellNumber = in.readString();
        goodsTitle = in.readString();
        unit = in.readString();
        deductionValue = in.readString();
        unitValue = in.readString();
        goodsIds = in.readString();
        imageIds = in.readString();
        buyNum = in.readInt();
        isOnSale = in.readInt();
        goodsImage = in.readString();
        buyCount = in.readInt();
        start = in.readInt();
        evaluate = in.readString();
        stock = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR, which the platform uses to rebuild instances and
     * allocate typed arrays.
     */
    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };

    /**
     * Every field keeps its default: strings null, ints 0, isChecked false, so isStock and
     * isOnSale report false until set.
     */
    public GoodsModel() {

	}

	/**
	 * Fills only the six fields toString prints; stock stays 0, so such an item counts as out of
	 * stock.
	 */
	public GoodsModel(String goodsId, String goodsName, String marketPrice,
			String price, String mainImageUrl, String sellNumber) {
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.marketPrice = marketPrice;
		this.price = price;
		this.mainImageUrl = mainImageUrl;
		this.sellNumber = sellNumber;
	}


    public String getItemId() {
        return itemId;
    }

    public GoodsModel setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public GoodsModel setIsReturn(String isReturn) {
        this.isReturn = isReturn;
        return this;
    }

    public String getIsComment() {
        return isComment;
    }

    public GoodsModel setIsComment(String isComment) {
        this.isComment = isComment;
        return this;
    }

    /**
     * Example: stock 3 gives true; stock 0 or -1 gives false.
     */
    public boolean isStock() {
        return stock > 0;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

	public void setIsOnSale(int isOnSale) {
		this.isOnSale = isOnSale;
	}

	public int getIsOnSale(){
		return isOnSale;
	}
	/**
	 * Only the exact value 1 counts as on sale; 0, 2 or anything else gives false, while
	 * getIsOnSale exposes the raw int.
	 */
	public boolean isOnSale(){
		return isOnSale==1?true:false;
	}


    public String getGoodsId() {
		return goodsId;
	}

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

	public String getGoodsTitle() {
		return goodsTitle;
	}
	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDeductionValue() {
		return deductionValue;
	}
	public void setDeductionValue(String deductionValue) {
		this.deductionValue = deductionValue;
	}

	public String getUnitValue() {
		return unitValue;
	}
	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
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

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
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

	public String getSellNumber() {
		return sellNumber;
	}

	public void setSellNumber(String sellNumber) {
		this.sellNumber = sellNumber;
	}

	/**
	 * Prints only the six constructor fields; stock, isChecked and the rest are left out.
	 */
	@Override
	public String toString() {
		return "GoodsModel [goodsId=" + goodsId + ", goodsName=" + goodsName
				+ ", marketPrice=" + marketPrice + ", price=" + price
				+ ", mainImageUrl=" + mainImageUrl + ", sellNumber="
				+ sellNumber + "]";
	}


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the sequence the Parcel constructor reads, and flags is not consulted. writeString
     * also accepts null strings, and the boolean goes out as a single byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(isReturn);
        dest.writeString(isComment);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(marketPrice);
        dest.writeString(price);
        dest.writeString(mainImageUrl);
        dest.writeString(sellNumber);
        dest.writeString(goodsTitle);
        dest.writeString(unit);
        dest.writeString(deductionValue);
        dest.writeString(unitValue);
        dest.writeString(goodsIds);
        dest.writeString(imageIds);
        dest.writeInt(buyNum);
        dest.writeInt(isOnSale);
        dest.writeString(goodsImage);
        dest.writeInt(buyCount);
        dest.writeInt(start);
        dest.writeString(evaluate);
        dest.writeInt(stock);
    }
}
