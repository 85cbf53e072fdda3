/*
 * A function type that is Serializable, so lambdas and method references passed as columns can be
 * serialized.
 */
package cn.zalraria.jpaplus.support.lambda;

import java.io.Serializable;

@FunctionalInterface
public interface SFunction<T, R> extends Serializable {
    R apply(T t);
}
