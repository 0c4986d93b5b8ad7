/*
 * Carries a user's username and name as strings, which UserListHandler fills from the username and
 * name keys and publishes in SharedData.userList.
 */
package unnamed;

/**
 * A user, as UserListHandler loads it.
 */
public class User {
    private String username;
    private String name;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
