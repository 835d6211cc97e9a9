/*
 * Holds named log-line templates, each with a bracketed title and a pipe-separated body of
 * numbered placeholders starting at {1}. format fills a template in order from a string array.
 */
package com.allezo.common.constant;

public enum BaseEnums$LogTemplateEnums {

    LOG_HTTP_REQUEST("【HTTP请求】", "链路ID:{1}|请求时间:{2}|业务名称:{3}|请求url:{4}|请求内容：{5}", ""),
    LOG_HTTP_RESPONSE_ERROR("【HTTP响应】", "链路ID:{1}|响应时间:{2}|耗时:{3}(ms)|业务名称:{4}|请求url:{5}|响应:{6}", ""),
    LOG_PB_RESPONSE("【HTTP异常响应】", "链路ID:{1}|响应时间:{2}|耗时:{3}(ms)|业务名称:{4}|请求url:{5}|异常:{6}", ""),
    LOG_IOT_REPLAY("【IOT回复】", "链路ID:{1}|时间:{2}|业务名称:{3}|内容：{4}", ""),
    LOG_IOT_RECEIVE("【IOT接收】", "链路ID:{1}|时间:{2}|业务名称:{3}|内容:{4}", ""),
    LOG_IOT_ERROR("【IOT异常】", "链路ID:{1}|时间:{2}|业务名称:{3}|异常:{4}", ""),
    LOG_BIZ_COMMON("【业务处理】", "【{1}】链路ID:{2}|时间:{3}|业务名称:{4}|内容:{5}", ""),
    LOG_BIZ_ERROR("【业务异常】", "【{1}】链路ID:{2}|时间:{3}|业务名称:{4}|异常:{5}", ""),
    ;

    public String template;
    public String remark;
    private String title;

    private BaseEnums$LogTemplateEnums(String title, String template, String remark) {
        this.title = title;
        this.template = template;
        this.remark = remark;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * 依次用 params 替换模板中的 {1}、{2} ... 占位符
     */
    public String format(String[] params) {
        // The title is not part of the result; callers get it with getTitle. Each params[i]
        // replaces {i+1}. For example, LOG_IOT_RECEIVE with ["t1","12:00","ping","ok"] gives
        // "链路ID:t1|时间:12:00|业务名称:ping|内容:ok". Placeholders past params.length stay as written, and
        // a null element makes String.replace throw NullPointerException.
        String content = this.template;
        for(int i = 0; i < params.length; ++i) {
            content = content.replace("{" + (i + 1) + "}", params[i]);
        }
        return content;
    }
}
