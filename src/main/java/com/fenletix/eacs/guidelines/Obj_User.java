/*
 * Holds a user's account and contact fields; the constructor sets every string to empty rather
 * than null and sets isLoggedIn to 0.
 */
package com.fenletix.eacs.guidelines;

public class Obj_User {

    public String userGuid, userEmail, contactName, contactEmail, contactPhone, defaultAppGuid;
    public int isLoggedIn;

    public Obj_User() {
        this.userGuid = "";
        this.userEmail = "";
        this.contactName = "";
        this.contactEmail = "";
        this.contactPhone = "";
        this.defaultAppGuid = "";
        this.isLoggedIn = 0;
    }
}
