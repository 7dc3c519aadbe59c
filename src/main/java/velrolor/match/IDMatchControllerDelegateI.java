package velrolor.match;

/**
 * Told by IDMatchController when each part of its data is ready.
 */
public interface IDMatchControllerDelegateI
{
    void matchControllerInitialized();

    void localUserReady();

    void userFriendsReady();

    void messagesLoaded();
}
