/*
 * Wraps a SourceDocument's stream as an InputStream that copies every byte read into a buffer, so
 * the content can be read again afterwards through getReader. A document whose known size is at
 * least 1,048,576 bytes is buffered in a temporary file; smaller ones, and those of unknown size
 * (-1), stay in memory. Read through the wrapper first, then call close to flush the buffer, then
 * use getReader or getSize; cleanup deletes the temporary file.
 */
package com.ibm.hcls.sdg.source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class StreamWrapper extends InputStream {
	private final static long MEMORY_FILE_SIZE=1024*1024;
	private final static String TEMP_FILE_PREFIX="__dap_temp";
	private final static String TEMP_FILE_SUFFIX=".xml";
	InputStream inputStream = null;
	OutputStream charBuffer = null;
	long inputStreamSize = -1;
	File tempBufFile = null;

   public StreamWrapper(SourceDocument doc) throws Exception {
	   inputStream = doc.getInputStream();
	   inputStreamSize = doc.getSize();
	   // Example: a 2,000,000-byte file goes to a temporary file, while a database document
	   // reports size -1 and so is kept in memory.
	   if(inputStreamSize >= MEMORY_FILE_SIZE){
		   tempBufFile= File.createTempFile(TEMP_FILE_PREFIX+ new Date().getTime(), TEMP_FILE_SUFFIX);
		   // Removes the file at JVM exit if cleanup is never called.
		   tempBufFile.deleteOnExit();
		   charBuffer = new FileOutputStream(tempBufFile);
	   }else{
		   charBuffer = new ByteArrayOutputStream();
	   }
   }
   public void cleanup(){
	   if(tempBufFile != null){
		   tempBufFile.delete();
		   tempBufFile = null;
	   }
	   if(charBuffer != null){
		   charBuffer = null;
	   }
   }
   public void close() {
      try{
          if(charBuffer != null){ charBuffer.flush(); charBuffer.close();}
          if (inputStream != null ){
        	  inputStream.close();
        	  inputStream = null;
          }
      } catch(IOException e){
      }
   }

	public int read() throws IOException {
		int c = inputStream.read();
		if (c != -1)
			charBuffer.write(c);
		return c;
	}

	public int read(byte b[], int off, int len) throws IOException {
		int nread = inputStream.read(b, off, len);

		if (nread > 0)
			charBuffer.write(b, off, nread);

		return nread;
	}

   public InputStream getReader()
	         throws Exception
   {
	  InputStream is = null;
      if(charBuffer instanceof ByteArrayOutputStream)
    	  is = new ByteArrayInputStream(((ByteArrayOutputStream)charBuffer).toByteArray());
      else
    	  is = new FileInputStream(tempBufFile);
      return is;
   }

   public long getSize(){
	   if(charBuffer instanceof ByteArrayOutputStream)
		   return ((ByteArrayOutputStream)charBuffer).toByteArray().length;
	   else
		   return tempBufFile.length();
   }
}
