package com.lorlezo.puzzlegame.gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's OpenGL ES, for runs and tests where Android's GL thread does not run:
 * a GL11 that draws nothing. glGenTextures hands out new texture names; every other call does
 * nothing and returns zero.
 */
public class NullGL {
    public static GL11 create() {
        int[] lastName = {0};
        return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (int) args[0]; i++) {
                            names[(int) args[2] + i] = ++lastName[0];
                        }
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return null;
                });
    }
}
