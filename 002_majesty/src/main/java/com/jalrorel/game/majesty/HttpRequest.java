/*
 * Adds HTTP-specific operations to SizedStream: setting the request method and request headers,
 * and reading the response status code.
 */
package com.jalrorel.game.majesty;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpRequest extends SizedStream {
   void setRequestMethod(String method) throws ProtocolException;

   void setRequestProperty(String key, String value);

   int getResponseCode() throws IOException;
}
