package net.calririo;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void loginReachesMain() throws Exception {
		MainActivity main = start("parent1");
		assertNotNull(main);
	}
}
