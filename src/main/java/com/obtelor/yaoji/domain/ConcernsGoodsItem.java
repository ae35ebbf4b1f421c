/*
 * Holds one goods listing together with the order, shipping, buyer and seller fields that come
 * with it, as plain get/set properties. Two items are equal when item_id and sellerid match, so a
 * HashSet or a list lookup treats instances with different prices or status as the same entry. The
 * int fields active and status are raw codes. isActiveStatus and isTransactionFlow turn them into
 * GoodsActive and TransactionFlow values on each call, so setting either code changes what those
 * methods return with no other step. The photo string and the photos list are separate fields, and
 * neither is derived from the other here.
 */
package com.obtelor.yaoji.domain;

import com.obtelor.yaoji.domain.Enum.GoodsActive;
import com.obtelor.yaoji.domain.Enum.TransactionFlow;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

public class ConcernsGoodsItem extends DomainObject implements Json {
    private String pid;//商品ID
    private String uid;
    /**
     * Together with item_id, the only field compared by equals and hashCode; a null here equals
     * another null.
     */
    private String sellerid;

    private String subject;//商品标题
    private int price;//价格
    private String content_text;//文字内容
    private String inventory;//库存
    private String express_name;//快递描述
    private String photo;//图片JSON结构
    private String dateline;//发布时间
    private String approved;
    private String approved_dateline;
    /**
     * Read by isActiveStatus; values outside -1, 0 and 1 give the same result there as -1.
     */
    private int active;//上架状态,0等待审核中,-1拒绝,1审核通过
    private boolean recom;  //是否推荐
    private boolean privacy; //是否私密
    private String order_id;//订单ID
    private String buyerid;//买家用户ID
    /**
     * Matched against each TransactionFlow mark by isTransactionFlow; a code that no mark equals
     * yields null there.
     */
    private int status;//  交易状态
    private int need_pay;//  做服务需要付给商家的款
    private String status_name;//交易显示
    private String status_flow_name;//状态流
    private String made_desc;//定做说明
    private int deposit; //定金
    private String order_express_name;//订单的快递方式
    private String express_id;//订单快递单号
    private int score;
    private String remark;//备注说明
    private String close_reason;//关闭或者取消原因
    private String order_dateline;//下单时间
    private String sellername;//卖家用户名
    private String seller_avatar;//卖家头像（小）
    private boolean seller_verify;//认证用户
    private String buyername;//买家用户名
    private String buyer_avatar;//买家头像（小）
    private boolean buyer_verify; //认证用户
    private String recvname;//姓名
    private String recvaddr;//商品地址
    private String recvtel;//商品电话
    private String recvzip;//邮政编码
    /**
     * Plain int, so it reads 0 until set; equals compares it first and hashCode uses it as its
     * seed.
     */
    private int item_id;// ID
 /*   * pid	string[商品ID]
    * uid	string[UID]
    * subject	string[商品标题]
    * price	int[价格]
    * content_text	string[文字内容]
    * inventory	string[库存]
    * express_name	string[快递描述]
    * photo	string[图片JSON结构]
    * dateline	string[发布时间]
    * active	int[上架状态,0等待审核中,-1拒绝,1审核通过]
    */

    private String fid;        // (fid)  - 活动或论坛ID,如果为0,是独立发布的产品
    private String sid;        // (sid)  - 活动VID,如果为0,是独立发布的产品
    /**
     * Parsed photo list kept apart from the photo JSON string; nothing here keeps the two in step,
     * and it stays null until setPhotos is called.
     */
    private ArrayList<PhotosItem> photos;

    /**
     * Compares item_id and then sellerid only, ignoring every other field. Example: item_id 7 with
     * sellerid "s1" equals another item_id 7 with sellerid "s1" even if one has price 100 and the
     * other 250, while sellerid "s2" makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConcernsGoodsItem)) return false;

        ConcernsGoodsItem that = (ConcernsGoodsItem) o;

        if (item_id != that.item_id) return false;
        if (sellerid != null ? !sellerid.equals(that.sellerid) : that.sellerid != null) return false;

        return true;
    }

    /**
     * Built from the same two fields as equals, so equal items share a hash: item_id 7 with a null
     * sellerid gives 31*7+0 = 217.
     */
    @Override
    public int hashCode() {
        int result = item_id;
        result = 31 * result + (sellerid != null ? sellerid.hashCode() : 0);
        return result;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    /**
     * Walks TransactionFlow.values() in declaration order and returns the first constant whose
     * getMark() equals status, stopping at that match. If no mark equals status, the loop ends
     * without assigning and null is returned, so callers must check for null before using the
     * result.
     */
    public TransactionFlow isTransactionFlow() {
        TransactionFlow mTransactionFlow = null;
        for (int i = 0; i < TransactionFlow.values().length; i++) {
            int mark = TransactionFlow.values()[i].getMark();
            if (mark == status) {
                mTransactionFlow = TransactionFlow.values()[i];
                break;
            }
        }
        return mTransactionFlow;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Maps the raw active code to a GoodsActive value: -1 gives delete, 0 gives audit and 1 gives
     * audit_pass. The default branch also gives delete, so active 5 or -3 reads the same as -1.
     * Never returns null.
     */
    public GoodsActive isActiveStatus() {
        GoodsActive mGoodsActive;
        switch (active) {
            case -1:
                mGoodsActive = GoodsActive.delete;
                break;
            case 0:
                mGoodsActive = GoodsActive.audit;
                break;
            case 1:
                mGoodsActive = GoodsActive.audit_pass;
                break;
            default:
                mGoodsActive = GoodsActive.delete;
                break;
        }
        return mGoodsActive;
    }

    public int getActive() {
        return active;
    }

    /**
     * Changing active here is enough to change the next isActiveStatus result; nothing is cached.
     */
    public void setActive(int active) {
        this.active = active;
    }

    public boolean isRecom() {
        return recom;
    }

    public void setRecom(boolean recom) {
        this.recom = recom;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Whole-number amount held as an int; no unit conversion happens in this class.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getApproved_dateline() {
        return approved_dateline;
    }

    public void setApproved_dateline(String approved_dateline) {
        this.approved_dateline = approved_dateline;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getBuyerid() {
        return buyerid;
    }

    public void setBuyerid(String buyerid) {
        this.buyerid = buyerid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Also the input to isTransactionFlow, which is recomputed from this value on each call.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getStatus_flow_name() {
        return status_flow_name;
    }

    public void setStatus_flow_name(String status_flow_name) {
        this.status_flow_name = status_flow_name;
    }

    public String getMade_desc() {
        return made_desc;
    }

    public void setMade_desc(String made_desc) {
        this.made_desc = made_desc;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public String getOrder_express_name() {
        return order_express_name;
    }

    public void setOrder_express_name(String order_express_name) {
        this.order_express_name = order_express_name;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    public String getOrder_dateline() {
        return order_dateline;
    }

    public void setOrder_dateline(String order_dateline) {
        this.order_dateline = order_dateline;
    }

    /**
     * The recv* fields are independent strings; none is validated or combined here.
     */
    public String getRecvname() {
        return recvname;
    }

    public void setRecvname(String recvname) {
        this.recvname = recvname;
    }

    public String getRecvaddr() {
        return recvaddr;
    }

    public void setRecvaddr(String recvaddr) {
        this.recvaddr = recvaddr;
    }

    public String getRecvtel() {
        return recvtel;
    }

    public void setRecvtel(String recvtel) {
        this.recvtel = recvtel;
    }

    public String getRecvzip() {
        return recvzip;
    }

    public void setRecvzip(String recvzip) {
        this.recvzip = recvzip;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public String getSeller_avatar() {
        return seller_avatar;
    }

    public void setSeller_avatar(String seller_avatar) {
        this.seller_avatar = seller_avatar;
    }

    public boolean isSeller_verify() {
        return seller_verify;
    }

    public void setSeller_verify(boolean seller_verify) {
        this.seller_verify = seller_verify;
    }

    public String getBuyername() {
        return buyername;
    }

    public void setBuyername(String buyername) {
        this.buyername = buyername;
    }

    public String getBuyer_avatar() {
        return buyer_avatar;
    }

    public void setBuyer_avatar(String buyer_avatar) {
        this.buyer_avatar = buyer_avatar;
    }

    public boolean isBuyer_verify() {
        return buyer_verify;
    }

    public void setBuyer_verify(boolean buyer_verify) {
        this.buyer_verify = buyer_verify;
    }

    /**
     * need_pay is a plain int like price and deposit; no method here sums these amounts or checks
     * them against each other.
     */
    public int getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(int need_pay) {
        this.need_pay = need_pay;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this item's photos.
     */
    public ArrayList<PhotosItem> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getPhotos.
     */
    public void setPhotos(ArrayList<PhotosItem> photos) {
        this.photos = photos;
    }
}
