/*
 * Fixed set of three theme types, each identified by a lowercase string; the private constructor
 * registers every instance in a static map, which parse searches to turn a string back into the
 * shared constant.
 */
package com.torberel.portal.prt.service.laf;

import java.util.HashMap;
import java.util.Map;

/**
 * Typesafe enum for theme type, one of 
 * -portal (irj), which are the Java based themes
 * -its, which are the ITS based themes
 * -ur
 * 
 *
 */
public class ThemeType {

    /**
     * Must stay declared before the constants: static fields initialize in order, so the
     * constructor's put would otherwise hit a null map.
     */
    private static final Map types = new HashMap();
    public static final ThemeType PORTAL = new ThemeType("portal");
    public static final ThemeType ITS = new ThemeType("its");
    public static final ThemeType UR = new ThemeType("ur");

    private final String type;

    private ThemeType(String type) {
        this.type = type;
        types.put(type, this);
    }

    String getType() {
        return this.type;
    }

    public String toString() {
        return getType();
    }

    public int hashCode() {
        return getType().hashCode();
    }

    public boolean equals(Object otherObject) {
        if (!(otherObject instanceof ThemeType)) {
            return false;
        }
        return (getType().equals(((ThemeType) otherObject).getType()));
    }

    /**
     * Case-sensitive exact match: "its" gives ITS, while "ITS", null or unknown strings give null.
     */
    public static final ThemeType parse(String type) {
        ThemeType[] types = getAllThemeTypes();
        for (int i = types.length; --i >= 0;) {
            if ((types[i]).getType().equals(type)) {
                return types[i];
            }
        }
        return null;
    }

    private static ThemeType[] getAllThemeTypes() {
        return (ThemeType[]) types.values().toArray(new ThemeType[types.size()]);
    }

}
