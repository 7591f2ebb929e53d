package app.tokenizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple {@link ResourceProvider} implementation that wraps another provider and prepends a
 * directory name to the file names that are requested.
 */
public final class PrefixedResourceProvider implements ResourceProvider {
	private final ResourceProvider delegate;
	private final String prefix;

	/**
	 * Creates a wrapping provider that prefixes the paths to the given resource provider.
	 *
	 * @param prefix		the path to prepend. Note that this is not checked to avoid string
	 *                      concatenation of the path and file name and thus must include the
	 *                      separator.
	 * @param delegate	  the actual resource provider to use.
	 */
	public PrefixedResourceProvider(String prefix, ResourceProvider delegate) {
		this.delegate = delegate;
		this.prefix = prefix;
	}

	@Override
	public InputStream openStream(String path) throws IOException {
		// Plain concatenation: prefix "dict/" and path "a.bin" open "dict/a.bin". A prefix without
		// its trailing separator yields "dicta.bin".
		return delegate.openStream(prefix + path);
	}
}
