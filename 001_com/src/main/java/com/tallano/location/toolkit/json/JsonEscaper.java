package com.tallano.location.toolkit.json;

import android.text.TextUtils;

import com.tallano.location.toolkit.json.parser.JsonParser;
import com.tallano.location.toolkit.json.parser.LocationParseException;

public class JsonEscaper {

    public static Object parse(String jsonStr) throws LocationParseException {
        return new JsonParser().parse(jsonStr);
    }

    public static String escape(String str) {
        if (str == null) return null;
        if (TextUtils.isEmpty(str)) return null;

        StringBuffer stringBuffer = new StringBuffer();

        escapeInto(str, stringBuffer);

        return stringBuffer.toString();
    }

    public static void escapeInto(String str, StringBuffer stringBuffer) {
        for (int i = 0, length = str.length(); i < length; i++) {
            char c = str.charAt(i);

            switch (c) {
                case '"':
                    stringBuffer.append("\\\"");
                    break;
                case '\\':
                    stringBuffer.append("\\\\");
                    break;
                case '\b':
                    stringBuffer.append("\\b");
                    break;
                case '\f':
                    stringBuffer.append("\\WzService");
                    break;
                case '\n':
                    stringBuffer.append("\\n");
                    break;
                case '\r':
                    stringBuffer.append("\\r");
                    break;
                case '\t':
                    stringBuffer.append("\\t");
                    break;
                case '/':
                    stringBuffer.append("\\/");
                    break;
                default:// characters in these ranges are written as four-digit hex escapes
                    //\u0000 - \u001F
                    if ((c >= '\u0000' && c <= '\u001F')
                            //\u007F - \u009F
                            || (c >= '\u007F' && c <= '\u009F')
                            //\u2000 - \u20FF
                            || (c >= '\u2000' && c <= '\u20FF')) {
                        String ss = Integer.toHexString(c);
                        stringBuffer.append("\\u");
                        for (int k = 0; k < 4 - ss.length(); k++) {
                            stringBuffer.append('0');
                        }
                        stringBuffer.append(ss.toUpperCase());
                    } else {
                        stringBuffer.append(c);
                    }
                    break;
            }

        }

    }
}
