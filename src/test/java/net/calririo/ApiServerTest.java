/*
 * Calls the app's HTTP client directly, with no screens, against the API server started by
 * AppTest. A login gives the user record and a token read by getQuery. The token goes back as the
 * Token parameter; after logout the same call returns null, sets the app-wide bad-token flag and
 * leaves the server's message in getErrorMessage.
 */
package net.calririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import net.calririo.entities.UserLogin;
import net.calririo.http.AbaobaoGet2ApiImpl;

/** API 服务：登录拿到 UserLogin，错误密码得到服务器的提示；失效的 Token 答 -2 */
public class ApiServerTest extends AppTest {

	/**
	 * One client serves each test; getErrorMessage is read from this same instance right after the
	 * call that failed.
	 */
	private final AbaobaoGet2ApiImpl api = new AbaobaoGet2ApiImpl();

	private UserLogin login(String user, String password) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", user));
		params.add(new BasicNameValuePair("password", password));
		return api.login(params);
	}

	/**
	 * Builds the single Token parameter that the token-checked calls take.
	 */
	private static List<BasicNameValuePair> token(String token) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Token", token));
		return params;
	}

	@Test
	public void loginWithSeededAccount() {
		UserLogin user = login("teacher1", "123456");
		assertNotNull(user);
		assertEquals("王老师", user.getName());
		assertEquals("1", user.userinfo.position);
		assertEquals("大一班", user.userinfo.classname);
		assertFalse(user.getQuery().isEmpty());
	}

	@Test
	public void wrongPasswordGetsServerMessage() {
		assertNull(login("parent1", "654321"));
		assertEquals("用户名或密码错误", api.getErrorMessage());
	}

	@Test
	public void droppedTokenAnswersMinus2() {
		String token = login("parent1", "123456").getQuery();
		// The flag is static and cleared first, so only the calls that follow can set it.
		AbaobaoApplication.bBadToken = false;
		assertNotNull(api.getBindingInfo(token(token)));
		api.userLogOut(token(token));
		// After logout the old token is refused: null here, with the flag set and the server's
		// message kept.
		assertNull(api.getBindingInfo(token(token)));
		assertTrue(AbaobaoApplication.bBadToken);
		assertEquals("登录已失效，请重新登录", api.getErrorMessage());
	}
}
