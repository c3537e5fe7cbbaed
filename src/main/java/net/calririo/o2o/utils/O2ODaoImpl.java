/*
 * Fetches data from, and posts actions to, the O2O backend, and maps each JSON reply onto the O2O
 * entity classes. Each request method posts form parameters, starting with the app-wide token,
 * through one shared O2OHttpUtil to an endpoint under HttpConstants.GET_API. It returns an empty
 * result on an empty reply, reads the int "result" where 0 means success, then parses the "query"
 * text as a JSON array or object and copies each non-empty field through a setter. Exceptions
 * raised while fetching or parsing are printed and swallowed, so callers get an empty or partly
 * filled list or object. The single instance also holds errorMessage, which only addO2OComment and
 * payOrder reset and fill; those two also set AbaobaoApplication.bBadToken when result is -2.
 */
package net.calririo.o2o.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.calririo.AbaobaoApplication;
import net.calririo.http.HttpConstants;
import net.calririo.o2o.entities.O2OCatgory;
import net.calririo.o2o.entities.O2OComment;
import net.calririo.o2o.entities.O2OCoupon;
import net.calririo.o2o.entities.O2OFavorite;
import net.calririo.o2o.entities.O2OItem;
import net.calririo.o2o.entities.O2OOrder;
import net.calririo.o2o.entities.O2ORegion;
import net.calririo.o2o.entities.O2OShops;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements O2ODao as one lazily created instance. Every method blocks on its HTTP call and
 * returns plain entities, never throwing for network or JSON errors.
 */
public class O2ODaoImpl implements O2ODao {
	/**
	 * Created by the first getO2ODaoImpl call and returned unchanged on every later call.
	 */
	private static O2ODaoImpl daoImpl;
	private static final String TAG = O2ODaoImpl.class.getName();
	/**
	 * One HTTP helper reused by every request this instance sends.
	 */
	private O2OHttpUtil httpUtil = new O2OHttpUtil();
	/**
	 * Private so the only way to get an instance is getO2ODaoImpl.
	 */
	private O2ODaoImpl() {
	}
	/**
	 * Last server message from addO2OComment or payOrder. Both set it to null before sending, so
	 * it describes only the latest of those calls, and it stays null after a success, an empty
	 * reply or an exception. No other method touches it.
	 */
	private String errorMessage = null;
	/**
	 * Builds the instance on the first call; later calls return that same object, so errorMessage
	 * is shared by all callers.
	 */
	public static O2ODaoImpl getO2ODaoImpl() {
		if (daoImpl == null) {
			daoImpl = new O2ODaoImpl();
		}
		return daoImpl;
	}
	@Override
	public String getErrorMessage(){
		return errorMessage;
	}
	@Override
	public List<O2ORegion> getListO2ORegion() {
		List<O2ORegion> list = new ArrayList<O2ORegion>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_701.app", params);
			// An empty reply returns the empty list without trying to parse it.
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				// A non-zero result returns the empty list; unlike addO2OComment, no message is
				// kept here.
				if(result ==0){
					// The query value is read as text and parsed a second time as a JSON array.
					String citys = json.getString("query");
					JSONArray array = new JSONArray(citys);
					for(int i=0;i<array.length();i++){
						JSONObject objcity = array.getJSONObject(i);
						O2ORegion region = new O2ORegion();
						// getString throws when a key is missing, and the catch below then returns
						// the list as built so far. For example, if three cities come back and the
						// second lacks "id", only the first is returned.
						String name = objcity.getString("name");
						// An empty value skips the setter, leaving the entity's own default in
						// place.
						if(name.length()!=0){
							region.setRegionName(name);
						}
						String id = objcity.getString("id");
						if(id.length()!=0){
							// A non-numeric id makes parseInt throw, which cuts off the list the
							// same way a missing key does.
							region.setRegionId(Integer.parseInt(id));
						}
						list.add(region);
					}
				return list;
				}
				else{
					return list;
				}
			}
			else{
				return list;
			}
			
		}
		catch (Exception e) {
			// Any JSON, parse or I/O error ends up here; the method then falls through and returns
			// the list as it stands.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<O2OCatgory> getListO2OCatgory() {
		List<O2OCatgory> catgories = new ArrayList<O2OCatgory>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_702.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String catgors = json.getString("query");
					JSONArray array = new JSONArray(catgors);
					for(int i=0;i<array.length();i++){
						JSONObject objCategory = array.getJSONObject(i);
						O2OCatgory catgory = new O2OCatgory();
						String id = objCategory.getString("id");
						if(id.length()!=0){
							// A missing or non-numeric id, pid or name aborts the loop, and the
							// categories already added are still returned by the catch path.
							catgory.setClassId(Integer.parseInt(id));
						}
						String pid = objCategory.getString("pid");
						if(pid.length()!=0){
							catgory.setParentId(Integer.parseInt(pid));
						}
						String name = objCategory.getString("name");
						if(name.length()!=0){
							catgory.setClassName(name);
						}
						catgories.add(catgory);
					}
				return catgories;
				}
				else{
					return catgories;
				}
			}
			else{
				return catgories;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return catgories;
	}

	/**
	 * Maps the arguments onto the server's names: regionId becomes cid, classId becomes tid,
	 * serviceType becomes type and pageTotal becomes pcount. It returns one page of items, and the
	 * request time goes to the log.
	 */
	@Override
	public List<O2OItem> getListO2OItem(int regionId, int classId,
			int serviceType, int page, int pageTotal) {
		// Milliseconds since boot, used only for the timing log below.
		long begin = SystemClock.uptimeMillis();
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("cid", String.valueOf(regionId)));
		params.add(new BasicNameValuePair("tid", String.valueOf(classId)));
		params.add(new BasicNameValuePair("type", String.valueOf(serviceType)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_703.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					// Empty query text gives an empty list; here it is checked before parsing,
					// unlike the region and category lists.
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objItem = array.getJSONObject(i);
						O2OItem o2oItem = new O2OItem();
						
						// In this list the item id comes from "id", while the detail call and the
						// per-shop list read it from "pid".
						String id = objItem.getString("id");
						if(id.length()!=0){
							o2oItem.setItemId(Integer.parseInt(id));
						}
						String name = objItem.getString("name");
						if(name.length()!=0){
							o2oItem.setItemName(name);
						}
						String intro = objItem.getString("intro");
						if(name.length()!=0){
							o2oItem.setIntroduce(intro);
						}
						// Prices and star score are parsed as floats, so a value such as "9.90"
						// becomes 9.9f.
						String oprice = objItem.getString("oprice");
						if(oprice.length()!=0){
							o2oItem.setOriginalPrice(Float.parseFloat(oprice));
						}
						String nprice = objItem.getString("nprice");
						if(nprice.length()!=0){
							o2oItem.setPresentPrice(Float.parseFloat(nprice));
						}
						String star = objItem.getString("star");
						if(star.length()!=0){
							o2oItem.setScore(Float.parseFloat(star));
						}
						String sale = objItem.getString("sale");
						if(sale.length()!=0){
							o2oItem.setSaleNum(Integer.parseInt(sale));
						}
						// Coordinates stay as strings on O2OItem, whereas the shop methods parse
						// them to doubles.
						String lng = objItem.getString("lng");
						if(lng.length()!=0){
							o2oItem.setLng(lng);
						}
						String lat = objItem.getString("lat");
						if(lat.length()!=0){
							o2oItem.setLat(lat);
						}
						String thumb = objItem.getString("thumb");
						if(thumb.length()!=0){
							o2oItem.setThumbName(thumb);
						}
						
						// Distance is parsed as a double; an empty value leaves the item's
						// distance unset.
						String dis = objItem.getString("dis");
						if(dis.length()!=0){
							o2oItem.setDistance(Double.parseDouble(dis));
						}
						String time = objItem.getString("time");
						if(time.length()!=0){
							o2oItem.setCreateTime(time);
						}
						String sid = objItem.getString("sid");
						if(sid.length()!=0){
							
							o2oItem.setShopId(Integer.parseInt(sid));
						}
						// An item is added only after all of its keys have been read, so a failure
						// part-way through one element drops that element and every later one.
						o2oItems.add(o2oItem);
					}
				   }
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Elapsed time is divided by 1000 in long arithmetic, so it is logged in whole seconds:
		// 2400 ms logs 2 and anything under a second logs 0.
		long end = SystemClock.uptimeMillis();
		Log.i(TAG, "............00000000000end......."+(end-begin)/1000);
		return o2oItems;
	}

	@Override
	public O2OItem getO2OItem(int itemId, int shopID) {
		O2OItem o2oItem = new O2OItem();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_704.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String items = json.getString("query");
					if(items.length()!=0){
					  // Here query holds a single JSON object rather than an array.
					  JSONObject objItem  =  new JSONObject(items);
						
						// The detail reply names the item id "pid", not "id" as in the list
						// replies.
						String id = objItem.getString("pid");
						if(id.length()!=0){
							o2oItem.setItemId(Integer.parseInt(id));
						}
						String name = objItem.getString("name");
						if(name.length()!=0){
							o2oItem.setItemName(name);
						}
						String intro = objItem.getString("intro");
						if(name.length()!=0){
							o2oItem.setIntroduce(intro);
						}
						String oprice = objItem.getString("oprice");
						if(oprice.length()!=0){
							o2oItem.setOriginalPrice(Float.parseFloat(oprice));
						}
						String nprice = objItem.getString("nprice");
						if(nprice.length()!=0){
							o2oItem.setPresentPrice(Float.parseFloat(nprice));
						}
						String star = objItem.getString("star");
						if(star.length()!=0){
							o2oItem.setScore(Float.parseFloat(star));
						}
						// lng and lat must be present but are not stored
						String lng = objItem.getString("lng");
						if(lng.length()!=0){
							
						}
						String lat = objItem.getString("lat");
						if(lat.length()!=0){
							
						}
						// The detail image is stored in the same thumbName field that list replies
						// fill from "thumb".
						String img = objItem.getString("img");
						if(img.length()!=0){
							o2oItem.setThumbName(img);
						}
						// The image list is kept as the raw text the server sent and is not split
						// or parsed here.
						String imgList = objItem.getString("imglist");
						if(imgList.length()!=0){
							o2oItem.setImgList(imgList);
						}
						String start = objItem.getString("start");
						if(start.length()!=0){
							o2oItem.setStartTime(start);
						}
						String end = objItem.getString("end");
						if(end.length()!=0){
							o2oItem.setEndTime(end);
						}
						// refund, isfavorite and scount are parsed as ints; a non-numeric value
						// aborts the rest of the parsing.
						String refund = objItem.getString("refund");
						if(refund.length()!=0){
							o2oItem.setIsRefund(Integer.parseInt(refund));
						}
						String service = objItem.getString("service");
						if(service.length()!=0){
							o2oItem.setService(service);
						}
						String notice = objItem.getString("notice");
						if(service.length()!=0){
							o2oItem.setNotice(notice);
						}
						
						String isfavorite = objItem.getString("isfavorite");
						if(isfavorite.length()!=0){
							o2oItem.setIsFavor(Integer.parseInt(isfavorite));
						}
						String scount = objItem.getString("scount");
						if(scount.length()!=0){
							o2oItem.setScount(Integer.parseInt(scount));
						}
						String sid = objItem.getString("sid");
						if(sid.length()!=0){
							// If parsing stops here or earlier, the catch path still returns this
							// object with every field set before the failure.
							o2oItem.setShopId(Integer.parseInt(sid));
						}
					}
				// A non-zero result returns the blank object; callers cannot tell it apart from an
				// empty reply.
				return o2oItem;
				}
				else{
					return o2oItem;
				}
			}
			else{
				return o2oItem;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	@Override
	public O2OItem getO2OItemAVG(int itemId) {
		O2OItem o2oItem = new O2OItem();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_721.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);

				int result = json.getInt("result");
				if(result ==0){
					String items = json.getString("query");
					if(items.length()!=0){
					  JSONObject objItem  =  new JSONObject(items);
						
						String score = objItem.getString("score");
						if(score.length()!=0){
							o2oItem.setItemavg(Float.parseFloat(score));
						}
						
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return o2oItem;
	}
	
	@Override
	public List<O2OComment> getListO2OComment(int itemIdorshopID, int type,
			int page, int pageTotal) {
		List<O2OComment> comments = new ArrayList<O2OComment>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemIdorshopID)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = type==0?httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_706.app", params):httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_711.app", params);
			// Logs the whole raw reply text at info level on every call.
			Log.i(TAG, "...........jsons........."+jsons);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objComment = array.getJSONObject(i);
						O2OComment comment = new O2OComment();
						
						String name = objComment.getString("name");
						if(name.length()!=0){
							comment.setUserRealName(name);
						}
						String content = objComment.getString("content");
						if(content.length()!=0){
							comment.setContent(content);
						}
						String score = objComment.getString("score");
						if(score.length()!=0){
							comment.setScore(Float.parseFloat(score));
						}
						// optString gives "" for a missing icon, so a comment without one is still
						// kept. Every other key here is read with getString and aborts the list
						// when absent.
						String icon = objComment.optString("icon");
						if(icon.length()!=0){
							comment.setIcon(icon);
						}
						String time = objComment.getString("time");
						if(time.length()!=0){
							comment.setCreateTime(time);
						}
						comments.add(comment);
					}
				   }
				// A non-zero result or empty reply skips this return and falls through to return
				// the empty list.
				return comments;
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	@Override
	public O2OComment addO2OComment(int serviceType, String couponId,
			String content, float score,int commentid) {
		// Cleared first so a stale message from an earlier call cannot be mistaken for this call's
		// failure.
		errorMessage =null;
		O2OComment comment = new O2OComment();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Any non-zero serviceType collapses to 1; for example, 0 stays 0 and 2 becomes 1.
		int type = serviceType==0?0:1;
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("cid", couponId));
		params.add(new BasicNameValuePair("content", content));
		// The float score is sent as text, so 4.5f becomes "4.5" and 4f becomes "4.0".
		params.add(new BasicNameValuePair("star", String.valueOf(score)));
		params.add(new BasicNameValuePair("commentid", String.valueOf(commentid)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_712.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				
				int result = json.getInt("result");
				if(result ==0){
					// isSuccess is 1 on success and -1 on a server-reported failure. It is left
					// untouched when the reply is empty or an exception occurs.
					comment.setIsSuccess(1);
				}
				else{
					   comment.setIsSuccess(-1);
					   if(result==-2){
						   // A result of -2 marks the app-wide token as bad for other code to act
						   // on; the message is still recorded below.
						   AbaobaoApplication.bBadToken=true;
					   }
					   // optString yields "" when the reply has no message, so errorMessage is
					   // non-null after any non-zero result.
					   errorMessage = json.optString("message");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	@Override
	public List<O2OFavorite> getListO2OFavorite(int page, int pageTotal) {
		List<O2OFavorite> favorites = new ArrayList<O2OFavorite>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_715.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objFavorite = array.getJSONObject(i);
						O2OFavorite favorite = new O2OFavorite();
						
						String id = objFavorite.getString("id");
						if(id.length()!=0){
							// Both the item id and the shop id are kept, so a favorite can be
							// reopened through getO2OItem(itemId, shopID).
							favorite.setItemId(Integer.parseInt(id));
						}
						String sid = objFavorite.getString("sid");
						if(sid.length()!=0){
							favorite.setShopId(Integer.parseInt(sid));
						}
						String name = objFavorite.getString("name");
						if(name.length()!=0){
							favorite.setItemName(name);
						}
						String intro = objFavorite.getString("intro");
						if(intro.length()!=0){
							favorite.setIntro(intro);
						}
						String oprice = objFavorite.getString("oprice");
						if(oprice.length()!=0){
							favorite.setOprice(Float.parseFloat(oprice));
						}
						String nprice = objFavorite.getString("nprice");
						if(nprice.length()!=0){
							favorite.setNprice(Float.parseFloat(nprice));
						}
						String star = objFavorite.getString("star");
						if(star.length()!=0){
							favorite.setScore(Float.parseFloat(star));
						}
						String sale = objFavorite.getString("sale");
						if(sale.length()!=0){
							favorite.setSale(Integer.parseInt(sale));
						}
						String thumb = objFavorite.getString("thumb");
						if(thumb.length()!=0){
							favorite.setThumb(thumb);
						}
						
						favorites.add(favorite);
					}
				   }
				return favorites;
				}
				else{
					return favorites;
				}
			}
			else{
				return favorites;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return favorites;
	}

	@Override
	public O2OFavorite addFavorite(int itemId, int shopID) {
		long begin = SystemClock.uptimeMillis();
		O2OFavorite o2oItem = new O2OFavorite();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_713.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					// Only a zero result touches isSuccess, and it stores that zero. Any other
					// result, an empty reply or an exception leaves the field as O2OFavorite
					// constructed it.
					o2oItem.setIsSuccess(result);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		long end = SystemClock.uptimeMillis();
		// Logs the elapsed time in whole seconds, truncated as in getListO2OItem.
		Log.i(TAG, "............endendendendend.........."+(end-begin)/1000);
		return o2oItem;
		}

	@Override
	public O2OFavorite deleteFavorite(int itemId) {
		O2OFavorite o2oItem = new O2OFavorite();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_714.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					o2oItem.setIsSuccess(result);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
	}

	@Override
	public O2OOrder addO2OOrder(int itemId, int shopID, int count) {
		O2OOrder o2oItem = new O2OOrder();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopID)));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_705.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String querys  = json.getString("query");
					// The order number is read from the "number" key of the query object and kept
					// as text. No error message is recorded when the order fails.
					JSONObject jsonquery = new JSONObject(querys);
					String number  = jsonquery.getString("number");
					o2oItem.setOrderNo(number);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItem;
		
	}

	@Override
	public O2OCoupon payOrder(String orderId, int payType,float realPaid) {
		errorMessage =null;
		O2OCoupon coupon  = new O2OCoupon();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("orderno", orderId));
		params.add(new BasicNameValuePair("type", String.valueOf(payType)));
		// realPaid is sent in String.valueOf(float) form, for example 12.5f becomes "12.5".
		params.add(new BasicNameValuePair("realPaid", String.valueOf(realPaid)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_707.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				
				int result = json.getInt("result");
				if(result ==0){
					String items = json.getString("query");
					// A success with empty query text still returns a non-null coupon, just with
					// no number set.
					if(items.length()!=0){
					  JSONObject objCoupon  =  new JSONObject(items);
						
						String couponNo = objCoupon.getString("number");
						if(couponNo.length()!=0){
							coupon.setCouponNo(couponNo);
						}
					}
				}
				else{
					// A result of -2 flags the token as bad; any non-zero result stores the
					// message and nulls the coupon.
					if(result==-2){
						   AbaobaoApplication.bBadToken=true;
					   }
					   errorMessage = json.optString("message");
					// Returning null is the only failure signal here, so callers must null-check
					// and read getErrorMessage for the reason.
					coupon=null;
				}
			}
		}
		catch (Exception e) {
			// An exception or empty reply returns the non-null, possibly blank coupon, not null.
			e.printStackTrace();
		}
	
		return coupon;
	}

	@Override
	public List<O2OOrder> getListO2OOrder(int serviceType, int page, int pageTotal) {
		List<O2OOrder> orders  = new ArrayList<O2OOrder>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("type", String.valueOf((serviceType==0?0:1))));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_710.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objOrder = array.getJSONObject(i);
						O2OOrder order = new O2OOrder();
						
						String id = objOrder.getString("id");
						if(id.length()!=0){
							order.setOrderId(Integer.parseInt(id));
						}
						// The order number is optional and set even when empty, so a missing "no"
						// leaves the order number as "" rather than unset.
						String no = objOrder.optString("no");
						order.setOrderNo(no);
						String sid = objOrder.getString("sid");
						if(sid.length()!=0){
							order.setShopId(Integer.parseInt(sid));
						}
						// cid, time, iscomment and intro are optional keys read with optString;
						// the other keys must be present or parsing stops.
						String cid = objOrder.optString("cid");
						if(cid.length()!=0){
							order.setCouponID(cid);
						}
						String name = objOrder.getString("name");
						if(name.length()!=0){
							order.setItemName(name);
						}
						// The item id arrives under "itemid" in order replies.
						String itemId = objOrder.getString("itemid");
						if(itemId.length()!=0){
							order.setItemId(Integer.parseInt(itemId));
						}
						// The single "price" value fills presentPrice; orders carry no original
						// price.
						String price = objOrder.getString("price");
						if(price.length()!=0){
							order.setPresentPrice(Float.parseFloat(price));
						}
						String thumb = objOrder.getString("thumb");
						if(thumb.length()!=0){
							order.setThumb(thumb);
						}
						String ctime = objOrder.optString("time");
						if(ctime.length()!=0){
							order.setCreateTime(ctime);
						}
						String iscomment = objOrder.optString("iscomment");
						if(iscomment.length()!=0){
							order.setIsComment(Integer.parseInt(iscomment));
						}
						String intro = objOrder.optString("intro");
						if(intro.length()!=0){
							order.setIntro(intro);
						}
						orders.add(order);
					}
				   }
				return orders;
				}
				else{
					return orders;
				}
			}
			else{
				return orders;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	@Override
	public List<O2OShops> getListO2OShops(int itemID, int shopId) {
		List<O2OShops> o2oShops = new ArrayList<O2OShops>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pid", String.valueOf(itemID)));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_718.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				final  int result = json.getInt("result");
				if(result ==0){
					final String jsobjects = json.getString("query");
					if(jsobjects.length()!=0){
					  JSONArray array = new JSONArray(jsobjects);
					  for(int i=0;i<array.length();i++){
						JSONObject objShop = array.getJSONObject(i);
						O2OShops shops = new O2OShops();
						
						String id = objShop.getString("id");
						if(id.length()!=0){
							shops.setShopId(Integer.parseInt(id));
						}
						String name = objShop.getString("name");
						if(name.length()!=0){
							shops.setName(name);
						}
						String star = objShop.getString("star");
						if(star.length()!=0){
							shops.setScore(Float.parseFloat(star));
						}
						String addr = objShop.getString("addr");
						if(addr.length()!=0){
							shops.setAddress(addr);
						}
						String phone = objShop.getString("phone");
						if(phone.length()!=0){
							shops.setPhone(phone);
						}
						String intro = objShop.getString("intro");
						if(intro.length()!=0){
							shops.setIntroduce(intro);
						}
						String img = objShop.getString("img");
						if(img.length()!=0){
							shops.setImguri(img);
						}
						// Shop coordinates are parsed as doubles, so a non-numeric lat or lng
						// aborts the rest of the list.
						String lat = objShop.getString("lat");
						if(lat.length()!=0){
							shops.setLat(Double.parseDouble(lat));
						}
						String lng = objShop.getString("lng");
						if(lng.length()!=0){
							shops.setLng(Double.parseDouble(lng));
						}
						o2oShops.add(shops);
					}
				   }
				return o2oShops;
				}
				else{
					return o2oShops;
				}
			}
			else{
				return o2oShops;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o2oShops;
	}
	
	@Override
	public O2OShops getO2OShops(int shopId) {
		O2OShops shops = new O2OShops();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_708.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);

				int result = json.getInt("result");
				if(result ==0){
					String items = json.getString("query");
					if(items.length()!=0){
					  JSONObject objShop  =  new JSONObject(items);
						
						String id = objShop.getString("id");
						if(id.length()!=0){
							shops.setShopId(Integer.parseInt(id));
						}
						String name = objShop.getString("name");
						if(name.length()!=0){
							shops.setName(name);
						}
						String star = objShop.getString("star");
						if(star.length()!=0){
							shops.setScore(Float.parseFloat(star));
						}
						String addr = objShop.getString("addr");
						if(addr.length()!=0){
							shops.setAddress(addr);
						}
						String phone = objShop.getString("phone");
						if(phone.length()!=0){
							shops.setPhone(phone);
						}
						String intro = objShop.getString("intro");
						if(intro.length()!=0){
							shops.setIntroduce(intro);
						}
						String img = objShop.getString("img");
						if(img.length()!=0){
							shops.setImguri(img);
						}
						String lat = objShop.getString("lat");
						if(lat.length()!=0){
							shops.setLat(Double.parseDouble(lat));
						}
						String lng = objShop.getString("lng");
						if(lng.length()!=0){
							shops.setLng(Double.parseDouble(lng));
						}
						
					}
				return shops;
				}
				else{
					return shops;
				}
			}
			else{
				return shops;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return shops;
		
	}

	@Override
	public List<O2OCoupon> getListO2oCoupon(int page, int pageTotal) {
		List<O2OCoupon> coupons = new ArrayList<O2OCoupon>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_719.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jsobjects = json.getString("query");
					if(jsobjects.length()!=0){
					  JSONArray array = new JSONArray(jsobjects);
					  for(int i=0;i<array.length();i++){
						JSONObject objCoupon = array.getJSONObject(i);
						O2OCoupon coupon = new O2OCoupon();
						
						String id = objCoupon.getString("id");
						if(id.length()!=0){
							coupon.setCouponId(Integer.parseInt(id));
						}
						String cno = objCoupon.getString("cno");
						if(cno.length()!=0){
							coupon.setCouponNo(cno);
						}
						String name = objCoupon.getString("name");
						if(name.length()!=0){
							coupon.setItemName(name);
						}
						String thumb = objCoupon.getString("thumb");
						if(thumb.length()!=0){
							coupon.setThumbName(thumb);
						}
						String time = objCoupon.getString("time");
						if(time.length()!=0){
							coupon.setCreateTime(time);
						}
						// status is parsed as an int into usageStatus; pid links the coupon to its
						// item.
						String status = objCoupon.getString("status");
						if(status.length()!=0){
							coupon.setUsageStatus(Integer.parseInt(status));
						}
						String pid = objCoupon.getString("pid");
						if(pid.length()!=0){
							coupon.setItemId(Integer.parseInt(pid));
						}
						String intro = objCoupon.getString("intro");
						if(intro.length()!=0){
							coupon.setIntro(intro);
						}
						coupons.add(coupon);
					}
				   }
				return coupons;
				}
				else{
					return coupons;
				}
			}
			else{
				return coupons;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return coupons;
	}

	@Override
	public List<O2OItem> getListO2OItem(int shopId, int page, int pageTotal) {
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("sid", String.valueOf(shopId)));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pageTotal)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_709.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objItem = array.getJSONObject(i);
						O2OItem o2oItem = new O2OItem();
						
						// Items in this reply name their id "pid", like the detail call.
						String pid = objItem.getString("pid");
						if(pid.length()!=0){
							o2oItem.setItemId(Integer.parseInt(pid));
						}
						String sid = objItem.getString("sid");
						if(sid.length()!=0){
							o2oItem.setShopId(Integer.parseInt(sid));
						}
						String name = objItem.getString("name");
						if(name.length()!=0){
							o2oItem.setItemName(name);
						}
						String intro = objItem.getString("intro");
						if(name.length()!=0){
							o2oItem.setIntroduce(intro);
						}
						String oprice = objItem.getString("oprice");
						if(oprice.length()!=0){
							o2oItem.setOriginalPrice(Float.parseFloat(oprice));
						}
						String nprice = objItem.getString("nprice");
						if(nprice.length()!=0){
							o2oItem.setPresentPrice(Float.parseFloat(nprice));
						}
						String star = objItem.getString("star");
						if(star.length()!=0){
							o2oItem.setScore(Float.parseFloat(star));
						}
						String sale = objItem.getString("sale");
						if(sale.length()!=0){
							o2oItem.setSaleNum(Integer.parseInt(sale));
						}
						String thumb = objItem.getString("thumb");
						if(thumb.length()!=0){
							o2oItem.setThumbName(thumb);
						}
						o2oItems.add(o2oItem);
					}
				   }
				return o2oItems;
				}
				else{
					return o2oItems;
				}
			}
			else{
				return o2oItems;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return o2oItems;
	}

	@Override
	public O2OComment getSingleComment(int orderID) {
		O2OComment comment = new O2OComment();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("oid", String.valueOf(orderID)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_729.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				final  int result = json.getInt("result");
				if(result ==0){
					String items = json.getString("query");
					if(items.length()!=0){
					  JSONObject objComment  =  new JSONObject(items);
						
					    // The comment's "id" is stored as its item id.
					    String id = objComment.getString("id");
						if(id.length()!=0){
							comment.setItemId(Integer.parseInt(id));
						}
						String content = objComment.getString("content");
						if(content.length()!=0){
							comment.setContent(content);
						}
						String score = objComment.getString("score");
						if(score.length()!=0){
							comment.setScore(Float.parseFloat(score));
						}
					}
				return comment;
				}
				else{
					return comment;
				}
			}
			else{
				return comment;
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	@Override
	public List<O2OItem> getSearchO2OItem(String pname,int cityID,
			String lat,String lng,int page, int pagecount) {
		long begin = SystemClock.uptimeMillis();
		List<O2OItem> o2oItems = new ArrayList<O2OItem>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Token", AbaobaoApplication.token));
		params.add(new BasicNameValuePair("pname", pname));
		params.add(new BasicNameValuePair("cityid", String.valueOf(cityID)));
		// lat and lng are forwarded exactly as the caller passed them, with no parsing or
		// checking.
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("pcount", String.valueOf(pagecount)));
		try{
			String jsons = httpUtil.getHttpPostData(HttpConstants.GET_API+"/Api_716.app", params);
			if(jsons.length()!=0){
				JSONObject json = new JSONObject(jsons);
				int result = json.getInt("result");
				if(result ==0){
					String jso2oItems = json.getString("query");
					if(jso2oItems.length()!=0){
					  JSONArray array = new JSONArray(jso2oItems);
					  for(int i=0;i<array.length();i++){
						JSONObject objItem = array.getJSONObject(i);
						O2OItem o2oItem = new O2OItem();
						
						String id = objItem.getString("id");
						if(id.length()!=0){
							o2oItem.setItemId(Integer.parseInt(id));
						}
						String name = objItem.getString("name");
						if(name.length()!=0){
							o2oItem.setItemName(name);
						}
						String intro = objItem.getString("intro");
						if(name.length()!=0){
							o2oItem.setIntroduce(intro);
						}
						String oprice = objItem.getString("oprice");
						if(oprice.length()!=0){
							o2oItem.setOriginalPrice(Float.parseFloat(oprice));
						}
						String nprice = objItem.getString("nprice");
						if(nprice.length()!=0){
							o2oItem.setPresentPrice(Float.parseFloat(nprice));
						}
						String star = objItem.getString("star");
						if(star.length()!=0){
							o2oItem.setScore(Float.parseFloat(star));
						}
						String sale = objItem.getString("sale");
						if(sale.length()!=0){
							o2oItem.setSaleNum(Integer.parseInt(sale));
						}
						// Named lngs and lats because Java does not allow a local to reuse the
						// names of the lat and lng parameters.
						String lngs = objItem.getString("lng");
						if(lngs.length()!=0){
							o2oItem.setLng(lngs);
						}
						String lats = objItem.getString("lat");
						if(lats.length()!=0){
							o2oItem.setLat(lats);
						}
						String thumb = objItem.getString("thumb");
						if(thumb.length()!=0){
							o2oItem.setThumbName(thumb);
						}
						
						String dis = objItem.getString("dis");
						if(dis.length()!=0){
							o2oItem.setDistance(Double.parseDouble(dis));
						}
						String time = objItem.getString("time");
						if(time.length()!=0){
							o2oItem.setCreateTime(time);
						}
						String sid = objItem.getString("sid");
						if(sid.length()!=0){
							
							o2oItem.setShopId(Integer.parseInt(sid));
						}
						o2oItems.add(o2oItem);
					}
				   }
				}
				
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the search time in whole seconds, truncated by integer division.
		long end = SystemClock.uptimeMillis();
		Log.i(TAG, "............00000000000end......."+(end-begin)/1000);
		return o2oItems;
	}
	

}
