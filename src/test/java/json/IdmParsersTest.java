/*
 * Each idm parser is checked the same way: it parses a reply, writes it to a file, and a fresh
 * instance reads that file back and writes it again. Replies are written as lenient JSON and
 * normalised through Gson. res wraps the data fields in an idMatchRes object that always carries
 * errCode 2 and errMsg 'no'. Both written files must equal the original as JSON trees, so a field
 * dropped or changed on any of the steps fails the check under the parser's class name.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import json.addConversation.AddConversationParser;
import json.addRelationData.AddRelationDataParser;
import json.configuration.ConfigurationParser;
import json.conversationRead.ConversationReadParser;
import json.conversations.ConversationsParser;
import json.getActiveFriends.GetActiveFriendsParser;
import json.getBundle.GetBundleParser;
import json.getBundles.GetBundlesParser;
import json.getConversation.GetConversationParser;
import json.getRelatedUsers.GetRelatedUsersParser;
import json.getUser.GetUserParser;
import json.sendBundle.SendBundleParser;
import json.shared.IdMatchResParser;
import json.updateBundle.UpdateBundleParser;
import json.uploadImage.UploadImageParser;
import velrolor.datafetch.IDDataParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each idm parser parses its reply, writes it to a file and reads it back, every field kept. */
public class IdmParsersTest {

    /**
     * Every user field holds a non-empty or non-zero value, so a field lost on write or read
     * changes the compared tree.
     */
    private static final String USERS = "users:[{userId:'u',twitterId:'t',relationType:2,picPath:'p',nickname:'n',linkedinId:'l',fbId:'f',badge:1,lastRead:'r',lastReadUnix:5}]";
    private static final String MESSAGES = "messages:[{id:'00000000-0000-0000-0000-000000000001',userId:'u',type:1,msg:'m',imgId:'i'}]";
    /**
     * One empty object, so the bundle parsers are only checked to keep an empty entry in the
     * array.
     */
    private static final String BUNDLE = "bundle:[{}]";

    /**
     * JUnit creates fresh files here for each test and removes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachParserParsesWritesAndReadsBack() throws Exception {
        check(new AddConversationParser(), res(MESSAGES));
        // AddRelationDataParser and IdMatchResParser take their object bare, without the
        // idMatchRes wrapper that res adds.
        check(new AddRelationDataParser(), "{addRelations:[{userId:'u',relationType:1}]}");
        // res(null) yields only the wrapper, {idMatchRes:{errCode:2,errMsg:'no'}}, so these
        // parsers are checked on the error fields alone.
        check(new ConfigurationParser(), res(null));
        check(new ConversationReadParser(), res(null));
        check(new ConversationsParser(), res(MESSAGES));
        check(new GetActiveFriendsParser(), res(USERS));
        check(new GetBundleParser(), res(BUNDLE));
        check(new GetBundlesParser(), res(BUNDLE));
        check(new GetConversationParser(), res(MESSAGES));
        check(new GetRelatedUsersParser(), res(USERS));
        check(new GetUserParser(), res(USERS));
        check(new SendBundleParser(), res(BUNDLE));
        check(new UpdateBundleParser(), res(BUNDLE));
        check(new UploadImageParser(), res("imgId:'i.jpg'"));
        check(new IdMatchResParser(), "{errCode:2,errMsg:'no'}");
    }

    /**
     * Example: res("imgId:'i.jpg'") gives {idMatchRes:{errCode:2,errMsg:'no',imgId:'i.jpg'}}; the
     * comma is added only when data is present.
     */
    private static String res(String data) {
        return "{idMatchRes:{errCode:2,errMsg:'no'" + (data == null ? "" : "," + data) + "}}";
    }

    /** json is lenient JSON; the parser gets it strict. */
    private void check(IDDataParser parser, String json) throws Exception {
        String name = parser.getClass().getSimpleName();
        // parseString accepts unquoted keys and single quotes, and toString prints the tree as
        // strict JSON.
        JsonElement expected = JsonParser.parseString(json);
        assertTrue(name, parser.Parse(expected.toString()));
        File written = tmp.newFile(), rewritten = tmp.newFile();
        assertTrue(name, parser.WriteToFile(written.getPath()));
        // JsonElement equality compares trees, so key order and whitespace in the written file do
        // not matter.
        assertEquals(name, expected, JsonParser.parseString(Files.readString(written.toPath(), StandardCharsets.UTF_8)));
        // A new instance built through the no-argument constructor holds nothing from the first
        // parse, so its state can come only from the file. Each parser therefore needs a public
        // no-argument constructor.
        IDDataParser reader = parser.getClass().getDeclaredConstructor().newInstance();
        assertTrue(name, reader.ReadFromFile(written.getPath()));
        // Writing the re-read state proves that ReadFromFile restored every field and did not just
        // return true.
        assertTrue(name, reader.WriteToFile(rewritten.getPath()));
        assertEquals(name, expected, JsonParser.parseString(Files.readString(rewritten.toPath(), StandardCharsets.UTF_8)));
    }
}
