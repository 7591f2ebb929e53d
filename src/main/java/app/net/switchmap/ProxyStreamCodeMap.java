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
	public static final int[] $SwitchMap$java$net$Proxy$Type = new int[Proxy.Type.values().length];
	
	public static final int[] $SwitchMap$app$net$http2$ErrorCode;
	
	static {
		$SwitchMap$java$net$Proxy$Type[Proxy.Type.DIRECT.ordinal()] = 1;
		$SwitchMap$java$net$Proxy$Type[Proxy.Type.HTTP.ordinal()] = 2;
		// Sized from values() so every ordinal is in range; unlisted codes stay 0.
		$SwitchMap$app$net$http2$ErrorCode = new int[ErrorCode.values().length];
		$SwitchMap$app$net$http2$ErrorCode[ErrorCode.REFUSED_STREAM.ordinal()] = 1;
		$SwitchMap$app$net$http2$ErrorCode[ErrorCode.CANCEL.ordinal()] = 2;
	}

}
