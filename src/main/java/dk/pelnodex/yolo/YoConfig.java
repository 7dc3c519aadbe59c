package dk.pelnodex.yolo;

/**
 * Service constants. The server address is the system property "yolo.server" (the same one
 * json.DataFetcherYO reads for its BASEURL), by default the production address.
 */
public class YoConfig {

    private static final String SERVER = System.getProperty("yolo.server", "https://service.example/api");

    // Ends with "/" so that service names can be appended, e.g. API_URL + "idm".
    public static final String API_URL = SERVER + "/";

    public static final String APPID = "YOUR_APP_ID";

    public static final String GUID = "YOUR_APP_GUID";

    public static final char[] PASSWORD = "YOUR_APP_PASSWORD".toCharArray();

    // Image base URL used when no configuration has been fetched; the image id is appended.
    public static final String CORE_BLOB_URL = API_URL + "images/";
}
