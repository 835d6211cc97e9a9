package com.allezo.yixinfa.register;

/**
 * 注册依赖
 */
public interface RegisterDependencies {
}
