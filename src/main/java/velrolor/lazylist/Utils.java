package velrolor.lazylist;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies in 1 KB chunks until end of stream. Neither stream is closed, and an error is logged
	 * and thrown on, so a partial copy never passes for a whole one.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		try
		{
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){ ex.printStackTrace(); throw ex;}
	}
}
