/*
 * Represents a place near a location and writes it as JSON holding only its name, type and first
 * category. It carries its own string escaper instead of JsonEscaper and uses it for every string
 * field.
 */
package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import java.util.List;

public class NearbyPlace implements JsonSerializable,JsonAppendable {
    public String name;
    public String type;
    public List<IdNamePair> categories;//分类列表

    @Override
    public StringBuilder appendJson(StringBuilder sb){
        sb.append("{");
        // start marks the position just after the opening brace, so sb.length() > start tells
        // whether any field has been written yet.
        int start = sb.length();
        if(!TextUtils.isEmpty(name)){
            // Values are escaped before being written.
            sb.append("\"name\":\"");
            sb.append(escape(name)+"\"");
        }
        if(!TextUtils.isEmpty(type)){
            // The leading comma is written only when an earlier field was written.
            sb.append(sb.length()>start?",":"").append("\"type\":\"");
            sb.append(escape(type)+"\"");
        }
        // Only the first category is written, flattened into categoryName and categoryId; a null
        // name is written as JSON null.
        if(categories!=null && categories.size()>0 && categories.get(0)!=null){
            String categoryName = categories.get(0).name;
            sb.append(sb.length()>start?",":"").append("\"categoryName\":"+(categoryName==null?"null":"\""+escape(categoryName)+"\""));
            sb.append(",\"categoryId\":"+categories.get(0).id);
        }
        sb.append("}");
        return sb;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        appendJson(sb);
        return sb.toString();
    }

    /**
     * Quotes and backslashes get a leading backslash, and control characters below 0x20 become a
     * backslash, the letter u, 00 and two hex digits with a zero pad, so a tab (0x09) ends in 0009
     * and a newline ends in 000a; s must not be null.
     */
    private static String escape(String s){
        StringBuilder out = new StringBuilder(s.length());
        for(int i=0;i<s.length();i++){
            char c = s.charAt(i);
            if(c=='"'||c=='\\'){
                out.append('\\').append(c);
            }else if(c<0x20){
                out.append("\\u00").append(c<0x10?"0":"").append(Integer.toHexString(c));
            }else{
                out.append(c);
            }
        }
        return out.toString();
    }
}
