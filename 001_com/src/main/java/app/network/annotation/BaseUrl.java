/*
 * Marks a service interface with its base URL; runtime retention lets BaseApiClient.create2 read
 * it by reflection.
 */
package app.network.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME )
@Documented
public @interface BaseUrl {
    public String value() default "http://api.test.example/";
}
