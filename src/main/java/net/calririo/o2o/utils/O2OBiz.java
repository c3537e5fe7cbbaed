/*
 * Declares the business-layer operations for the O2O features: regions, categories, service items,
 * comments, favorites, orders, payment, shops, coupons and search. List methods take a page number
 * and a page size (pageTotal or pagecount). Its methods match O2ODao's in name and signature, and
 * O2OBizImpl implements them by passing each call straight to an O2ODao.
 */
package net.calririo.o2o.utils;

import java.util.List;

import net.calririo.o2o.entities.O2OCatgory;
import net.calririo.o2o.entities.O2OComment;
import net.calririo.o2o.entities.O2OCoupon;
import net.calririo.o2o.entities.O2OFavorite;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OOrder;
import net.calririo.o2o.entities.O2ORegion;
import net.calririo.o2o.entities.O2OShops;

/**
 * Two getListO2OItem overloads exist: the five-argument one filters by region, class and service
 * type, and the three-argument one lists items for a single shop. Unlike O2ODao, this interface
 * has no getErrorMessage.
 */
public interface O2OBiz {
	/**获取O2O地区*/
	public abstract List<O2ORegion> getListO2ORegion();
	  /**获取O2O大类别*/
	public abstract List<O2OCatgory> getListO2OCatgory();
	  /**获取O2O 服务列表*/
	public abstract List<O2OItem>  getListO2OItem(int regionId,int classId, int serviceType,int page,int pageTotal);
	  /**获取O2O 服务信息（单个）*/
	public abstract O2OItem getO2OItem(int itemId,int shopID);
     /**获取O2O 服务信息（最近平均值）*/
    public abstract O2OItem getO2OItemAVG(int itemId);
     /**获取O2O 服务评论（单品/ 门店）*/
	public abstract List<O2OComment> getListO2OComment(int itemIDorShopID ,int type,int page,int pageTotal);
		 /**发表O2O评论*/
	public abstract O2OComment addO2OComment(int serviceType, String couponId,String content,float score,int commentid);
         /**获取O2O收藏列表*/
	public abstract List<O2OFavorite> getListO2OFavorite(int page, int pageTotal);
         /**O2O 取消收藏（单 个）*/
	public abstract O2OFavorite deleteFavorite(int itemId);
         /**O2O 添加收藏（单 个）*/
	public abstract O2OFavorite addFavorite(int itemId,int shopID);
         /**O2O 添加订单*/
	public abstract  O2OOrder addO2OOrder(int itemId,int shopID,int count);
	     /**O2O 支付订单*/
    public abstract O2OCoupon payOrder(String orderId,int payType,float realPaid);

	/**O2O 获取门面信息（单条信息）*/
    public abstract O2OShops getO2OShops(int shopId);
    /**O2O 门面评论列表*/
    List<O2OShops> getListO2OShops(int itemID,int shopId);
   

    /**O2O 门面商品列表*/
    List<O2OItem> getListO2OItem(int shopId, int page,int pageTotal);

    /**获取O2O 优惠卷*/
    List<O2OCoupon> getListO2oCoupon(int page,int pageTotal);

    /**获取O2O 单个评论信息*/
    O2OComment getSingleComment(int orderID);
     /**获取O2O 符合 特定字符信息的商品*/
    List<O2OItem> getSearchO2OItem(String pname,int cityID,String lat,String lng,int page,int pagecount);
         
    /**获取O2O 订单信息列表*/
	public abstract List<O2OOrder> getListO2OOrder(int serviceType, int page,int pageTotal);
    
	
	
}
