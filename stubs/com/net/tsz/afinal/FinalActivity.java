// Stand-in for afinal's FinalActivity (afinal, not served): fills an activity's @ViewInject fields from its layout and binds click="method" to the named method by reflection.
package com.net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import com.net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Unlike afinal's FinalActivity, this stub does not override setContentView to call
 * initInjectedView, so a subclass must call initInjectedView itself after setting its layout.
 */
public class FinalActivity extends Activity {

	public static void initInjectedView(final Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = activity.findViewById(inject.id());
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (inject.click().length() > 0) {
				final Method method = findMethod(activity.getClass(), inject.click());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity, v);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						}
					}
				});
			}
		}
	}

	private static Method findMethod(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// 在父类中继续找
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no method " + name + "(View)");
	}
}
