package net.calririo.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传（multipart）：Token、图片扩展名或视频标记、公共参数和文件 Filed；返回服务器给出的文件地址，失败返回 null
 */
public class HttpUploladFileUtil {

	private static final String BOUNDARY = "----abaobao" + System.currentTimeMillis();

	public static String sendFile(String token, String url, String path) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("extend", path.substring(path.lastIndexOf('.')).toLowerCase());
		return upload(token, url, path, fields);
	}

	public static String sendFileVideo(String token, String url, String path) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("isvideo", "1");
		return upload(token, url, path, fields);
	}

	private static String upload(String token, String url, String path, Map<String, String> fields) {
		HttpURLConnection con = null;
		try {
			fields.put("Token", token);
			HttpHelper.addCommParams(url, fields);
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setChunkedStreamingMode(128 * 1024);
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(con.getOutputStream());
			for (Map.Entry<String, String> e : fields.entrySet()) {
				out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
				out.write(e.getValue().getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			File file = new File(path);
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"Filed\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();

			in = con.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			for (int n; (n = in.read(buf)) != -1;) {
				answer.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			return json.getInt("result") == 0 ? json.getString("query") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
