/*
 * Implements O2OBiz as a lazily created single instance that forwards every call to an O2ODao.
 * Each method passes its arguments unchanged to the method of the same name on o2oDao and returns
 * that result as is, adding no checks, caching or conversion. The DAO is obtained once, when the
 * instance is built, and kept in a public field.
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
 * Callers get the instance only through getO2OBizImpl, since the constructor is private.
 */
public class O2OBizImpl implements O2OBiz{
	 /**
	  * Holds the single instance; it stays null until the first getO2OBizImpl call.
	  */
	 private static O2OBizImpl bizImpl;
	 /**
	  * Set from O2ODaoImpl.getO2ODaoImpl() when the instance is built; because it is public, it
	  * can be replaced, and every method then uses the new DAO.
	  */
	 public O2ODao o2oDao=O2ODaoImpl.getO2ODaoImpl();
	  private O2OBizImpl()
	    {
	    }
	  /**
	   * The first call creates the instance and every later call returns that same object.
	   */
	  public static O2OBizImpl getO2OBizImpl()
	    {
	      if (bizImpl == null)
	      {
	    	  bizImpl = new O2OBizImpl();
	      }
	      return bizImpl;
	    }
	  /**获取O2O地区*/
	public List<O2ORegion> getListO2ORegion() {
		
		// Regions and categories take no arguments, so any filtering is left to the DAO.
		return o2oDao.getListO2ORegion();
	}
	 /**获取O2O大类别*/
	public List<O2OCatgory> getListO2OCatgory() {
	
		return o2oDao.getListO2OCatgory();
	}
	  /**获取O2O 服务列表*/
	public List<O2OItem> getListO2OItem(int regionId,int classId, int serviceType,int page,int pageTotal) {
		
		// This five-argument overload filters by region, class and service type; the
		// three-argument overload near the end lists items by shop instead.
		return o2oDao.getListO2OItem(regionId,classId, serviceType, page, pageTotal);
	}
	 /**获取O2O 服务信息（单个）*/
	public O2OItem getO2OItem(int itemId,int shopID) {
		
		return o2oDao.getO2OItem(itemId, shopID);
	}
	 /**获取O2O 服务信息（最近平均值）*/
	public O2OItem getO2OItemAVG(int itemId) {
	
		return o2oDao.getO2OItemAVG(itemId);
	}
	 /**获取O2O 服务评论（单品/ 门店）*/
	public List<O2OComment> getListO2OComment(int itemIDorShopID, int type, int page,
			int pageTotal) {
		
		// A single id parameter serves both item and shop comments; the type argument tells the
		// DAO which is meant.
		return o2oDao.getListO2OComment(itemIDorShopID, type, page, pageTotal);
	}
	  /**发表O2O评论*/
	public O2OComment addO2OComment(int serviceType, String couponId,
			String content, float score,int commentid) {
		
		// The comment id is passed along with the coupon id, score and text; what the DAO does
		// with them is up to it.
		return o2oDao.addO2OComment(serviceType, couponId, content, score,commentid);
	}
	 /**获取O2O收藏列表*/
	public List<O2OFavorite> getListO2OFavorite(int page, int pageTotal) {
		
		return o2oDao.getListO2OFavorite(page, pageTotal);
	}
	 /**O2O 取消收藏（单 个）*/
	public O2OFavorite deleteFavorite(int itemId) {
		
		return o2oDao.deleteFavorite(itemId);
	}
	   /**O2O 添加收藏（单 个）*/
	public O2OFavorite addFavorite(int itemId, int shopID) {
		
		return o2oDao.addFavorite(itemId, shopID);
	}
	  /**O2O 添加订单*/
	public O2OOrder addO2OOrder(int itemId, int shopID, int count) {
	
		// Creates an order for a count of one item at a shop; payment is a separate call to
		// payOrder with the order's id.
		return o2oDao.addO2OOrder(itemId, shopID, count);
	}
	 /**O2O 支付订单*/
	public O2OCoupon payOrder(String orderId, int payType, float realPaid) {
	
		// Payment returns an O2OCoupon rather than an order.
		return o2oDao.payOrder(orderId, payType, realPaid);
	}
	 /**获取O2O 订单信息列表*/
	public List<O2OOrder> getListO2OOrder(int serviceType, int page,
			int pageTotal) {
		
		return o2oDao.getListO2OOrder(serviceType, page, pageTotal);
	}
	/**
	 * The shop lookup and the shop and coupon lists below are plain pass-throughs like the rest.
	 */
	public O2OShops getO2OShops(int shopId) {
		
		return o2oDao.getO2OShops(shopId);
	}
	public List<O2OShops> getListO2OShops(int itemID, int shopId) {
		
		return o2oDao.getListO2OShops(itemID, shopId);
	}
	public List<O2OItem> getListO2OItem(int shopId, int page,
			int pageTotal) {
		
		return o2oDao.getListO2OItem(shopId, page, pageTotal);
	}
	public List<O2OCoupon> getListO2oCoupon(int page, int pageTotal) {
		
		return o2oDao.getListO2oCoupon(page, pageTotal);
	}
	public O2OComment getSingleComment(int orderID) {
		
		return o2oDao.getSingleComment(orderID);
	}
	/**
	 * Latitude and longitude travel as strings and are not parsed here.
	 */
	public List<O2OItem> getSearchO2OItem(String pname, int cityID,
			String lat, String lng, int page, int pagecount) {
		
		return o2oDao.getSearchO2OItem(pname, cityID, lat, lng, page, pagecount);
	}
   
    
}
