// Stand-in for Mojang's authlib property map (not served on Maven Central; see README.md): several properties
// may share a name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PropertyMap extends LinkedHashMap<String, List<Property>> {
	private static final long serialVersionUID = 1L;

	public boolean put(String name, Property property) {
		computeIfAbsent(name, k -> new ArrayList<>()).add(property);
		return true;
	}
}
