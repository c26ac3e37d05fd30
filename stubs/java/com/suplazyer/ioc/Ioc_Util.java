// Stand-in for the suplazyer IOC library's injector: sets @InjectView fields by reflection and wires their click handlers.
package com.suplazyer.ioc;

import android.view.View;

import com.suplazyer.ioc.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Ioc_Util {

    /**
     * Sets every @InjectView field of target (its class and superclasses) to the view under root whose id
     * has the field's name, and makes a click on that view call the methods named in click().
     * A field whose id is not in root stays as it was. The search stops at the platform's classes.
     */
    public static void injectView(final Object target, View root) {
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                final String[] handlers = inject.click();
                if (handlers.length > 0) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (String name : handlers) {
                                invoke(target, name, v);
                            }
                        }
                    });
                }
            }
        }
    }

    /** Calls target.name(view), the method being public or declared anywhere in target's class chain. */
    private static void invoke(Object target, String name, View view) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                method.invoke(target, view);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalStateException("No method " + name + "(View) in " + target.getClass().getName());
    }
}
