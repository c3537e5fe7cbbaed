/*
 * Sends a form-encoded POST and returns the response body as text, or an empty string when no body
 * is read. Each call builds a new client with 30-second connect and read timeouts, encodes the
 * name-value pairs as UTF-8, and executes the request. It reads the body only on HTTP 200; other
 * status codes and caught exceptions lead to an empty result.
 */
package net.calririo.o2o.utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.calririo.utils.DebugLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds no state, so one instance can serve any number of calls.
 */
public class O2OHttpUtil {
	 
	
	public O2OHttpUtil()
	{
		
	}
	/**
	 * Callers get the empty string both for a failed request and for a server that returned an
	 * empty body; the two cannot be told apart from the return value alone.
	 */
	public String getHttpPostData(String strUrl,
			List<NameValuePair> pairs)throws Exception {
		String result = "";
		
		System.out.println(strUrl.substring(7, 11));
		// An empty URL or an empty or null pair list skips the request, and the method returns "".
		if ( strUrl != null && strUrl.length() != 0 && pairs != null && pairs.size() > 0 )
		{
		

			DefaultHttpClient http = new DefaultHttpClient();
			HttpPost method = new HttpPost(strUrl);

			try
			{
				// Both limits are 30 * 1000 = 30000 ms: one for opening the connection and one for
				// waiting on data.
				http.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000 );
				http.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
		
				if ( method == null )
					method = new HttpPost(strUrl);

				// Pairs are sent as an application/x-www-form-urlencoded body in UTF-8.
				if ( pairs != null && pairs.size() > 0 )
					method.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				
				HttpResponse response = http.execute(method);

				// Only status 200 reads the body; for any other status, result is still "", so the
				// log line and the return carry the empty string.
				if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK )
				{
					result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					DebugLog.d("WebHelper", "statusCode = " + response.getStatusLine().getStatusCode()
							+ ", result = " + result + ", url = " +strUrl);
					return result;
				}
				else
				{
					DebugLog.d("WebHelper", "statusCode = " + response.getStatusLine().getStatusCode()
							+ ", result = " + result + ", url = " +strUrl);
					return result;
				}
			} catch (UnsupportedEncodingException e)
			{
				// Both catch blocks print the stack trace and fall through to the final log and
				// return, so callers see "" rather than an exception.
				e.printStackTrace();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		
		DebugLog.d("WebHelper", "result = " + result + ", url = " +strUrl);
		return result;
	}

	

}
