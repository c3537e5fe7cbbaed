/*
 * Gathers the request paths for the O2O server calls as string constants, one for each operation:
 * city list, categories, items, details, orders, payment, comments, favorites, search, shop items,
 * coupons and average ratings. Each path begins with "/", so it is joined after a host address to
 * form the full URL passed to O2OHttpUtil.getHttpPostData.
 */
package net.calririo.o2o.utils;

/**
 * Only static constants, each a fixed path string; nothing is built or checked here.
 */
public class O2OHttpUri {
	/*** 获取城市列表 **/
	public static final String GET_CITY_LIST="/Api_701.app";
	
	/*** 获取大分类开的城市列表 **/
	public static final String GET_O2OCATGORY_LIST="/Api_702.app";
	
	
	/*** 获取服务或商品列表 **/
	public static final String GET_O2OITEM_LIST="/Api_703.app";
	/*** 获取商品或者服务的详细的描述 **/
	public static final String GET_O2OITEM_DESCRIPTION="/Api_704.app";
	
	/*** 预提交订单 **/
	public static final String GET_O2OITEM_COMMIT="/Api_705.app";
	
	/*** 支付成功 **/
	public static final String GET_O2OITEM_COMMENT_SUCCESS="/Api_707.app";
	
	/*** 获取评价列表 **/
	public static final String GET_O2OITEM_COMMENT="/Api_706.app";
	/**获取门面评论汇总信息**/
	public static final String GET_O2OITEM_SHOPS_DESCRIPTION_LIST="/Api_708.app";
	/**获取门面服务列表信息**/
	public static final String GET_O2OITEM_O2OSERVICEORITEM_LIST="/Api_709.app";	
	/**获取门面订单列表**/
	public static final String GET_O2OITEM_SHOPS_ORDER_LIST="/Api_710.app";
	/**获取门面评论列表 **/
	public static final String GET_O2OITEM_SHOPS_COMMENT_LIST="/Api_711.app";
    /**获取新增或者修改评论 **/
	public static final String GET_O2OITEM_ADDORUPDATECOMMENT="/Api_712.app";
	/**添加收藏**/
	public static final String GET_O2OITEM_ADDO2OFAVORITE="/Api_713.app";
	/**取消收藏**/
	public static final String GET_O2OITEM_CANCELO2OFAVORITE="/Api_714.app";
	/**收藏列表**/
	public static final String GET_O2OITEM_O2OFAVORITE_LIST="/Api_715.app";
	/**搜索符合的服务项目**/
	public static final String GET_O2OITEM_SEARCH_LIKE="/Api_716.app";
	/**获取对应门店商品列表**/
	public static final String GET_O2OITEM_SHOPS_LIST="/Api_718.app";
	/**获取优惠卷列表**/
	public static final String GET_O2OITEM_COUPON_LIST="/Api_719.app";
	/**获取服务或者商品的平均评价**/
	public static final String GET_O2OITEM_ITEM_AVG="/Api_721.app";
	/**获取单个评论的信息**/
	public static final String GET_O2OITEM_ITEM_SINGLE_COMMENT="/Api_729.app";
}
