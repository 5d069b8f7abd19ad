/*
 * Checks how Configuration reads updater.properties from the classpath: directories derived beside
 * the file, typed getters, defaults for absent keys, required clientId, failure on a missing
 * resource, setters surviving save and reload, and zero for numbers that don't parse. Each test
 * writes its own file into a new temp directory through TestConfigs.
 */
package sole.client.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import org.junit.Test;

public class ConfigurationTest {

	@Test
	public void loadsFromClasspathAndDerivesDirsBesideTheFile() throws Exception {
		// preservedFiles has spaces around the comma, and the assertion below expects "a.txt" and
		// "conf/b.xml" with those spaces trimmed.
		Configuration config = TestConfigs.create("clientId=C1\nversion=2.1\nasyncUpdate=true\n"
				+ "preservedFiles=a.txt , conf/b.xml\nupdateMode=CLEAN_ADD\ntimeout=30\nproxy.host=proxy\nproxy.port=8080\n");
		// The four working directories are expected to be fixed-name children of the directory
		// that holds the properties file.
		File dir = config.getFile().getParentFile();
		assertEquals(new File(dir, "current"), config.getCurrentDir());
		assertEquals(new File(dir, "previous"), config.getPreviousDir());
		assertEquals(new File(dir, "pending"), config.getPendingDir());
		assertEquals(new File(dir, "updates"), config.getUpdatesDir());
		assertEquals("C1", config.getClientId());
		assertEquals("2.1", config.getVersion());
		assertTrue(config.getAsyncUpdate());
		assertArrayEquals(new String[] { "a.txt", "conf/b.xml" }, config.getPreservedFiles());
		assertEquals("CLEAN_ADD", config.getUpdateMode());
		assertEquals(30, config.getTimeout());
		assertEquals("proxy", config.getProxy());
		assertEquals(8080, config.getPort());
	}

	@Test
	public void missingKeysTakeTheDefaults() throws Exception {
		// Only clientId is given, so each other getter shows its default: version "0", asyncUpdate
		// false, no preserved files, mode ADD.
		Configuration config = TestConfigs.create("clientId=C1\n");
		assertEquals("0", config.getVersion());
		assertFalse(config.getAsyncUpdate());
		assertEquals(0, config.getPreservedFiles().length);
		assertEquals("ADD", config.getUpdateMode());
	}

	@Test(expected = IllegalArgumentException.class)
	public void clientIdIsRequired() throws Exception {
		// A file without clientId must make load throw IllegalArgumentException.
		TestConfigs.create("version=1\n");
	}

	@Test(expected = UpdateFailed.class)
	public void missingFileFails() {
		Configuration.load("/missing-updater.properties");
	}

	@Test
	public void savedSettersAreReadBack() throws Exception {
		Configuration config = TestConfigs.create("clientId=C1\n");
		config.setClientId("C2");
		config.setVersion("3");
		config.setUpdateUrl(new URL("http://localhost:8080/update"));
		// A comma-separated string goes in, and after reload the getter returns it split into two
		// entries.
		config.setPreservedFiles("x.txt,y.txt");
		config.setUpdateMode("CLEAN_ADD");
		config.save();

		// reload reads the file again from disk, so the values checked are the ones save wrote,
		// not the ones in the object in memory.
		Configuration read = TestConfigs.reload(config);
		assertEquals("C2", read.getClientId());
		assertEquals("3", read.getVersion());
		assertEquals(new URL("http://localhost:8080/update"), read.getUpdateUrl());
		assertArrayEquals(new String[] { "x.txt", "y.txt" }, read.getPreservedFiles());
		assertEquals("CLEAN_ADD", read.getUpdateMode());
	}

	@Test
	public void nonNumericTimeoutAndPortLeaveZero() throws Exception {
		// Values that don't parse as integers make both getters return 0 rather than make load
		// fail.
		Configuration config = TestConfigs.create("clientId=C1\ntimeout=presto\nproxy.port=http\n");
		assertEquals(0, config.getTimeout());
		assertEquals(0, config.getPort());
	}
}
