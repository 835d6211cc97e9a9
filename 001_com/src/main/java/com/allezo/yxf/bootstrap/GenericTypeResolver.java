package com.allezo.yxf.bootstrap;

import com.allezo.yxf.bean.Result;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型请求回调类型解析器。
 * <p>
 * 用于在运行时提取 {@link Result} 的具体泛型类型。
 * </p>
 */
public final class GenericTypeResolver {
	
	/**
	 * 从 {@link YxfNet.Callback2} 的子类中解析 {@link Result} 的泛型参数类型。
	 * <p>
	 * 示例：若传入 {@code new Callback2<String>(){}}，
	 * 则返回的是 {@code Result<String>}；无泛型参数时返回 {@link Result} 本身。
	 * </p>
	 *
	 * @param callback 泛型请求回调对象
	 * @return 带有完整泛型参数的 {@link Type}
	 */
	public static Type resolveResultType(YxfNet.Callback2 callback) {
		// Only a direct parameterized superclass is detected. A raw or indirect subclass falls
		// back to Result.class.
		Type genericSuperclass = callback.getClass().getGenericSuperclass();
		if (genericSuperclass instanceof ParameterizedType) {
			Class<Result> rawType = Result.class;
			// Only the first type argument is used. For example, Callback2<List<Foo>> yields
			// Result<List<Foo>>.
			Type typeParam = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
			return $Gson$Types.newParameterizedTypeWithOwner(rawType, rawType, typeParam);
		}
		return Result.class;
	}
	
}
