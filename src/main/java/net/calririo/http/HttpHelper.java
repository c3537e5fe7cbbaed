package net.calririo.http;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.calririo.AbaobaoApplication;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接口请求：表单 POST、GET、文件 POST，以及每个请求带上的公共参数（签名、时间、版本、系统、语言、应用）
 */
public class HttpHelper {

	private static final int TIMEOUT = 30 * 1000;

	/** 表单 POST，返回应答内容，失败返回 null */
	public static String doPost(String url, List<BasicNameValuePair> params) {
		Map<String, String> map = new TreeMap<String, String>();
		if (params != null) {
			for (BasicNameValuePair p : params) {
				if (p.getValue() != null) {
					map.put(p.getName(), p.getValue());
				}
			}
		}
		addCommParams(url, map);
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection con = open(url, "POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(con);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String doGet(String url) {
		try {
			return read(open(url, "GET"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** multipart 等已组好的请求体 */
	public static String doPostFile(String url, HttpEntity entity) {
		try {
			HttpURLConnection con = open(url, "POST");
			con.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = con.getOutputStream();
			entity.writeTo(out);
			out.close();
			return read(con);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Map<String, String> addCommParams(String url, Map<String, String> map) {
		long time = System.currentTimeMillis() / 1000;
		String sign = getCommParams(url, map, time);
		map.put("_sign_", sign);
		map.put("_time_", time + "");
		map.put("_version_", String.valueOf(AbaobaoApplication.version));
		map.put("_os_", "1");
		map.put("_lang_", String.valueOf(AbaobaoApplication.lang));
		map.put("_app_", "1");
		return map;
	}

	public static RequestParams addCommParams(String url, RequestParams params) {
		long time = System.currentTimeMillis() / 1000;
		Map<String, String> map = new TreeMap<String, String>();
		for (String pair : params.toString().split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		params.put("_sign_", getCommParams(url, map, time));
		params.put("_time_", time + "");
		params.put("_version_", AbaobaoApplication.version);
		params.put("_os_", "1");
		params.put("_lang_", AbaobaoApplication.lang);
		params.put("_app_", "1");
		return params;
	}

	/** 签名：接口地址 + 按名排序的参数 + 时间 的 MD5 */
	public static String getCommParams(String url, Map<String, String> map, long time) {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return md5(sb.append(time).toString());
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		con.setDoOutput("POST".equals(method));
		return con;
	}

	private static String read(HttpURLConnection con) throws Exception {
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
