package sole.client.updater;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import sole.client.updater.jcl.JclInvoker;

/**
 * Classe che applica gli aggiornamenti software configurati e avvia
 * l'applicazione (porta).
 *
 */
public class Starter
{
    /** Nome della modalita' di aggiornamento con pulizia file */
	private static final String CLEAN_ADD_MODE = "CLEAN_ADD";

    /** Logger per la registrazione degli eventi */
	private static final Logger logger = Logger.getLogger(Starter.class);

    /** Configurazione del meccanismo di updater */
	private final Configuration config;

    /** Invoker dell'applicazione e dell'orchestratore dell'aggiornamento */
	private final Invoker invoker;

	/**
	 * Inizializza lo starter con una configurazione e un invoker.
	 *
	 * @param config
	 *            configurazione del meccanismo di aggiornamento
	 * @param invoker
	 *            chiamante della classe da aggiornare
	 */
	public Starter(Configuration config, Invoker invoker) {
		this.config = config;
		this.invoker = invoker;
	}

	/**
	 * Entry point dell'updater con la configurazione predefinita
	 * ({@code updater.properties}).
	 *
	 * @param args
	 *            argomenti della linea di comando
	 * @throws ClassNotFoundException
	 *             se non riesce a caricare la classe
	 */
	public static void main(String[] args) throws ClassNotFoundException {
		Configuration config = Configuration.load();
		File currentDir = config.getCurrentDir();
		Invoker invoker = new JclInvoker(currentDir);
		logger.debug("Avvio con aggiornamento da [" + currentDir + "]");
		new Starter(config, invoker).start(args);
	}

	/**
	 * Esegue l'aggiornamento e avvia l'applicazione.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 * @throws ClassNotFoundException
	 *             se non riesce a caricare la classe
	 */
	public void start(String[] args) throws ClassNotFoundException {
		invokeUpdater(args);
		startApplication(args);
	}

	/**
	 * Invoca l'orchestratore dell'aggiornamento: il metodo cattura delle
	 * eccezioni per migliorare la tolleranza ai guasti ed evitare che si
	 * propaghino.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 */
	public void invokeUpdater(String[] args) {
		try {
			applyPendingUpdates();
			checkForUpdates(args);
			applyPendingUpdatesIfMissingCurrent();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (UpdateFailed e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Controlla l'esistenza di aggiornamenti disponibili.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 */
	public void checkForUpdates(String[] args) {
		try {
			invoker.invokeUpdater(args, !config.getAsyncUpdate());
		} catch (ClassNotFoundException e) {
			logger.error("Aggiornatore non trovato: impossibile controllare aggiornamenti", e);
		}
	}

	/**
	 * Invoca la classe da aggiornare.
	 *
	 * @param args
	 *            argomenti della linea di comando
	 * @throws ClassNotFoundException
	 *             se la classe non viene trovata
	 */
	public void startApplication(String[] args) throws ClassNotFoundException {
		logger.debug("Invocazione dell'applicazione");
		invoker.invokeMain(args);
	}

	/**
	 * Controlla lo stato della directory indicata.
	 *
	 * @param dir
	 *            directory da controllare
	 */
	public void checkDir(File dir) {
		if (!dir.exists() && !dir.mkdir()) {
			throw new UpdateFailed("Impossibile creare la directory " + dir);
		}
		if (!dir.canWrite()) {
			throw new UpdateFailed("Impossibile scrivere in " + dir);
		}
	}

	/**
	 * Applica gli aggiornamenti pendenti.
	 *
	 * @throws IOException
	 *             in caso di errore di input/output
	 */
	public void applyPendingUpdates() throws IOException {
		File currentDir = config.getCurrentDir();
		File pendingDir = config.getPendingDir();
		File previousDir = config.getPreviousDir();
		File updatesDir = config.getUpdatesDir();

		checkDir(currentDir);
		checkDir(pendingDir);
		checkDir(previousDir);
		checkDir(updatesDir);

		if (pendingDir.list().length == 0) {
			logger.debug("Nessun aggiornamento pendente da applicare");
		} else {
			// Preserva i file correnti richiesti copiandoli negli aggiornamenti pendenti
			logger.debug("Preservo i file correnti da mantenere prima di applicare gli aggiornamenti pendenti");
			copyFiles(currentDir, pendingDir, config.getPreservedFiles());
			config.setPreservedFiles(new String[0]);

			// Cancella la vecchia directory di backup
			logger.debug("Cancellazione directory " + previousDir);
			FileUtils.deleteDirectory(previousDir);

			// Copia di backup della versione corrente e aggiornamento
			logger.debug("Copia files da " + currentDir + " a " + previousDir);
			FileUtils.copyDirectory(currentDir, previousDir);
			if (CLEAN_ADD_MODE.equals(config.getUpdateMode())) {
				logger.debug("Cancellazione directory " + currentDir);
				FileUtils.deleteDirectory(currentDir);
			}

			// Reimposta la modalita' di aggiornamento predefinita
			config.resetUpdateMode();

			logger.debug("Copia files da " + pendingDir + " a " + currentDir);
			FileUtils.copyDirectory(pendingDir, currentDir);
			logger.debug("Cancellazione contenuto della directory " + pendingDir);
			FileUtils.cleanDirectory(pendingDir);

			// Salva la configurazione a fine aggiornamento
			config.save();
		}
	}

	private void copyFiles(File fromDir, File toDir, String[] files) throws IOException {
		for (String fileName : files) {
			File srcFile = new File(fromDir, fileName);
			if (srcFile.exists()) {
				File destFile = new File(toDir, fileName);
				logger.debug("Copia file da " + srcFile + " a " + destFile);
				if (srcFile.isDirectory()) {
					FileUtils.copyDirectory(srcFile, destFile);
				} else {
					FileUtils.copyFile(srcFile, destFile);
				}
			}
		}
	}

	/**
	 * Indica se la directory corrente contiene l'applicazione.
	 *
	 * @return <code>true</code> se la directory corrente non e' vuota, altrimenti
	 *         <code>false</code>
	 */
	public boolean isApplicationInstalled() {
		return config.getCurrentDir().list().length > 0;
	}

	/**
	 * Applica gli aggiornamenti pendenti se la versione corrente e' mancante o
	 * vuota.
	 *
	 * @throws IOException
	 *             in caso di errore di input/output
	 */
	public void applyPendingUpdatesIfMissingCurrent() throws IOException {
		if (isApplicationInstalled()) {
			return;
		}
		logger.info("Applicazione mancante: se presenti applico aggiornamenti pendenti");
		applyPendingUpdates();
	}
}
