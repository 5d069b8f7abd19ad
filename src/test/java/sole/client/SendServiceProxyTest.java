/*
 * Checks end to end that a new SendServiceProxy installs the pending porta jar on its first call.
 * Calls fail while the channel is closed, succeed with the porta's values after startSole, and
 * fail again after stopSole.
 */
package sole.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import sole.client.updater.Configuration;
import sole.client.updater.TestConfigs;

public class SendServiceProxyTest {

	@Test
	public void callsReachThePortaInstalledOnFirstUse() throws Exception {
		Configuration config = TestConfigs.createDefault("clientId=C1\nversion=9.9\n");
		File jar = TestConfigs.addPendingPorta(config);
		SendServiceProxy proxy = new SendServiceProxy();

		// This first call comes before startSole: it must install the jar into current/lib, empty
		// pending, and still answer with a failure and a nonzero error.
		ISoleClientResponse closed = proxy.sendMessageS("SERV", "ETD", "x");
		assertFalse(closed.isStatusOk());
		assertNotEquals(0, closed.getErrorNumber());
		assertTrue(new File(config.getCurrentDir(), "lib/" + jar.getName()).exists());
		assertEquals(0, config.getPendingDir().list().length);
		// The closed-channel values are kept so that the open ones can be compared with them, not
		// with fixed strings.
		String closedTransport = proxy.checkTransport();
		int closedDema = proxy.getDemaConfig();

		assertTrue(proxy.startSole());
		ISoleClientResponse sync = proxy.sendMessageS("SERV", "ETD", "<a/>");
		assertTrue(sync.isStatusOk());
		assertEquals(0, sync.getErrorNumber());
		assertTrue(sync.getXMLMessage(), sync.getXMLMessage().contains("invio=\"sincrono\""));
		// The message "<a/>" must come back escaped as &lt;a/&gt; inside the messaggio element.
		assertTrue(sync.getXMLMessage().contains("servizio=\"SERV\" mittente=\"ETD\"><messaggio>&lt;a/&gt;<"));
		assertTrue(proxy.sendMessageA("SERV", "ETD", "y").getXMLMessage().contains("invio=\"asincrono\""));
		assertNotEquals(closedTransport, proxy.checkTransport());
		assertNotEquals(closedDema, proxy.getDemaConfig());
		// "9.9" is the version written in the default configuration above.
		assertEquals("9.9", proxy.getVersionePorta());

		proxy.stopSole();
		assertEquals(closedTransport, proxy.checkTransport());
		assertFalse(proxy.sendMessageA("SERV", "ETD", "z").isStatusOk());
	}
}
