/*
 * Keeps a client session with a matching server. Each request is a URL built from baseURL, an
 * action fragment and parameters, wrapped in an IDAsyncDataFetcherContent tagged with a data ID,
 * and pushed onto the shared fetch queue with this controller as its delegate. Replies come back
 * to OnSucces or OnFail, which route by that tag, parse the JSON into the local user, friends or
 * message list, and notify the optional callback delegate. The user-creation reply is where the
 * session token is stored, apart from setSessionToken, and every other request returns false
 * without a session. A successful user creation chains a message-list request, and the delegate
 * hears matchControllerInitialized once both have succeeded, or early on a failure or when there
 * is no user to create.
 */
package velrolor.match;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherQueuePriority;
import velrolor.datafetch.IDAsyncDataFetcherQueue;
import velrolor.datafetch.IDDataController.IDDataControllerDataType;
import velrolor.datafetch.IDDataParser;
import velrolor.datafetch.IDDownloadDelegateI;
import velrolor.datafetch.IDParam;
import velrolor.datafetch.IDParam.IDParamRequestType;
import velrolor.datafetch.IDParam.IDParamType;
import velrolor.helpers.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class IDMatchController implements IDDownloadDelegateI
{
    //Parsers
    private IDDataParser userParser;   
    
    /**
     * Optional listener; every notification checks it for null first, so leaving it unset just
     * drops the events.
     */
    private IDMatchControllerDelegateI callbackDelegate;
    
    /**
     * Data IDs tag each queued request; OnSucces and OnFail compare content.getDataID() against
     * them to tell replies apart, so each must stay distinct.
     */
    private final String CREATE_USER = "Create_User";
    private final String USERS_FRIENDS = "Users_Friends";
    private final String SEND_MESSAGE = "Send_Message";
    private final String UPDATE_MESSAGE = "Update_Message";
    private final String LIST_OF_MESSAGES = "List_Of_Messages";
    private final String DELETE_MESSAGE = "Delete_Message";
    
    /**
     * Each action fragment starts with '&' and is appended straight after baseURL, so baseURL is
     * expected to already open the query string.
     */
    private final String ACTION_GET_MESSAGES = "&action=GET_MESSAGES";
    private final String ACTION_GET_ACTIVE_FRIENDS = "&action=GET_ACTIVE_FRIENDS";
    private final String ACTION_DELETE_MESSAGE = "&action=DELETE_MESSAGE";
    private final String ACTION_USER = "&action=USER";
    private final String ACTION_SEND_MESSAGE = "&action=SEND_MESSAGE";
    private final String ACTION_UPDATE_MESSAGE = "&action=UPDATE_MESSAGE";
    
    /**
     * Set by the CREATE_USER and LIST_OF_MESSAGES success branches and cleared together in
     * createOrUpdateLocalUser; matchControllerInitialized needs both true.
     */
    private boolean localUserInitialized = false;
    private boolean localUserMessagesInitialized = false;
    
    /**
     * getAllLocalUsersFriendsFromFriendIDs sends each network as its upper-case name, so Facebook
     * goes out as FACEBOOK.
     */
    public enum IDMatchControllerNetwork{Facebook,Twitter,LinkedIn};
    
    /**
     * Shared queue instance; every request built here names this controller as its delegate, so
     * results come back through OnSucces or OnFail.
     */
    private IDAsyncDataFetcherQueue dataFetcher = IDAsyncDataFetcherQueue.getInstance();
    
    /**
     * Starts empty and is sent as push_id when the user is created.
     */
    private String pushDeviceToken;
    /**
     * Empty until a CREATE_USER reply succeeds or setSessionToken is called; hasSession treats
     * empty and null alike as no session.
     */
    private String sessionToken;
    private String baseURL;
    
    /**
     * Created with empty fields, but the IDMatchLocalUser constructor replaces the user id with
     * the one persisted from an earlier login, and createOrUpdateLocalUser sends that id.
     */
    private IDMatchLocalUser local_user;
    
    /**
     * Replaced wholesale by each successful USERS_FRIENDS reply rather than refilled, so a list
     * taken earlier from getLocalUserFriends keeps the old entries.
     */
    private ArrayList<IDMatchFriend> localUserFriends;
    
    /**
     * Replaced wholesale by each successful LIST_OF_MESSAGES reply.
     */
    private ArrayList<IDMatchMessageChat> messagesChat;
    
    /**
     * Starts with no session and empty lists; nothing is sent until createOrUpdateLocalUser is
     * called.
     */
    public IDMatchController(String baseURL, IDDataParser thisUserParser) 
    {
        this.pushDeviceToken = "";
        this.sessionToken = "";
        this.baseURL = baseURL;
        
        // Used only for CREATE_USER replies, where OnSucces casts it to IDMResUserParser; any
        // other parser type throws ClassCastException on the first successful user reply.
        this.userParser = thisUserParser;
         
        local_user = new IDMatchLocalUser("", "", "", "", "", "");
        
        this.localUserFriends = new ArrayList<IDMatchFriend>();
        
        messagesChat = new ArrayList<IDMatchMessageChat>();
    }
    
    /**
     * Starts or restarts initialization. It clears both ready flags, then either reports the
     * controller initialized at once or queues a CREATE_USER request whose reply OnSucces handles.
     */
    public void createOrUpdateLocalUser()
    {
        this.localUserInitialized = false;
        this.localUserMessagesInitialized = false;
        
        pushDeviceToken.compareTo("");
        
        // When the user has neither a social network nor a user id, nothing is sent, yet the
        // delegate is still told that initialization ended.
        if( ( local_user.hasSocialNetwork() || local_user.hasUserId() ) == false )
        {
            //TODO: Tenemos que clickar un botón para inicar sesión porque sino lanzará el registro del usuario sin ningún id
            if( callbackDelegate != null )
            {
                callbackDelegate.matchControllerInitialized();
            }
        }
        else
        {
            
            StringBuilder sBuilder = new StringBuilder();
            
            try 
            {
                //Creamos la URL para crear un nuevo usuario con sus respectivos parametros
                sBuilder.append(this.baseURL);
                
                sBuilder.append( ACTION_USER );
                
                // Ids and the push token are appended unencoded. Only the nickname and picture URL
                // go through URLEncoder, which turns a space into '+', so "Ana Pérez" becomes
                // "Ana+P%C3%A9rez".
                sBuilder.append("&user_id=" + this.local_user.getUserId() );
                
                //Los nombres de las personas pueden tener espacios o también pueden tener codigo UTF otros,
                //ponemos en formato UTF8 para permitir el tráfiico de código extraño así como poder enviar espacios
                sBuilder.append("&nickname="+ URLEncoder.encode(this.local_user.getNickName(),"UTF-8") );
                
                sBuilder.append("&fb_id="+this.local_user.getFacebookId() );
                
                sBuilder.append("&twitter_id="+this.local_user.getTwitterId() );
                
                sBuilder.append("&linkedin_id="+this.local_user.getLinkedInId() );
                
                sBuilder.append("&push_id="+ this.pushDeviceToken );
                
                sBuilder.append("&pic_path="+ URLEncoder.encode(this.local_user.getPicUrl(),"UTF-8") );
            } 
            catch (UnsupportedEncodingException e) 
            {
                // Every Java platform must support UTF-8, so this catch is not expected to run.
                e.printStackTrace();
            }
            
            //Cargamos la Web a través del manager
            IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, CREATE_USER, AsyncDataFetcherQueuePriority.HIGH, this);
            // Queued at HIGH priority, like every request in this class.
            dataFetcher.push(content);        
        }        
    }
    
    /**
     * The return value reports only whether the request was queued; false means there was no
     * session and nothing was sent.
     */
    public boolean deleteMessage(String chat_id )
    {
        if( hasSession() == false )
            return false;
        
        StringBuilder sBuilder = new StringBuilder();
        
        //Creamos la URL con sus respectivos parametros
        sBuilder.append(this.baseURL);
        
        sBuilder.append( ACTION_DELETE_MESSAGE );
        
        sBuilder.append("&user_id=" + this.local_user.getUserId() );
        
        sBuilder.append("&token=" + this.sessionToken );
        
        sBuilder.append("&chat_id=" + chat_id );
        
        //Cargamos la Web a través del manager
        IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, DELETE_MESSAGE, AsyncDataFetcherQueuePriority.HIGH, this);
        dataFetcher.push(content);
        
        return true;
    }
    
    //Paramétros esperados
    //Los ids de los amigos
    //El network del cuál leer (Facebook, Twitter o LinkedIn)
    public boolean getAllLocalUsersFriendsFromFriendIDs(ArrayList<String> user_friend_ids, IDMatchControllerNetwork network) 
    {
        // Without a session nothing is queued and false is returned. Otherwise the ids go as one
        // POST parameter, and OnSucces replaces localUserFriends with the reply and calls
        // userFriendsReady.
        if( hasSession() == false )
            return false;
        
        StringBuilder sIds = new StringBuilder();    
        
        StringBuilder sBuilder = new StringBuilder();
        
        String sNetwork = "";
        // Every enum value is covered, so sNetwork is never left empty; a null network throws
        // NullPointerException at the switch.
        switch( network )
        {
            case Facebook:
                sNetwork = "FACEBOOK";
                break;
                
            case LinkedIn:
                sNetwork = "LINKEDIN";
                break;
                
            case Twitter:
                sNetwork = "TWITTER";
                break;
        }    
        
        //Creamos la URL con sus respectivos parametros
        sBuilder.append(this.baseURL);
        
        sBuilder.append( ACTION_GET_ACTIVE_FRIENDS );
        
        sBuilder.append("&token=" + this.sessionToken );
        
        sBuilder.append("&user_id=" + this.local_user.getUserId() );
        
        sBuilder.append("&network=" + sNetwork );
        
        //Recorremos los ids añadiendo una coma de separación
        for( int i = 0; i < user_friend_ids.size(); i++ )
        {
            // A comma goes only between ids: ["a","b","c"] becomes "a,b,c", and an empty list
            // sends an empty ids value.
            if( i == 0 )
            {
                sIds.append(user_friend_ids.get(i) );
            }
            else
            {
                sIds.append(","+ user_friend_ids.get(i) );
            }
        }
        
        ArrayList<IDParam> paramsList = new ArrayList<IDParam>();
        // The ids travel in the POST body, not in the URL, so a long friend list does not lengthen
        // the query string.
        paramsList.add(new IDParam( "ids", sIds.toString(), IDParamType.STRING, IDParamRequestType.POST ) );
        
        //Cargamos la Web a través del manager
        IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, USERS_FRIENDS, AsyncDataFetcherQueuePriority.HIGH, this, paramsList);
        dataFetcher.push(content);
        
        return true;
    }
    
    /**
     * Queues the message-list request. On success OnSucces stores the chats, calls messagesLoaded
     * and may complete initialization. OnSucces also calls this right after storing the token.
     */
    public boolean getActiveMessages()
    {
        if( hasSession() == false )
            return false;
        
        StringBuilder sBuilder = new StringBuilder();
        
        //Creamos la URL con sus respectivos parametros
        sBuilder.append(this.baseURL);
        
        sBuilder.append( ACTION_GET_MESSAGES );
        
        sBuilder.append("&user_id=" + this.local_user.getUserId() );
        
        sBuilder.append("&token=" + this.sessionToken );
        
        //Cargamos la Web a través del manager
        IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, LIST_OF_MESSAGES, AsyncDataFetcherQueuePriority.HIGH, this);
        dataFetcher.push(content);
        
        return true;
    }
    
    
    /**
     * Builds the same request as sendMessageToUserWithMessage, plus chat_id and the UPDATE_MESSAGE
     * action. It returns false without a session, or when the payload cannot be serialized, and
     * then nothing is queued; true means only that the request was queued.
     */
    public boolean updataMessageWithId(String chat_id, String msg, String to_id, int msg_type, Serializable payload, boolean send_push ) 
    {
        if( this.hasSession() == false )
            return false;
        
        try 
        {    
            // Serializing first means that a NotSerializableException, which is an IOException,
            // reaches the catch below before any request is built.
            String payloadEncoded = encodeObject(payload);
            
            StringBuilder sBuilder = new StringBuilder();
            
            //Creamos la URL con sus respectivos parametros
            sBuilder.append(this.baseURL);
            
            sBuilder.append( ACTION_UPDATE_MESSAGE );
            
            sBuilder.append("&user_id=" + this.local_user.getUserId() );
            
            sBuilder.append("&token=" + this.sessionToken );
            
            // from_id repeats user_id, so messages always go out as the local user.
            sBuilder.append("&from_id=" + this.local_user.getUserId() );
            
            sBuilder.append("&to_id=" + to_id );
            
            sBuilder.append("&msg_type=" + msg_type );
            
            //Los mensajes pueden tener espacios o también pueden tener codigo UTF otros,
            //ponemos en formato UTF8 para permitir el tráfiico de código extraño así como poder enviar espacios
            sBuilder.append("&msg="+ URLEncoder.encode( msg, "UTF-8" ) );
            
            sBuilder.append("&send_push="+ send_push );
            
            sBuilder.append("&chat_id="+ chat_id );
            
            ArrayList<IDParam> paramsList = new ArrayList<IDParam>();
            // The payload is Java-serialized, turned into Base64 text, then URL-encoded so that
            // the '+', '/' and '=' Base64 can produce survive form decoding; decodeObject reverses
            // the first two steps.
            paramsList.add(new IDParam( "payload", URLEncoder.encode( payloadEncoded, "UTF-8" ), IDParamType.STRING, IDParamRequestType.POST ) );
            
            //Cargamos la Web a través del manager
            IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, UPDATE_MESSAGE, AsyncDataFetcherQueuePriority.HIGH, this, paramsList );
            dataFetcher.push(content);
        } 
        catch ( IOException e) 
        {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    //Payload es un "Serializable"
    public boolean sendMessageToUserWithMessage( String msg, int msg_type, String to_id , Serializable payload, boolean send_push )
    {
        // Returns false without a session or when payload serialization fails. On true a
        // SEND_MESSAGE request is queued, with msg in the URL and the encoded payload as a POST
        // parameter. A null payload serializes as a null reference and decodes back to null.
        if( hasSession() == false )
            return false;
        
        try 
        {    
            String payloadEncoded = encodeObject(payload);
            
            StringBuilder sBuilder = new StringBuilder();
            
            //Creamos la URL con sus respectivos parametros
            sBuilder.append(this.baseURL);
            
            sBuilder.append( ACTION_SEND_MESSAGE );
            
            sBuilder.append("&user_id=" + this.local_user.getUserId() );
            
            sBuilder.append("&token=" + this.sessionToken );
            
            sBuilder.append("&from_id=" + this.local_user.getUserId() );
            
            sBuilder.append("&to_id=" + to_id );
            
            sBuilder.append("&msg_type=" + msg_type );
            
            //Los mensajes pueden tener espacios o también pueden tener codigo UTF otros,
            //ponemos en formato UTF8 para permitir el tráfiico de código extraño así como poder enviar espacios
            sBuilder.append("&msg="+ URLEncoder.encode( msg, "UTF-8" ) );
            
            sBuilder.append("&send_push="+ send_push );
            
            ArrayList<IDParam> paramsList = new ArrayList<IDParam>();
            paramsList.add(new IDParam( "payload", URLEncoder.encode( payloadEncoded, "UTF-8" ), IDParamType.STRING, IDParamRequestType.POST ) );
            
            //Cargamos la Web a través del manager
            IDAsyncDataFetcherContent content =  new IDAsyncDataFetcherContent(sBuilder.toString(), IDDataControllerDataType.JSON, SEND_MESSAGE, AsyncDataFetcherQueuePriority.HIGH, this, paramsList );
            dataFetcher.push(content);
        } 
        catch ( IOException e) 
        {
            e.printStackTrace();
            return false;
        }
            
        
        return true;
    }
    
    public ArrayList<IDMatchFriend> getLocalUserFriends() 
    {
        return localUserFriends;
    }

    /**
     * Keeps the given list itself; getUserById searches whichever list is stored here.
     */
    public void setLocalUserFriends(ArrayList<IDMatchFriend> local_user_friends_ids) 
    {
        this.localUserFriends = local_user_friends_ids;
    }

    public String getBaseURL() 
    {
        return baseURL;
    }

    public void setBaseURL(String baseURL) 
    {
        this.baseURL = baseURL;
    }

    public IDMatchLocalUser getLocalUser() 
    {
        return local_user;
    }

    /**
     * Every request reads its ids and profile from this user, so replace it before
     * createOrUpdateLocalUser if a different user is to be registered.
     */
    public void setLocalUser(IDMatchLocalUser local_user) 
    {
        this.local_user = local_user;
    }

    public String getSessionToken() 
    {
        return sessionToken;
    }

    /**
     * A non-empty token makes hasSession true, letting message and friend requests run without
     * createOrUpdateLocalUser.
     */
    public void setSessionToken(String sessionToken) 
    {
        this.sessionToken = sessionToken;
    }

    public IDMatchControllerDelegateI getCallbackDelegate() 
    {
        return callbackDelegate;
    }

    public void setCallbackDelegate(IDMatchControllerDelegateI callback) 
    {
        this.callbackDelegate = callback;
    }

    public ArrayList<IDMatchMessageChat> getMessagesChat() {
        return messagesChat;
    }

    public void setMessagesChat(ArrayList<IDMatchMessageChat> messagesChat) {
        this.messagesChat = messagesChat;
    }

    public String getPushDeviceToken() 
    {
        return pushDeviceToken;
    }        
    
    /**
     * Both null and the empty string the constructor starts with count as no session.
     */
    public boolean hasSession()
    {
        return this.sessionToken!=null&&
               this.sessionToken.compareTo("")!=0;
    }    
    
    /**
     * Linear search of localUserFriends. The argument is lower-cased but stored ids are compared
     * as they are, so "AB12" matches a friend stored as "ab12". Returns null when nothing matches,
     * and a null userId throws NullPointerException.
     */
    public IDMatchFriend getUserById( String userId )
    {
        for( IDMatchFriend f: this.localUserFriends )    
        {
            if( f.getUser_id().compareTo( userId.toLowerCase() ) == 0 )
                return f;
        }
        
        return null;
    }
    
    /**
     * Reverses encodeObject by decoding the Base64 text and reading one serialized object. It
     * throws ClassNotFoundException when that object's class is not on the local class path, and
     * the caller must cast the result.
     */
    public Object decodeObject(String str) throws IOException, ClassNotFoundException
    {
        byte [] objectArray = Base64Coder.decode( str );
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(objectArray));
        Object o = oi.readObject();
        oi.close();        
        return o;
    }
    
    /**
     * Serializes o into memory and returns the bytes as Base64 text; the stream is closed before
     * the bytes are read so that everything buffered is flushed into the array.
     */
    public String encodeObject(Serializable o) throws IOException
    {
        ByteArrayOutputStream bytes=new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        
        return new String( Base64Coder.encode(bytes.toByteArray()) );
    }
    
    /**
     * Routes each finished request by its data ID. For user, friends and message-list replies,
     * null data, a failed parse or an ok flag of false is dropped with no callback; update, delete
     * and send replies are not acted on here.
     */
    @SuppressWarnings("deprecation")
	@Override
	public void OnSucces( IDAsyncDataFetcherContent content ) 
	{
        if( content.getDataID().compareTo(CREATE_USER) == 0 )
        {
            //Procesamos el JSON de vuelta
            if( content.getFileData() != null )
            {
                // The bytes are decoded with the platform default charset before parsing.
                String data = new String( content.getFileData() );      
                boolean result = this.userParser.Parse(data);
                if( result == true )
                {
                    IDMUserRes idMUserRes = ((IDMResUserParser)this.userParser).getIdMatchRes();
                    
                    if( idMUserRes.getOk() == true )
                    {
                        // Only the first user is read; an ok reply with an empty user list would
                        // throw IndexOutOfBoundsException.
                        IDMUser user = idMUserRes.getUser().get(0);//Pillámos la primera posición porque enviamos solo un encoded
                        
                        //El usuario VelroLor devuelve un id
                        //Lo grabaremos para acceder a él directamente la siguiente vez que clicke un botón para login de ideal needs                                
                        this.local_user.setUserIdAndPersistIt( user.getId() );
                        
                        // The token must be stored before getActiveMessages below, which returns
                        // false without a session.
                        this.sessionToken = user.getToken();
                        
                        this.local_user.setPicUrl( user.getPic_path() );
                        this.local_user.setNickName( user.getNickname() );
                        this.local_user.setFacebookId( user.getFb_id() );
                        this.local_user.setTwitterId( user.getTwitter_id() );
                        this.local_user.setLinkedInId( user.getLinkedin_id() );
                        
                        //Pedimos nuestros mensajes
                        this.getActiveMessages();
                        
                        //Informamos del proceso
                        if( callbackDelegate != null )
                        {
                            callbackDelegate.localUserReady();//El usuario local está listo
                        }                               
                        
                        //Específicamos que éste pedazo de datos ha ido ok
                        this.localUserInitialized = true;
                        
                        // Reports initialization only when the message flag is also true;
                        // otherwise the later message-list reply makes this call.
                        this.matchControllerInitialized();
                    }
                }
            }
        }
        else if( content.getDataID().compareTo(USERS_FRIENDS) == 0 )
        {
            //Procesamos el JSON de vuelta
            if( content.getFileData() != null )
            {
                String data = new String( content.getFileData() );    
                
                // A new parser is built for each reply, unlike the user parser that is kept for
                // reuse.
                IDMatchFriendParser idMatchFriendParser = new IDMatchFriendParser();
                boolean result = idMatchFriendParser.Parse(data);
                if( result == true )
                {
                    IDMatchFriendRes idmFriendRes = idMatchFriendParser.getIdMatchRes();
                    
                    if( idmFriendRes.getOk() == true )
                    {
                        
                        this.localUserFriends = idmFriendRes.getUsers();
                        
                        //Informamos del proceso
                        if( callbackDelegate != null )
                        {
                            callbackDelegate.userFriendsReady();//Hemos recibido nuestros amigos autorizados por la autentificación de la red social.
                        }
                    }
                }
            }    
        }
        else if( content.getDataID().compareTo(UPDATE_MESSAGE) == 0 )
        {
            //Aquí tendríamos que retocar la UI, viejo pedazo de tronco
        }
        else if( content.getDataID().compareTo(DELETE_MESSAGE) == 0 )
        {
            
        }
        else if( content.getDataID().compareTo(LIST_OF_MESSAGES) == 0 )
        {
            //Procesamos el JSON de vuelta
            if( content.getFileData() != null )
            {
                String data = new String( content.getFileData() );    
                
                IDMatchMessageChatParser idMatchMessageChatParser = new IDMatchMessageChatParser();
                boolean result = idMatchMessageChatParser.Parse(data);
                if( result == true )
                {
                    IDMatchMessageChatRes idmRes = idMatchMessageChatParser.getIdMatchRes();
                    
                    if( idmRes.getOk() == true )
                    {
                        // Later successful refreshes through getActiveMessages also reach
                        // matchControllerInitialized below, so the delegate hears it again each
                        // time both flags are still true.
                        this.messagesChat = idmRes.getChat();
                        
                        //Informamos del proceso
                        if( callbackDelegate != null )
                        {
                            callbackDelegate.messagesLoaded();//Hemos recibido nuestros mensajes
                        }
                        
                        //Específicamos que éste pedazo de datos ha ido ok
                        this.localUserMessagesInitialized = true;
                        
                        //Enviamos
                        this.matchControllerInitialized();
                    }
                }
            }            
        }
        else if( content.getDataID().compareTo(SEND_MESSAGE) == 0 )
        {
            
        }
	}
    
    /**
     * Calls the delegate's matchControllerInitialized only when the user and a message list have
     * both succeeded since the last createOrUpdateLocalUser.
     */
    public void matchControllerInitialized()
    {
        if( this.localUserInitialized == true &&
            this.localUserMessagesInitialized == true &&
            this.callbackDelegate != null
          )
        {
            this.callbackDelegate.matchControllerInitialized();
        }
    }
	
	/**
	 * Because && binds tighter than ||, a failed CREATE_USER always ends initialization, while a
	 * failed LIST_OF_MESSAGES ends it only before messages have loaded; other failures are
	 * ignored.
	 */
	@Override
	public void OnFail( IDAsyncDataFetcherContent content ) 
	{
        //A failed user or first message list still ends the initialization, as a start without a user does
        if( callbackDelegate != null && ( content.getDataID().compareTo(CREATE_USER) == 0 || content.getDataID().compareTo(LIST_OF_MESSAGES) == 0 && !this.localUserMessagesInitialized ) )
        {
            callbackDelegate.matchControllerInitialized();
        }
	}

	/**
	 * Progress reports are ignored; only completion is handled.
	 */
	@Override
	public void onProgressUpdate( IDAsyncDataFetcherContent content, int progress, String rateString ) 
	{
		
	}
}
