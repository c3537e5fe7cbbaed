// Stand-in for afinal's @ViewInject (afinal, not served): marks an activity field to be filled with the view of id, with click naming the activity's click handler.
package com.net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * afinal's ViewInject also names longClick and itemClick handlers; this one has only click.
	 */
	String click() default "";
}
