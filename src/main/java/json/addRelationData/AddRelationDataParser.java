/*
 * Reads and writes one AddRelationData object with Gson, held in a single field that the getter
 * and setter also reach. Each of the three read paths (JSON string, input stream, file) replaces
 * that field on success, and ToJsonString and WriteToFile serialize whatever it holds when called,
 * so the last successful read or set wins. No method throws: failures print a stack trace and come
 * back as false, or null from ToJsonString.
 */
package json.addRelationData;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Provides tools to parse a JSON response for user relations.
 */

public class AddRelationDataParser implements IDDataParser{

    private AddRelationData addRelationData;

    public AddRelationData getAddRelationData() {
        return addRelationData;
    }

    public void setAddRelationData(AddRelationData addRelationData) {
        this.addRelationData = addRelationData;
    }

    @Override
    public boolean Parse(String json) {
        try {
            Gson gson = new Gson();
            // The field is assigned only after fromJson returns, so malformed JSON leaves the
            // earlier value in place while the method returns false.
            addRelationData = gson.fromJson(json, AddRelationData.class);
            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean Parse(InputStream stream) {
        try {
            // No charset is given, so the bytes are decoded with the platform default charset.
            InputStreamReader streamReader = new InputStreamReader(stream);
            JsonReader reader = new JsonReader(streamReader);
            Gson gson = new Gson();
            addRelationData = gson.fromJson(reader, AddRelationData.class);
            // Reached only after a successful parse; the caller's stream is closed here and can't
            // be read again.
            stream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean ReadFromFile(String path) {
        try {
            File file = new File(path);
            // A missing path returns false without a stack trace, while read or parse errors
            // return false after printing one.
            if(!file.exists())
                return false;
            FileReader fileReader = new FileReader(path);
            JsonReader reader = new JsonReader(fileReader);
            Gson gson = new Gson();
            addRelationData = gson.fromJson(reader, AddRelationData.class);
            fileReader.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public String ToJsonString() {
        try {
            Gson gson = new Gson();
            // A null field serializes to the text "null" rather than making this method return
            // null.
            return gson.toJson(addRelationData);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean WriteToFile(String path) {
        // Any failure, Gson's included, returns false; the writer is closed either way.
        try (JsonWriter writer = new JsonWriter(new FileWriter(path))) {
            Gson gson = new Gson();
            gson.toJson(addRelationData, AddRelationData.class, writer);
            return true;
        } catch ( Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
