package com.tallano.location.toolkit.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Only the first category is written, flattened into categoryName and categoryId.
 */
public class NearbyPlace implements JsonSerializable,JsonAppendable {
    public String name;
    public String type;
    public List<IdNamePair> categories;//分类列表

    @Override
    public StringBuilder appendJson(StringBuilder sb){
        sb.append("{");
        if(!TextUtils.isEmpty(name)){
            // Values are not escaped here, unlike the other models.
            sb.append("\"name\":\"");
            sb.append(name+"\"");
        }
        if(!TextUtils.isEmpty(type)){
            // The leading comma assumes name was written; with an empty name and a set type the
            // output starts with "{,".
            sb.append(",\"type\":\"");
            sb.append(type+"\"");
        }
        if(categories!=null && categories.size()>0 && categories.get(0)!=null){
            sb.append(",\"categoryName\":\""+categories.get(0).name+"\"");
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
}
