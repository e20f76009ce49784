/*
 * Null-safe string helpers, mainly for unwrapping JSON-encoded JavaScript results.
 */
package com.evnetix.uapi.common.dmultiscreen;

public final class StringUtils
{

	public static final String sanitizeValue(String value)
	{
		value = stripQuotes(value);

		if ("null".equals(value) || "undefined".equals(value))
			value = "";

		return value;
	}

	public static final String emptyIfBlank(String value)
	{
		return StringUtils.isEmpty(value) ? "" : value;
	}

	private static final String stripQuotes(String value)
	{
		// Null becomes "", then one leading and one trailing quote are removed and each \" becomes
		// a plain quote. Example: "say \"hi\"" becomes say "hi".
		return emptyIfBlank(value)
				.replaceAll("^\"", "")
				.replaceAll("\"$", "")
				.replaceAll("\\\\\"", "\"");
	}

	public static final boolean isEmpty(String value)
	{
		return (value == null || "".equals(value));
	}

	public static final boolean isNotEmpty(String value)
	{
		return !isEmpty(value);
	}
}
