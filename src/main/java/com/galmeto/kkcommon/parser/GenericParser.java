/*
 * Reads TagCode as the result and deserializes the whole response into the model type V through
 * JsonUtil, which getData then returns.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class GenericParser<V> extends BaseParser {
    
    V data;
    
    public V getData() {
        return data;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public long parse(String jsonStr) {
        long result = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                if (tag != null) {
                    result = Long.parseLong(tag);
                }
            }
            
            // V is recovered from the runtime class's generic superclass, so it is found only for
            // a subclass that fixes V, such as an anonymous new GenericParser<Foo>(){}. A plain
            // GenericParser has BaseParser as its superclass, and modelClass stays null.
            Type type = this.getClass().getGenericSuperclass();
            Class<V> modelClass = null;
            if (type instanceof ParameterizedType) {
                modelClass = (Class<V>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }

            data = JsonUtil.fromJson(jsonStr, modelClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long getCode() {
        return super.getCode();
    }
    
}
