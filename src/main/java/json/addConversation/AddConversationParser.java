/*
 * Keeps one AddConversation and converts it to and from JSON with Gson, reading from a string, an
 * input stream or a file, and writing to a string or a file. The readers replace the field and
 * return true, while any exception is printed and turned into false, or into null from
 * ToJsonString. Callers therefore check return values instead of catching exceptions, and they
 * read the result through getAddConversation.
 */
package json.addConversation;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import velrolor.datafetch.IDDataParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AddConversationParser implements IDDataParser {

    private AddConversation addConversation = null;

    public AddConversationParser(){
    }

    public AddConversation getAddConversation() {
        return addConversation;
    }
    public void setAddConversation(AddConversation addConversation) {
        this.addConversation = addConversation;
    }

    @Override
    public boolean Parse(String dataString) {

        try {

            Gson gson = new Gson();
            // If fromJson throws, the assignment never happens and the previous value stays; Gson
            // yields null for a null or empty string, which still returns true.
            addConversation = gson.fromJson(dataString, AddConversation.class);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean Parse(InputStream dataStream) {
        try {

            InputStreamReader inputStreamReader = new InputStreamReader(dataStream);
            JsonReader reader = new JsonReader(inputStreamReader);
            Gson gson = new Gson();
            addConversation = gson.fromJson(reader, AddConversation.class);

            // The caller's stream is closed here, but only after a successful parse; if close
            // throws, addConversation already holds the new value even though false is returned.
            dataStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean ReadFromFile(String filename) {

        try {

            File file = new File(filename);

            // A missing file returns false and leaves addConversation unchanged.
            if(file.exists()) {

                FileReader fileReader = new FileReader(filename);
                JsonReader reader = new JsonReader(fileReader);
                Gson gson = new Gson();
                addConversation = gson.fromJson(reader, AddConversation.class);
                fileReader.close();

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String ToJsonString() {

        try {
            Gson gson = new Gson();
            // A null addConversation serialises to the text null rather than producing a null
            // return.
            return gson.toJson(addConversation);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any failure, Gson's included, returns false; the file is closed either way.
     */
    @Override
    public boolean WriteToFile(String filename) {

        // FileWriter creates or truncates the file before Gson writes anything, so a write that
        // throws partway can leave the file empty or partly written.
        try (JsonWriter jsonWriter= new JsonWriter(new FileWriter(filename))) {
            Gson gson = new Gson();
            gson.toJson(addConversation, AddConversation.class, jsonWriter);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
