// Stand-in for at.jta.Key of the Windows registry library:
// a registry key. Here a node of the in-memory registry of at.jta.Regor.
package at.jta;

import java.util.HashMap;
import java.util.Map;

/**
 * A key of the in-memory registry: its path, values and sub keys.
 */
public class Key {

	final String path;
	final Map<String, byte[]> values = new HashMap<String, byte[]>();
	final Map<String, Key> subkeys = new HashMap<String, Key>();

	Key(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return path;
	}
}
