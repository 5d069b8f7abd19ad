package sole.client.updater.jcl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sole.client.updater.UpdateFailed;

/**
 * Class loader che cerca le classi prima nel class loader padre e poi nelle
 * directory indicate: ogni directory e' una directory di classi e ogni file
 * <code>.jar</code> contenuto (anche nelle sottodirectory) e' aggiunto al
 * classpath. Le interfacce note al chiamante restano quindi le sue.
 *
 */
public class ParentFirstClassLoader extends URLClassLoader {

	public ParentFirstClassLoader(File[] dirs) {
		super(toUrls(dirs), ParentFirstClassLoader.class.getClassLoader());
	}

	private static URL[] toUrls(File[] dirs) {
		List<URL> urls = new ArrayList<URL>();
		try {
			for (File dir : dirs) {
				urls.add(dir.toURI().toURL());
				addJars(dir, urls);
			}
		} catch (MalformedURLException e) {
			throw new UpdateFailed(e);
		}
		return urls.toArray(new URL[0]);
	}

	private static void addJars(File dir, List<URL> urls) throws MalformedURLException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addJars(file, urls);
			} else if (file.getName().endsWith(".jar")) {
				urls.add(file.toURI().toURL());
			}
		}
	}

	/**
	 * Carica e istanzia una classe tramite il suo costruttore pubblico che
	 * riceve una <code>Map</code> di parametri.
	 *
	 * @param type
	 *            tipo restituito
	 * @param className
	 *            nome della classe da caricare
	 * @param param
	 *            parametri del costruttore
	 * @return l'istanza creata
	 */
	public <T> T loadImplementation(Class<T> type, String className, Map<String, Object> param) {
		try {
			return loadClass(className).asSubclass(type).getConstructor(Map.class).newInstance(param);
		} catch (ReflectiveOperationException e) {
			throw new UpdateFailed("Impossibile istanziare " + className, e);
		}
	}
}
