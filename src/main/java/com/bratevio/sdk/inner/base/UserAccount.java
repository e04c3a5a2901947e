/*
 * A mutable e-mail and password pair. Both start as "", so the getters return "" until set, though
 * the setters still accept null.
 */
package com.bratevio.sdk.inner.base;

/**
 * An e-mail account saved on this device for the e-mail login.
 */
public class UserAccount {
    private String email = "";
    private String password = "";

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
