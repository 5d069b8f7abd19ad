package sole.client.updater;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

/**
 * Scrive file updater.properties nel classpath dei test: l'updater crea le sue
 * directory accanto al file.
 */
public final class TestConfigs {

	private TestConfigs() {
	}

	private static File classpathRoot() {
		return FileUtils.toFile(TestConfigs.class.getResource("/"));
	}

	/** Configurazione in una directory nuova del classpath. */
	public static Configuration create(String properties) throws IOException {
		File dir = Files.createTempDirectory(classpathRoot().toPath(), "conf").toFile();
		write(new File(dir, "updater.properties"), properties);
		return Configuration.load("/" + dir.getName() + "/updater.properties");
	}

	/** Rilegge dal disco la configurazione. */
	public static Configuration reload(Configuration config) {
		return Configuration.load("/" + config.getFile().getParentFile().getName() + "/updater.properties");
	}

	/** Configurazione predefinita (/updater.properties), con directory vuote. */
	public static Configuration createDefault(String properties) throws IOException {
		File root = classpathRoot();
		for (String dir : new String[] { "current", "previous", "pending", "updates" }) {
			FileUtils.deleteDirectory(new File(root, dir));
		}
		write(new File(root, "updater.properties"), properties);
		return Configuration.load();
	}

	/** Mette il jar della porta negli aggiornamenti pendenti. */
	public static File addPendingPorta(Configuration config) throws IOException {
		File jar = new File(System.getProperty("porta.jar"));
		File lib = new File(config.getPendingDir(), "lib");
		lib.mkdirs();
		return Files.copy(jar.toPath(), new File(lib, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING)
				.toFile();
	}

	public static void write(File file, String text) throws IOException {
		FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
	}
}
