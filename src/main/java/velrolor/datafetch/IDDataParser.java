package velrolor.datafetch;

import java.io.InputStream;

/**
 * Reads a reply into the parser's model, from text, a stream or a file, and writes it to a file.
 * Each method returns false when it fails.
 */
public interface IDDataParser
{
    boolean Parse(String data);

    boolean Parse(InputStream input);

    boolean ReadFromFile(String filePath);

    boolean WriteToFile(String filePath);
}
