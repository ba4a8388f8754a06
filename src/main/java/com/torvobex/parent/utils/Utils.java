/*
 * Copies everything from an input stream to an output stream in 1024-byte chunks until read
 * reports end of stream.
 */
package com.torvobex.parent.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              // Only count bytes are written, so a short final read is not padded. Any exception
              // ends the copy silently, and neither stream is closed here.
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
