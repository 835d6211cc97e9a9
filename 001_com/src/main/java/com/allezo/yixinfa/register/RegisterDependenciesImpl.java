package com.allezo.yixinfa.register;

/**
 * 注册依赖实现
 */
public class RegisterDependenciesImpl implements RegisterDependencies {

}
