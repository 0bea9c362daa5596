/*
 * Carries two flags, register and exit, set through the only constructor and changeable later
 * through setters.
 */
package com.gardevik.scheduling.entity;

public class LoginAndRegisterEntity {

    private boolean register;
    private boolean exit;

    /**
     * There is no no-argument constructor, so both flags must be given when an instance is
     * created.
     */
    public LoginAndRegisterEntity(boolean register, boolean exit) {
        this.register = register;
        this.exit = exit;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }
}
