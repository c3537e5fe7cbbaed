/*
 * Shared constants: broadcast action strings, result flags, a wait time, and integer message
 * codes. CustomPopupWindow sends UPDATETYPEALL and UPDATETSERVICE as broadcast actions, so
 * receivers must filter on these same strings.
 */
package net.calririo.o2o.utils;

public class O2OMessage {
	/**
	 * Each action string equals its own name.
	 */
	public static final String UPDATECITY="UPDATECITY";
	
	public static final String UPDATETYPEALL="UPDATETYPEALL";
	
	public static final String UPDATETSERVICE="UPDATETSERVICE";
	
	/**
	 * SUCCESS_FLAG is 1 and FAIL_FLAG is -1, while SUCCESS below is 0, so the two success
	 * constants are not interchangeable.
	 */
	public static final int SUCCESS_FLAG=1;
	
	public static final int FAIL_FLAG=-1;
	
	/**
	 * Not final, so any code can change it at run time.
	 */
	public static long WAIT_TIME = 1500;

	/**
	 * Message codes run from 17 to 25 and from 32 to 39, each with a distinct value.
	 */
	public static final int UPDATECATGORY=17;
	
	public static final int UPDATEITEMS=18;
	
	/**获取服务或者商品详细信息的提示语**/
	public static final int UPDATEITEMSDESCRIPTION=19;
	/**修改收藏与取消收藏**/
	public static final int UPDATEADDORCANCEL=20;
	
	/**获取订单列表**/
	public static final int UPDATEORDER=21;

	/**获取门店评论列表**/
	public static final int UPDATE_SHOPS_LIST=22;
	/**
	 * Code 23 sits between the shop comment list code and the favorites code.
	 */
	public static final int UPDATE_SHOPS_SERVICE_LIST=23;
	   /**更新收藏列表**/
	public static final int UPDATE_FAVOR_LIST=24;
	/**更新未支付的订单**/
	public static final int UPDATE_OBLIGATION=25;
	/**更新支付成功消息**/
	public static final int UPDATE_PAID=32;
	/**更新服务评论信息**/
	public static final int UPDATE_COMMENT=33;
	/**更新优惠卷**/
	public static final int UPDATE_COUPON=34;
	/**发表商品评论结束**/
	public static final int UPDATE_ITEM_COMMENT=35;
	/**发表门店评论结束**/
	public static final int UPDATE_SHOP_COMMENT=36;
    /**获取单一评论结束**/
	public static final int GET_COMMENT_SINGLE=37;
	/**
	 * Code 38 sits between the single-comment code and the search code.
	 */
	public static final int GET_INPUT_SUCCESS=38;
	/**更新搜索到的商品**/
	public static final int GET_UPDATE_SEARCH_ITEM = 39;
	
	/**
	 * Shares the value 1 with SUCCESS_FLAG, so the two cannot be told apart in one switch.
	 */
	public static final int STORECOUNT=1;
	
	/**
	 * Shares the value 0 with nothing else in this class.
	 */
	public static final int SUCCESS=0;
}
