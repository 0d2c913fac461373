/* Replacement for the authentication SDK's answer to a PIN request (the SDK cannot be had here). */
package com.hidglobal.ia.service.beans;

public class PasswordPromptResult extends EventResult {

    private char[] password;

    public PasswordPromptResult(Code code) {
        super(code);
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
