/*
 * Turns a message-list reply into an IDMatchMessageChatRes, which the controller reads through
 * getIdMatchRes after Parse returns true. Only the String form parses; the stream and file methods
 * return false.
 */
package velrolor.match;

import velrolor.datafetch.IDDataParser;

import java.io.InputStream;

import org.json.JSONObject;

public class IDMatchMessageChatParser implements IDDataParser
{
    private IDMatchMessageChatRes IdMatchRes;
    
    public IDMatchMessageChatParser()
    {

    }
    
    public IDMatchMessageChatRes getIdMatchRes()
    {
        return IdMatchRes;
    }

    public void setIdMatchRes(IDMatchMessageChatRes idMatchRes)
    {
        IdMatchRes = idMatchRes;
    }

    @Override
    public boolean Parse(String JSONObject)
    {
        JSONObject res;
        try
        {
            // Text that is not valid JSON throws here, and Parse returns false.
            res = new JSONObject( JSONObject );
            
            JSONObject idMatchResObject = null;
            // A missing idMatchRes key is swallowed here, so IDMatchMessageChatRes receives null,
            // and whether Parse still succeeds depends on how that constructor handles null.
            try
            {
                idMatchResObject = res.getJSONObject("idMatchRes");    
            }  
            catch( Exception e )
            {
                
            }
            
            this.IdMatchRes = new IDMatchMessageChatRes( idMatchResObject );
            
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return false;
    }
    
    @Override
    public boolean Parse(InputStream ins)
    {
       return false;
    }

    @Override
    public boolean ReadFromFile(String fileNameToRead)
    {
        return false;
    }

    @Override
    public boolean WriteToFile(String fileNameToRead)
    {
        return false;
    }    
}
