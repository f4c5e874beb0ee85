package com.fennonix.dog.borunlibrary.utils;

/** EventBus event: the server answered 299, the login has to be done again. */
public class LoginAgain {
    private final int id;
    private final String msg;

    public LoginAgain(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
