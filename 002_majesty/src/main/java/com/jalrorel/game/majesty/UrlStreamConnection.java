/*
 * Adapts a java.net.URLConnection to StreamConnection by wrapping the connection's own input and
 * output streams in Data streams each time one is opened.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

class UrlStreamConnection implements StreamConnection {
   protected URLConnection connection = null;

   protected UrlStreamConnection(URLConnection connection) {
      this.connection = connection;
   }

   @Override
   public DataOutputStream openDataOutput() throws IOException {
      return new DataOutputStream(this.openOutputStream());
   }

   @Override
   public DataInputStream openDataInput() throws IOException {
      return new DataInputStream(this.openInputStream());
   }

   public InputStream openInputStream() throws IOException {
      return this.connection.getInputStream();
   }

   public OutputStream openOutputStream() throws IOException {
      return this.connection.getOutputStream();
   }

   /**
    * This does nothing, so the caller must close the streams it opens.
    */
   @Override
   public void close() {
   }
}
