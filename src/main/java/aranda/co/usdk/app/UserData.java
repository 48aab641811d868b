/*
 * Holds the signed-in client and the anonymous, anonymous-list and anonymous-search flags in
 * static fields behind a lazily created instance. WelcomeInitial writes the flags from
 * configuration and anonymous access, and Welcome reads them to choose its next screen.
 */
package aranda.co.usdk.app;

import aranda.co.usdk.entities.Client;

public class UserData {

    private static UserData userData;
    private static String id = "";
    private static Client client;
    /**
     * The flags are boxed Booleans that start false, and every instance sees the same values.
     */
    private static Boolean isAnonymous = false;
    private static Boolean isAnonymousList = false;
    private static Boolean isAnonymousSearch = false;

    protected UserData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        UserData.id = id;
    }

    public void setClient(Client client) {
        UserData.client = client;
        // The id follows the client: a client copies its id, and null resets it to "".
        if (UserData.client != null)
            id = UserData.client.id;
        else
            id = "";
    }

    public static UserData getInstance() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    /**
     * The client must be set first, because the name is read straight from its firstName.
     */
    public String getName() {
        return client.firstName;
    }

    public Client getClient() {
        return client;
    }

    public Boolean getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(Boolean isAnonymous) {
        UserData.isAnonymous = isAnonymous;
    }

    public Boolean getIsAnonymousList() {
        return isAnonymousList;
    }

    public void setIsAnonymousList(Boolean isAnonymousList) {
        UserData.isAnonymousList = isAnonymousList;
    }

    public Boolean getIsAnonymousSearch() {
        return isAnonymousSearch;
    }

    public void setIsAnonymousSearch(Boolean isAnonymousSearch) {
        UserData.isAnonymousSearch = isAnonymousSearch;
    }
}
