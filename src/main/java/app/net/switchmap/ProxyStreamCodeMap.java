package app.net.switchmap;

import okhttp3.internal.http2.ErrorCode;
import java.net.Proxy;

/**
 * Switch lookup tables that map proxy types and stream error codes to case numbers.
 */
public final class ProxyStreamCodeMap {
	
	/**
	 * Indexed by ordinal; types not set here, such as SOCKS, stay 0, meaning no case.
	 */
	public static final int[] PROXY_TYPE_CASES = new int[Proxy.Type.values().length];
	
	public static final int[] ERROR_CODE_CASES;
	
	static {
		PROXY_TYPE_CASES[Proxy.Type.DIRECT.ordinal()] = 1;
		PROXY_TYPE_CASES[Proxy.Type.HTTP.ordinal()] = 2;
		// Sized from values() so every ordinal is in range; unlisted codes stay 0.
		ERROR_CODE_CASES = new int[ErrorCode.values().length];
		ERROR_CODE_CASES[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
		ERROR_CODE_CASES[ErrorCode.CANCEL.ordinal()] = 2;
	}

}
