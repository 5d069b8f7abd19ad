/*
 * Expects UpdateFailed when sole.client.SendService cannot be found through the parent loader or
 * through the given directory, which doesn't exist.
 */
package sole.client.updater.jcl;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;

import sole.client.ISendService;
import sole.client.updater.UpdateFailed;

public class ParentFirstClassLoaderTest {

	@Test(expected = UpdateFailed.class)
	public void missingImplementationReachesTheCaller() {
		new ParentFirstClassLoader(new File[] { new File("missing") }).loadImplementation(ISendService.class,
				"sole.client.SendService", new HashMap<String, Object>());
	}
}
