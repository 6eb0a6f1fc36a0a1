// Stand-in for xUtils 2's ViewUtils: injects @ViewInject fields and binds @OnClick methods of an Activity or a support Fragment.
package com.lidroid.xutils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/**
	 * Activity 从窗口查找，Fragment 从 getView() 查找；本类及其父类（android 的类除外）中带注解的字段和方法都会处理
	 */
	public static void inject(final Object handler) {
		// The only entry point takes an Activity or a support Fragment, using the Fragment's
		// getView(). xUtils instead offers inject overloads that take the handler together with
		// its root View.
		View root = handler instanceof Activity ? ((Activity) handler).getWindow().getDecorView()
				: ((Fragment) handler).getView();
		for (Class<?> c = handler.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(handler, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null)
					continue;
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						}
					}
				};
				for (int id : onClick.value()) {
					root.findViewById(id).setOnClickListener(listener);
				}
			}
		}
	}
}
