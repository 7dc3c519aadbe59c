package velrolor.match;

import velrolor.datafetch.IDDataPersister;

public class IDMatchLocalUser extends IDMatchUser 
{
    private static final long serialVersionUID = 3051905432728475107L;

    
    private String IDEAL_MATCH_ID_KEY = "fenbeRen_fenbeRenId_Key";
    
    private String DEVICE_TOKEN_KEY = "fenbeRen_deviceToken_Key";
    
    private String deviveToken;

	public IDMatchLocalUser( String userId, 
	                         String userNickName, 
	                         String userFacebookId, 
	                         String userTwitterId, 
	                         String userLinkedInId,	                         
	                         String picUrl) 
	{
		super(userId, userNickName, userFacebookId, userTwitterId, userLinkedInId, picUrl);
		
        //El Ultimo ID para logearnos
        setUserId( IDDataPersister.getFromSharedPreferences(IDEAL_MATCH_ID_KEY) );
        
        //Último device token que hemos registrado para acceder a velrolor
        this.deviveToken = IDDataPersister.getFromSharedPreferences(DEVICE_TOKEN_KEY);
	}
	
	//Persist the user id locally for
	//direct access to velrolor when logging in again.
    public void setUserIdAndPersistIt( String user_id )
    {
        super.setUserId(user_id);
        
        //Guardamos en persistencia de datos para acceder más rápido la siguiente vez que se loguee
        IDDataPersister.saveToSharedPreferences(IDEAL_MATCH_ID_KEY, user_id );
    }
    
    public void setDeviceTokenAndPersistIt( String thisDeviveToken )
    {
        this.deviveToken = thisDeviveToken;
        
        //Guardamos en persistencia de datos para acceder más rápido la siguiente vez que se loguee
        IDDataPersister.saveToSharedPreferences(DEVICE_TOKEN_KEY, thisDeviveToken );
    }
    
    public String getDeviveToken()
    {
        return this.deviveToken;
    }
}
