package com.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import unnamed.ViewInject;

/**
 * Stand-in for the afinal library's FinalActivity (not served by any registry): an Activity that,
 * once its content view is set, fills every field marked {@code @ViewInject(id)} in its class and
 * superclasses with {@code findViewById(id)}.
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
