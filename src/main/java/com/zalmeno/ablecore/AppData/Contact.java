package com.zalmeno.ablecore.AppData;

import java.io.Serializable;

/** A staff directory entry; a header entry is a list section title held in name. */
public class Contact implements Serializable {
    public String name, title, office, location, department, telephone;
    public boolean header;

    public static Contact header(String text) {
        Contact contact = new Contact();
        contact.name = text;
        contact.header = true;
        return contact;
    }
}
