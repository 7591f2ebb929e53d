package app.tokenizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements {@link ResourceProvider} to be able to load resources from the class loader
 * (putting files on classpath)
 */
public final class ClassLoaderResourceProvider implements ResourceProvider {
	/**
	 * Resources are resolved by absolute classpath name through this loader.
	 */
	private final ClassLoader classLoader;

	public ClassLoaderResourceProvider(Class<?> anchor) {
		this(anchor.getClassLoader());
	}

	public ClassLoaderResourceProvider(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	@Override
	public InputStream openStream(String path) throws IOException {
		// A missing resource is reported as an IOException, so callers never receive null.
		InputStream stream = classLoader.getResourceAsStream(path);
		if (stream == null) {
			throw new IOException("Classpath resource not found: " + path);
		} else {
			return stream;
		}
	}
}
