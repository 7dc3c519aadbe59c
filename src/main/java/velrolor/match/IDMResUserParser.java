/*
 * Parses a JSON reply text by taking its "idMatchRes" object and building an IDMUserRes from it,
 * which getIdMatchRes then returns; only the String form does any work.
 */
package velrolor.match;

import velrolor.datafetch.IDDataParser;

import java.io.InputStream;

import org.json.JSONObject;

public class IDMResUserParser implements IDDataParser
{
    private IDMUserRes IdMatchRes;

    public IDMUserRes getIdMatchRes()
    {
        return IdMatchRes;
    }

    @Override
    public boolean Parse(String JSONObject)
    {
        JSONObject res;
        // Malformed JSON, a missing "idMatchRes" key or any exception thrown while building
        // IDMUserRes ends here, so Parse returns false and the field keeps its earlier value.
        try
        {
            res = new JSONObject( JSONObject );
            JSONObject idMatchResObject = res.getJSONObject("idMatchRes");
            this.IdMatchRes = new IDMUserRes( idMatchResObject );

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
