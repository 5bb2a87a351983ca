// Stand-in for the host client: loads a resource bundle by its path, e.g. "Resources/LocaleInfo".
// Not part of the File Store module.
package resources;

import java.util.ResourceBundle;

public class ResourceLoader {
	public static ResourceBundle getBundle(String name) {
		return ResourceBundle.getBundle(name.replace('/', '.'));
	}
}
