package com.u.securekeys;

import java.util.HashMap;

/**
 * Class maintains the final map where the key is the hash of the key
 * and the values are obfuscated values for the corresponding keys.
 */
final class ProcessedMap {

	/**
	 * Builds a new map on every call, so a caller may change it without affecting later calls. The
	 * raw return type leaves entries unchecked for callers.
	 */
	static public final HashMap retrieve() {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("8952f8463a64ff0fbede9ee47138a14c1a68ef1c4550c4b37eda8cf5c0aa68e0", "IZQ8BwbvMLXADyFnM/dwGQCer7pW9Bal0cObtDIznwLt4qqQ2d9+eZW8vbCmuL+W");
		resultMap.put("b41f330173525dbb89db211fa563c5747c2792fc206a588ecb4d24cfe1ac58cc", "IZQ0AeehWCQNHrXtW/ncYUktHe9/VMQATXqm61XjAcwGhzamJJVbeAKqsdacZ16u");
		resultMap.put("5b1824ccbd67d3951d2aca761f2d0635948a404d033233f1643c74df254408ae", "IZQ2IabcCEZWQmBfC/gkKClgHJPAVN/QOiI7yxupxS/SmocLrtTiCzZgbihqjINl");
		return resultMap;
	}
}
