package com.fenletix.eacs.guidelines;

import android.graphics.Bitmap;

/**
 * The current app: its guid and key on the content server, the server's address, and the name,
 * version and header image that the screens show.
 */
public class Obj_App {

    public String guid, apiKey, dataUrl, modifiedUTC, name, version;
    public Bitmap image;

    /**
     * Every string field starts as empty rather than null, and there is no image yet.
     */
    public Obj_App() {
        this.guid = "";
        this.apiKey = "";
        this.dataUrl = "";
        this.modifiedUTC = "";
        this.name = "";
        this.version = "";
        this.image = null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
