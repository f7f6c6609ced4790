/*
 * Pairs XML element names with constants, plus a name-to-constant map filled once at class
 * initialisation.
 */
package com.evvevik.xml.tag;

import java.util.HashMap;

public enum XmlTag {
    ROOT("Root"),
    SUCCESS("Success"),
    SETTING_GROUP("SettingGroup"),
    SETTING("Setting"),
    GROUP("group"),
    KEY("key"),
    ERROR("Error"),
    NULL("");

    // Tag values mapping
    public static final HashMap<String, XmlTag> tagsByName = new HashMap<String, XmlTag>();
    /**
     * Runs after every constant exists; keys are case-sensitive, and an unknown name yields null
     * from get().
     */
    static
    {
        XmlTag[] tagNames = XmlTag.values();
        for (XmlTag n: tagNames)
        {
            tagsByName.put(n.value, n);
        }
    }

    private String value = null;
    private XmlTag (String r)
    {
        this.value = r;
    }
    public String getValue()
    {
        return value;
    }

}
