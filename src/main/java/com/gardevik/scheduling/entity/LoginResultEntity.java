package com.gardevik.scheduling.entity;

/**
 * Reply of login, register and password reset: the session token and the user.
 */
public class LoginResultEntity {

    private String token;
    private UserEntity user;

    public String getToken() {
        return token;
    }

    public UserEntity getUser() {
        return user;
    }
}
