package velrolor.datafetch;

/**
 * A named request value, with how it is written into a JSON body and where it is sent.
 */
public class IDParam
{
    public static enum IDParamType
    {
        STRING,
        INT,
        FLOAT,
        DOUBLE,
        BOOL,
        JSON
    }

    /**
     * GET values go into the url, POST and BOTH values into the body, HEADER values are headers.
     */
    public static enum IDParamRequestType
    {
        GET,
        POST,
        BOTH,
        HEADER
    }

    private String name;
    private Object value;
    private IDParamType idParamType;
    private IDParamRequestType idParamRequestType;

    public IDParam(String name, Object value, IDParamType idParamType, IDParamRequestType idParamRequestType)
    {
        this.name = name;
        this.value = value;
        this.idParamType = idParamType;
        this.idParamRequestType = idParamRequestType;
    }

    public String getName()
    {
        return this.name;
    }

    public Object getValue()
    {
        return this.value;
    }

    public String getStringValue()
    {
        return String.valueOf(this.value);
    }

    public IDParamType getIdParamType()
    {
        return this.idParamType;
    }

    public IDParamRequestType getIdParamRequestType()
    {
        return this.idParamRequestType;
    }
}
