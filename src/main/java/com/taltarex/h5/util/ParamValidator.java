/*
 * Treats null, empty text and the literal string "null" as missing.
 */
package com.taltarex.h5.util;

public class ParamValidator {
    public static boolean IsParamInvalid(String param)
    {
        return (param == null || "".equals(param) || "null".equals(param));
    }
}
