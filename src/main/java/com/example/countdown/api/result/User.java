package com.example.countdown.api.result;

/**
 * The signed-in user as the server sends it; accessToken goes with every request.
 */
public class User {
    private String accessToken;
    private String uuid;
    private String nick;
    private String avatar;
    private String email;

    public String getAccessToken() { return accessToken; }

    public String getUuid() { return uuid; }

    public String getNick() { return nick; }

    public void setNick(String nick) { this.nick = nick; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getEmail() { return email; }
}
