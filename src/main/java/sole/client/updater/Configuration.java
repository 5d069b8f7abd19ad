/*
 * Loads the updater settings from a properties file found on the classpath and exposes them
 * through getters; the file must resolve to a writable file on disk. The constructor checks that
 * file, requires clientId, fills in defaults for the other keys and places the current, previous,
 * pending and updates directories next to the file. Setters change both the field and the matching
 * property, and save() rewrites the whole file from the properties. Changes made through setters
 * or getProperties() therefore persist only after save. Save failures and most load failures are
 * reported as UpdateFailed.
 */
package sole.client.updater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Configurazione del meccanismo di aggiornamento: utilizza un file di
 * properties e fornisce getter per estrarre i parametri.
 *
 */
public class Configuration {

	private static final Logger logger = Logger.getLogger(Configuration.class);

	/**
	 * Keys read from the properties file; setters write back under the same keys so that save
	 * keeps them.
	 */
	private static final String PARAM_UPDATE_URL = "updateUrl";
	private static final String PARAM_CLIENT_ID = "clientId";
	private static final String PARAM_VERSION = "version";
	private static final String PARAM_PRESERVED_FILES = "preservedFiles";
	private static final String PARAM_UPDATE_MODE = "updateMode";
	private static final String PARAM_ASYNC_UPDATE = "asyncUpdate";

	/**
	 * Relative names resolved by canonicalDir against the folder that holds the config file.
	 */
	private static final String DEFAULT_BASE_DIR = ".";
	private static final String DEFAULT_CURRENT_DIR = "current";
	private static final String DEFAULT_PREVIOUS_DIR = "previous";
	private static final String DEFAULT_PENDING_DIR = "pending";
	private static final String DEFAULT_UPDATES_DIR = "updates";
	private static final String DEFAULT_UPDATE_URL = "http://update.example/update-server";
	private static final String DEFAULT_VERSION = "0";
	private static final String DEFAULT_PRESERVED_FILES = "";
	private static final String DEFAULT_UPDATE_MODE = "ADD";
	private static final String DEFAULT_ASYNC_UPDATE = "false";

	/**
	 * The leading slash makes Class.getResource look this name up from the classpath root, not
	 * from this class's package.
	 */
	private static final String CONFIG_FILE = "/updater.properties";
	// Parametri di timeout e proxy
	private static final String PARAM_TIMEOUT = "timeout";
	private static final String PARAM_PROXY_HOST = "proxy.host";
	private static final String PARAM_PROXY_PORT = "proxy.port";
	private static final String PARAM_PROXY_DOMAIN = "proxy.domain";
	private static final String PARAM_PROXY_USERNAME = "proxy.username";
	private static final String PARAM_PROXY_PASSWORD = "proxy.password";

	private String version;
	private final File file;
	private String clientId;
	private File currentDir;
	private File previousDir;
	private File pendingDir;
	private File updatesDir;
	private URL updateUrl;
	private String[] preservedFiles = new String[0];
	private String updateMode;
	private boolean asyncUpdate;

	/**
	 * Splits on commas and swallows whitespace next to them: "a , b" gives [a, b]. null gives an
	 * empty array, but "" gives one empty element, which the constructor removes. Trailing empty
	 * parts are dropped by String.split, so "a," gives [a].
	 */
	private String[] splitFiles(String text) {
		if (text != null) {
			return text.split("\\s*,\\s*");
		}
		return new String[0];
	}

	/**
	 * An absolute path is kept as is; a relative one is resolved under baseDir. Canonicalization
	 * removes "." and ".." parts, so base /x with "." yields /x. It can throw IOException.
	 */
	private File canonicalDir(File baseDir, String path) throws IOException {
		File dir = new File(path);
		if (!dir.isAbsolute()) {
			dir = new File(baseDir, path);
		}
		return dir.getCanonicalFile();
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Keeps the field and the stored property in step; the new value reaches disk only when save()
	 * is called.
	 */
	public void setVersion(String version) {
		this.version = version;
		properties.setProperty(PARAM_VERSION, version);
	}

	public File getFile() {
		return file;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String id) {
		clientId = id;
		properties.setProperty(PARAM_CLIENT_ID, id);
	}

	public File getCurrentDir() {
		return currentDir;
	}

	public File getPreviousDir() {
		return previousDir;
	}

	public File getPendingDir() {
		return pendingDir;
	}

	public File getUpdatesDir() {
		return updatesDir;
	}

	public URL getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * The URL is stored as its string form so that the next load can parse it back.
	 */
	public void setUpdateUrl(URL updateUrl) {
		this.updateUrl = updateUrl;
		properties.setProperty(PARAM_UPDATE_URL, updateUrl.toString());
	}

	public String[] getPreservedFiles() {
		return preservedFiles;
	}

	public void setPreservedFiles(String[] preservedFiles) {
		this.preservedFiles = preservedFiles;
		properties.setProperty(PARAM_PRESERVED_FILES, joinFiles(preservedFiles));
	}

	public void setPreservedFiles(String preservedFiles) {
		setPreservedFiles(splitFiles(preservedFiles));
	}

	/**
	 * Inverse of splitFiles: [a, b] gives "a,b". An empty or null array gives "", which the
	 * constructor reads back as no files.
	 */
	private String joinFiles(String[] files) {
		if (files == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			if (i > 0) {
				buffer.append(",");
			}
			buffer.append(files[i]);
		}
		return buffer.toString();
	}

	public String getUpdateMode() {
		return updateMode;
	}

	public void setUpdateMode(String mode) {
		this.updateMode = mode;
		properties.setProperty(PARAM_UPDATE_MODE, updateMode);
	}

	/**
	 * Restores ADD; Starter calls this after applying pending updates so that a one-off mode does
	 * not carry over.
	 */
	public void resetUpdateMode() {
		this.updateMode = DEFAULT_UPDATE_MODE;
		properties.setProperty(PARAM_UPDATE_MODE, updateMode);
	}

	public boolean getAsyncUpdate() {
		return asyncUpdate;
	}

	/**
	 * Returns the live object, not a copy, so edits made through it are written by the next
	 * save().
	 */
	public Properties getProperties() {
		return properties;
	}

	private final Properties properties = new Properties();

	/**
	 * Carica la configurazione impostata sul file
	 * <code>CONFIG_FILE</code> nel classpath.
	 *
	 * @return la configurazione del meccanismo di aggiornamento
	 */
	public static Configuration load() {
		return load(CONFIG_FILE);
	}

	/**
	 * Carica la configurazione indicando il nome di un file del classpath.
	 *
	 * @param name
	 *            nome del file da caricare
	 * @return la configurazione del meccanismo di aggiornamento
	 */
	public static Configuration load(String name) {
		return new Configuration(name);
	}

	private Configuration(String name) {
		// Trova la risorsa con il file di properties
		logger.debug("Ricerca nel classpath del file di configurazione: " + name);
		// Returns null when the resource is absent, which is handled right below.
		URL configUrl = Configuration.class.getResource(name);
		if (configUrl == null) {
			throw new UpdateFailed("File di configurazione non trovato: " + name);
		}

		// Carica il file di properties
		try {
			// Canonical form so that the directories derived from its parent are absolute and
			// stable.
			file = urlToFile(configUrl).getCanonicalFile();
			logger.debug("File di configurazione trovato: " + file);
			FileInputStream stream = new FileInputStream(file);
			try {
				// The stream is closed in the finally block even when parsing fails.
				properties.load(stream);
				logger.trace("File di configurazione caricato");
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			// Any failure, including a malformed URI or an I/O error, is wrapped as UpdateFailed.
			throw new UpdateFailed(e);
		}
		// save() overwrites this same file, so a read-only file is rejected at load time, not
		// later.
		if (!file.canWrite()) {
			throw new UpdateFailed("Impossibile scrivere sul file " + file);
		}

		// Estrae i parametri funzionali

		clientId = properties.getProperty(PARAM_CLIENT_ID);
		logger.debug("CONFIG: clientId=" + clientId);
		// A missing clientId raises IllegalArgumentException, not UpdateFailed.
		if (clientId == null) {
			throw new IllegalArgumentException("clientId non fornito");
		}

		version = properties.getProperty(PARAM_VERSION, DEFAULT_VERSION);
		logger.debug("CONFIG: version=" + version);

		// Boolean.valueOf is true only for "true" in any letter case; any other value, including a
		// typo, gives false.
		asyncUpdate = Boolean.valueOf(properties.getProperty(PARAM_ASYNC_UPDATE, DEFAULT_ASYNC_UPDATE));
		logger.debug("CONFIG: asyncUpdate=" + asyncUpdate);

		// Calcola le directory rispetto alla directory che contiene il file di
		// properties
		try {
			// The base is the canonical folder of the config file, so with
			// /opt/app/updater.properties currentDir becomes /opt/app/current.
			File baseDir = canonicalDir(this.file.getParentFile(), DEFAULT_BASE_DIR);
			currentDir = canonicalDir(baseDir, DEFAULT_CURRENT_DIR);
			logger.debug("CONFIG: currentDir=" + currentDir);
			previousDir = canonicalDir(baseDir, DEFAULT_PREVIOUS_DIR);
			logger.debug("CONFIG: previousDir=" + previousDir);
			pendingDir = canonicalDir(baseDir, DEFAULT_PENDING_DIR);
			logger.debug("CONFIG: pendingDir=" + pendingDir);
			updatesDir = canonicalDir(baseDir, DEFAULT_UPDATES_DIR);
			logger.debug("CONFIG: updatesDir=" + updatesDir);

			// Estrae il resto dei parametri
			updateUrl = new URL(properties.getProperty(PARAM_UPDATE_URL, DEFAULT_UPDATE_URL));
			logger.debug("CONFIG: updateUrl=" + updateUrl);
			// A malformed updateUrl throws MalformedURLException, an IOException, which the outer
			// catch turns into UpdateFailed.
			preservedFiles = splitFiles(properties.getProperty(PARAM_PRESERVED_FILES, DEFAULT_PRESERVED_FILES));
			// Una stringa vuota produce un solo elemento vuoto: nessun file da preservare
			if (preservedFiles.length == 1 && preservedFiles[0].equals(DEFAULT_PRESERVED_FILES)) {
				// Turns the single empty element produced by splitting "" into an empty array.
				preservedFiles = new String[0];
			}
			logger.debug("CONFIG: preservedFiles=" + Arrays.asList(preservedFiles));
			updateMode = properties.getProperty(PARAM_UPDATE_MODE, DEFAULT_UPDATE_MODE);
			logger.debug("CONFIG: updateMode=" + updateMode);

			// timeout
			timeout = 0;
			// Both values default to 0 and keep it when the key is absent.
			port = 0;
			try {
				// Integer.valueOf rejects empty or space-padded text, so "timeout= 30" logs a
				// warning and leaves 0.
				if (properties.containsKey(PARAM_TIMEOUT))
					timeout = Integer.valueOf(properties.getProperty(PARAM_TIMEOUT));
			} catch (NumberFormatException e) {
				logger.warn("CONFIG: " + PARAM_TIMEOUT + " non numerico (" + e.getMessage() + "), uso " + timeout);
			}

			// proxy
			proxy = properties.getProperty(PARAM_PROXY_HOST);
			// A non-numeric proxy.port also falls back to 0 with a warning rather than failing the
			// load.
			try {
				if (properties.containsKey(PARAM_PROXY_PORT))
					port = Integer.valueOf(properties.getProperty(PARAM_PROXY_PORT));
			} catch (NumberFormatException e) {
				logger.warn("CONFIG: " + PARAM_PROXY_PORT + " non numerico (" + e.getMessage() + "), uso " + port);
			}

			// Absent keys leave these fields null.
			domain = properties.getProperty(PARAM_PROXY_DOMAIN);
			username = properties.getProperty(PARAM_PROXY_USERNAME);
			password = properties.getProperty(PARAM_PROXY_PASSWORD);
		} catch (IOException e) {
			throw new UpdateFailed(e);
		}
	}

	/**
	 * The URI conversion decodes escapes such as %20 into spaces. If it fails, the raw URL path is
	 * used, with its escapes kept.
	 */
	private static File urlToFile(URL url) throws URISyntaxException {
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			// URI non valido: usa direttamente il percorso dell'URL
			return new File(url.getPath());
		}
	}

	/**
	 * Aggiorna sostanzialmente le properties, che sono sincronizzate con gli
	 * altri campi, sul disco con una scrittura completa del file.
	 */
	public void save() {
		logger.debug("Scrittura della configurazione in " + file);
		try {
			// Properties.store rewrites the whole file with a header comment and a timestamp line,
			// so comments and key order from the original file are not kept.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				properties.store(fos, "SOLE updater config file");
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			// I/O errors while writing are rethrown unchecked as UpdateFailed.
			throw new UpdateFailed(e);
		}
	}

	// Parametri di configurazione di timeout e proxy
	private int timeout;
	/**
	 * Set only by the constructor and with no setters; the values persist because their keys stay
	 * in properties.
	 */
	private String proxy;
	private int port;
	private String domain;
	private String username;
	private String password;

	public int getTimeout() {
		return timeout;
	}

	public String getProxy() {
		return proxy;
	}

	public int getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
