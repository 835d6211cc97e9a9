package com.allezo.yixinfa;

import com.allezo.yxf.bean.Result;
import com.google.gson.reflect.TypeToken;

/**
 * 同步时间接口的返回类型 Result&lt;Long&gt;
 */
class ResultLongTypeToken extends TypeToken<Result<Long>> {

    ResultLongTypeToken(EsApplication application) {
    }
}
