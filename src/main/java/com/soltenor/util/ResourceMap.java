package com.soltenor.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Looks up resources in a {@code ResourceBundle} of the default locale, falling
 * back to an optional parent {@code ResourceMap} for keys (or bundles) that are
 * not found here.
 * <ul>
 * <li>String values may refer to other resources with {@code ${key}}; a
 * {@code \${} is kept literally, and a value of {@code ${null}} yields null.
 * <li>Expanded and converted values are cached per key.
 * </ul>
 */
public final class ResourceMap extends AbstractResourceMap {

	//Marker object to signify a null resource.
	private static final Object NULL_RESOURCE = "Null resource";

	private static final Logger LOGGER = Logger.getLogger(ResourceMap.class.getName());

	private final ResourceMap parent;
	private final ClassLoader classLoader;
	private final String bundleBaseName;
	private final String resourceParentPath;
	private ResourceBundle bundle;
	/**
	 * Set after the first lookup, hit or miss, so a missing bundle is not searched for again; the
	 * default locale is read only at that first lookup.
	 */
	private boolean bundleSearched;
	private final Map<String, Object> cache;

	/**
	 * Constructs a {@code ResourceMap} that encapsulates a {@code ResourceBundle}
	 * named after, and located alongside, the argument class.
	 */
	public ResourceMap(Class<?> classVal) {
		this(null, classVal);
	}

	/**
	 * Constructs a ResourceMap for a class with an associated resource bundle.
	 *
	 * @param parent the {@code ResourceMap} where resources are looked up if
	 * they're not found here, or null if this is the first in the chain.
	 * @param classVal used to determine a {@code ResourceBundle} name and parent package.
	 */
	public ResourceMap(ResourceMap parent, Class<?> classVal) {
		this(parent, classVal.getClassLoader(), classResourceBundleBaseName(classVal));
	}

	/**
	 * Constructs a {@code ResourceMap} that looks up human language resources 
	 * named by {@code bundleBaseName}.
	 *
	 * @param parent specifies where resources will be looked up if they're not
	 * found here.
	 * @param classLoader used to load the {@code ResourceBundle} and to load
	 *        resources used to construct icons, images, etc.
	 * @param bundleBaseName the base name of the {@code ResourceBundle} where
	 *        the resources are kept.
	 *
	 * @throws IllegalArgumentException if {@code classLoader} or {@code bundleBaseName} is null.
	 */
	public ResourceMap(ResourceMap parent, ClassLoader classLoader, String bundleBaseName) {
		if (classLoader == null) {
			throw new IllegalArgumentException("The class loader must not be null.");
		}
		if (bundleBaseName == null) {
			throw new IllegalArgumentException("The resource bundle base name must not be null.");
		}
		this.parent = parent;
		this.classLoader = classLoader;
		this.bundleBaseName = bundleBaseName;
		this.resourceParentPath = resourceParentPath(bundleBaseName);
		this.cache = new HashMap<>(20);
	}

	/**
	 * A class com.a.Foo maps to the bundle com.a.resources.Foo; since the name is cut at the last
	 * '.', a nested class keeps its '$' form, e.g. Outer$Inner.
	 */
	private static String classResourceBundleBaseName(Class<?> startClass) {
		String simpleName  = getSimpleName(startClass);
		String packageName = startClass.getPackage().getName();
		// assume names are in resources package
		return packageName + ".resources." + simpleName;
	}

	private static String getSimpleName(Class<?> cls) {
		String className = cls.getName();
		return className.substring(className.lastIndexOf(".") + 1);
	}

	/**
	 * Turns the package part of the bundle name into a class-path prefix: com.a.resources.Foo
	 * gives com/a/resources/, and a name without a dot gives the empty prefix.
	 */
	private static String resourceParentPath(String bundlebaseName) {
		int n = bundlebaseName.lastIndexOf('.');
		if (n == -1) {
			return "";
		}
		else {
			String classpath = bundlebaseName.substring(0, n);
			return classpath.replace('.', '/') + "/";
		}
	}

	/**
	 * Returns the parent {@code ResourceMap}.
	 * @return the parent {@code ResourceMap}, or null if there is none.
	 */
	public ResourceMap getParent() {
		return parent;
	}

	/**
	 * Returns the {@code ClassLoader} used to find resources
	 *
	 * @return the {@code ClassLoader} used to find resources
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Returns the base name of the {@code java.util.ResourceBundle} used to
	 * look up strings.
	 *
	 * @return the base name of the {@code java.util.ResourceBundle} used to
	 * look up strings
	 * @see java.util.ResourceBundle#getBundle
	 */
	public String getBundleBaseName() {
		return bundleBaseName;
	}

	/**
	 * Returns the {@code java.util.ResourceBundle} that's used to look up strings,
	 * or null if there isn't one for the class loader and {@code bundleBaseName}.
	 *
	 * @return the {@code java.util.ResourceBundle} that's used to look up strings,
	 * or null if there isn't one for the class loader and {@code bundleBaseName}.
	 * @see java.util.ResourceBundle#getBundle
	 */
	public synchronized ResourceBundle getBundle() {
		if (bundleSearched) {
			return bundle;
		} else {
			try {
				// A MissingResourceException is stored as a null bundle, so getObject either falls
				// back to the parent or reports the missing bundle itself.
				bundle = ResourceBundle.getBundle(bundleBaseName, Locale.getDefault(), getClassLoader());
			} catch (MissingResourceException ignore) {
				bundle = null;
			}
			bundleSearched = true;
			return bundle;
		}
	}

	/**
	 * Used by {@link #getPath} to resolve paths relative to the parent
	 * of this ResourceMaps bundleBaseName. The path returned by
	 * {@code getResourceParentPath} always uses {@code /} as the delimiter.
	 *
	 * @return The prefix used to resolve paths in
	 *         {@link #getPath(String)}
	 * @see ClassLoader#getResource
	 */
	public String getResourceParentPath() {
		return resourceParentPath;
	}

	/**
	 * If this {@code ResourceMap} doesn't have a {@code ResourceBundle}, or the
	 * key is missing from it, then return the value of the key in its parent.
	 */
	@Override
	public Object getObject(String key, Class<?> type) {
		if (key == null) {
			throw new IllegalArgumentException("The key must not be null.");
		}
		if (type == null) {
			throw new IllegalArgumentException("The type must not be null.");
		}
		ResourceBundle b = getBundle();
		Object o;
		// Without a parent, a missing bundle or key is an error for the caller; with one, both
		// cases are passed up the chain with the same type.
		if (parent == null) {
			if (b == null) {
				throw new MissingResourceException("Missing resource bundle " + bundleBaseName, bundleBaseName, null);
			}
			o = getResource(b, key);
		} else {
			if (b == null) {
				return parent.getObject(key, type);
			}
			try {
				o = getResource(b, key);
			} catch (MissingResourceException ignore) {
				return parent.getObject(key, type);
			}
		}

		if (o instanceof String && !cache.containsKey(key)) {
			String s1 = (String) o;
			String s2 = evaluate(s1);
			// evaluate returns the very same instance when there is nothing to expand, so the
			// identity test detects an expansion; the expanded value is then cached under the key.
			if (s2 != s1) {
				LOGGER.fine("Resource expression \"" + s1 + "\" expands to  \"" + s2 + "\"");
				o = s2;
				putResource(key, o);
			}
		}
		// A ${null} value ends here as null, whatever type was requested.
		if (o == null) {
			return null;
		} else if (type.isInstance(o)) {
			LOGGER.finer("get value for resource \"" + key + "\" =  \"" + o + "\"");
			return o;
		} else if (o instanceof String) {
			ResourceConverter c = ResourceConverters.forType(type);
			if (c == null) {
				throw new IllegalArgumentException("No converter found for type " + type);
			}
			o = c.convert(key, (String) o, type, this);
			putResource(key, o);
			return o;
		} else {
			throw new ClassCastException("The resource value must either be a String or " + type.getName() + "\n" + "key=" + key + "\n" + "value=" + o + "\n" + "type=" + type);
		}
	}

	public String getPath(String key) {
		String pathSpec = getString(key);
		return resolvePath(pathSpec);
	}

	/**
	 * Resolve a path to a resource
	 *
	 * @param pathSpec if pathSpec starts with a '/', then the {@code /} is removed, 
	 * otherwise pathSpec is prefixed by {@code getResourceParentPath}
	 * @return the resolves path if pathSpec is not null, otherwise null
	 */
	public String resolvePath(String pathSpec) {
		if (pathSpec != null) {
			// "/img/a.png" becomes "img/a.png"; "a.png" with bundle com.a.resources.Foo becomes
			// "com/a/resources/a.png"; null stays null.
			return (pathSpec.startsWith("/")) ? pathSpec.substring(1) : resourceParentPath + pathSpec;
		}
		return pathSpec;
	}

	/**
	 * Replaces each ${name} with getString(name), while \${ keeps a literal ${ and drops the
	 * backslash. With app = "Demo", "${app} \${x}" yields "Demo ${x}". Returns the argument itself
	 * when it has no ${.
	 */
	private String evaluate(String original) {
		int start = 0;
		int i1 = original.indexOf("${", start);
		if (i1 == -1) {
			return original;
		}
		// The whole value is null when the text after the first ${, trimmed, is exactly null},
		// whatever precedes it.
		String s1 = original.substring(i1 + 2).trim();
		if (s1.equals("null}")) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		do {
			if ((i1 > 0) && (original.charAt(i1 - 1) == '\\')) {
				buf.append(original.substring(start, i1 - 1));
				buf.append("${");
				start = i1 + 2;
				i1 = original.indexOf("${", start);
			} else {
				int i2 = original.indexOf("}", i1);
				// Fails on a missing closing brace (i2 = -1) or on an empty name such as ${},
				// where i2 = i1 + 2.
				if (i2 <= (i1 + 2)) {
					String s2 = original.substring(start);
					throw new IllegalStateException("Missing closing brace in \"" + s2 + "\"");
				}
				String resourceName = original.substring(i1 + 2, i2);
				String resourceVal = getString(resourceName);
				// A referenced key whose value is null is an error, not an empty replacement.
				if (resourceVal == null) {
					throw new IllegalStateException("Missing value for \"" + resourceName + "\" in \"" + original + "\"");
				}
				buf.append(original.substring(start, i1));
				buf.append(resourceVal);
				start = i2 + 1;
				i1 = original.indexOf("${", start);
			}
		} while (i1 != -1);
		buf.append(original.substring(start));
		return buf.toString();
	}

	/**
	 * The cache is consulted first; on a cache miss the bundle's getObject throws
	 * MissingResourceException for unknown keys.
	 */
	private Object getResource(ResourceBundle b, String key) {
		Object resource = cache.get(key);
		if (resource != null) {
			LOGGER.fine("ResourceMap cache hit for key: " + key);
			return (resource != NULL_RESOURCE) ? resource : null;
		} else {
			return b.getObject(key);
		}
	}

	/**
	 * HashMap.get cannot tell an absent key from a null value, so null is stored as NULL_RESOURCE
	 * and mapped back to null in getResource.
	 */
	private void putResource(String resourceName, Object resource) {
		cache.put(resourceName, (resource != null) ? resource : NULL_RESOURCE);
	}

}
