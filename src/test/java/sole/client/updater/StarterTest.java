/*
 * Tests Starter against real directories. It covers applyPendingUpdates in ADD and CLEAN_ADD mode,
 * with the backup of current into previous and the handling of preserved files, and the install
 * that runs only when current is empty. It also covers the error for missing classes and
 * Starter.main running the porta's orchestrator and Main, in the same thread or on an "updater"
 * thread.
 */
package sole.client.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import sole.client.updater.jcl.JclInvoker;

public class StarterTest {

	private static String read(File dir, String name) throws IOException {
		return FileUtils.readFileToString(new File(dir, name), StandardCharsets.UTF_8);
	}

	private static Starter starter(Configuration config) {
		// The invoker loads classes only from current/, so they exist there only after pending
		// updates have been copied in.
		return new Starter(config, new JclInvoker(config.getCurrentDir()));
	}

	@Test
	public void addKeepsCurrentFilesAndPreservedOnes() throws Exception {
		// keep.txt is listed as preserved, so its pending copy must not replace the one in
		// current.
		Configuration config = TestConfigs.create("clientId=C1\npreservedFiles=keep.txt\n");
		TestConfigs.write(new File(config.getCurrentDir(), "a.txt"), "vecchio");
		TestConfigs.write(new File(config.getCurrentDir(), "keep.txt"), "mio");
		TestConfigs.write(new File(config.getPendingDir(), "b.txt"), "nuovo");
		TestConfigs.write(new File(config.getPendingDir(), "keep.txt"), "aggiornato");

		starter(config).applyPendingUpdates();

		assertEquals("vecchio", read(config.getCurrentDir(), "a.txt"));
		assertEquals("nuovo", read(config.getCurrentDir(), "b.txt"));
		assertEquals("mio", read(config.getCurrentDir(), "keep.txt"));
		// current is copied to previous before the update, so a.txt is there and the new b.txt is
		// not.
		assertEquals("vecchio", read(config.getPreviousDir(), "a.txt"));
		assertFalse(new File(config.getPreviousDir(), "b.txt").exists());
		assertEquals(0, config.getPendingDir().list().length);
		// After the update, the saved preservedFiles list is expected to be empty when read back
		// from disk.
		assertEquals(0, TestConfigs.reload(config).getPreservedFiles().length);
	}

	@Test
	public void cleanAddRemovesFilesMissingFromTheUpdate() throws Exception {
		Configuration config = TestConfigs.create("clientId=C1\nupdateMode=CLEAN_ADD\n");
		TestConfigs.write(new File(config.getCurrentDir(), "a.txt"), "vecchio");
		TestConfigs.write(new File(config.getPendingDir(), "b.txt"), "nuovo");

		starter(config).applyPendingUpdates();

		// CLEAN_ADD drops a.txt from current because the update lacks it; the file survives only
		// in previous.
		assertFalse(new File(config.getCurrentDir(), "a.txt").exists());
		assertEquals("nuovo", read(config.getCurrentDir(), "b.txt"));
		assertEquals("vecchio", read(config.getPreviousDir(), "a.txt"));
		// The saved mode goes back to ADD once the clean update has run.
		assertEquals("ADD", TestConfigs.reload(config).getUpdateMode());
	}

	@Test
	public void pendingUpdatesAreInstalledOnlyWhenCurrentIsEmpty() throws Exception {
		Configuration config = TestConfigs.create("clientId=C1\n");
		File installed = new File(config.getCurrentDir(), "a.txt");
		TestConfigs.write(installed, "vecchio");
		TestConfigs.write(new File(config.getPendingDir(), "b.txt"), "nuovo");
		Starter starter = starter(config);

		// current still holds a.txt, so this call must leave b.txt uninstalled.
		starter.applyPendingUpdatesIfMissingCurrent();
		assertFalse(new File(config.getCurrentDir(), "b.txt").exists());

		assertTrue(installed.delete());
		// Deleting its only file leaves current empty, so the same call now installs b.txt.
		starter.applyPendingUpdatesIfMissingCurrent();
		assertEquals("nuovo", read(config.getCurrentDir(), "b.txt"));
	}

	@Test
	public void missingClassesAreReported() throws Exception {
		Configuration config = TestConfigs.create("clientId=C1\n");
		Starter starter = starter(config);
		// With no classes in current, invokeUpdater must not throw, while startApplication must
		// throw ClassNotFoundException; reaching the final throw fails the test.
		starter.invokeUpdater(new String[0]);
		try {
			starter.startApplication(new String[0]);
		} catch (ClassNotFoundException e) {
			return;
		}
		throw new AssertionError("ClassNotFoundException attesa");
	}

	/** Esegue Starter.main catturando l'output finche' contiene il testo atteso. */
	private static String runMain(String expected, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the porta's println output can be read; the
		// finally block puts it back even when main throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			Starter.main(args);
			// Polls up to 100 times at 50 ms, about 5 s in all, because with asyncUpdate the
			// orchestrator may print from another thread after main has returned.
			for (int i = 0; i < 100 && !buffer.toString().contains(expected); i++) {
				Thread.sleep(50);
			}
			return buffer.toString();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void startInstallsThePortaAndRunsOrchestratorAndMain() throws Exception {
		// Starter.main reads the default /updater.properties, so this test uses createDefault,
		// which also empties the four directories first.
		Configuration config = TestConfigs.createDefault("clientId=C1\nversion=4.2\n");
		TestConfigs.addPendingPorta(config);
		// With a synchronous update the orchestrator runs on the test thread, so this thread's
		// name must appear in its output.
		String thread = Thread.currentThread().getName();

		String output = runMain("Orchestratore", "uno", "due");

		assertTrue(output, output.contains("Orchestratore [" + thread + "]: controllo aggiornamenti su "
				+ config.getUpdateUrl() + " per clientId=C1 versione=4.2"));
		assertTrue(output, output.contains("Porta avviata: argomenti=[uno, due] versione=4.2"));
		assertEquals(0, config.getPendingDir().list().length);
	}

	@Test
	public void asyncUpdateRunsTheOrchestratorInBackground() throws Exception {
		Configuration config = TestConfigs.createDefault("clientId=C1\nasyncUpdate=true\n");
		TestConfigs.addPendingPorta(config);

		// With asyncUpdate=true the orchestrator runs on the thread JclInvoker names "updater",
		// and the porta sees the default version 0.
		String output = runMain("Orchestratore [updater]");

		assertTrue(output, output.contains("Orchestratore [updater]: controllo aggiornamenti"));
		assertTrue(output, output.contains("Porta avviata: argomenti=[] versione=0"));
	}
}
