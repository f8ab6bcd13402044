package com.uzmap.pkg.support.util;

/**
 * Text helpers; the emptiness check is StringUtil.isEmpty.
 */
public final class Texts {

    /** Turns one text into another, e.g. a filter over a list of names. */
    public interface Mapper {

        String map(String text);
    }
}
