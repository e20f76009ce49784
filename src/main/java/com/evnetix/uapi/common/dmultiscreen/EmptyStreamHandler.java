/*
 * A URL stream handler whose openConnection always returns null instead of a connection.
 */
package com.evnetix.uapi.common.dmultiscreen;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class EmptyStreamHandler extends URLStreamHandler
{

	@Override
	protected URLConnection openConnection(URL url) throws IOException
	{
		return null;
	}
}
