// Host stand-in for the device's GPU: one object that answers libGDX's GL20 and Android's GL10
// calls. It hands out ids, reports shaders compiled and programs linked, and draws nothing.
package com.altarex.wordsquare.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {

    private StandInGL() {
    }

    public static GL20 create() {
        final AtomicInteger nextId = new AtomicInteger(1);
        return (GL20) Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    switch (name) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "StandInGL";
                        case "glGetString": return "OpenGL ES 2.0 stand-in";
                        case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "glCreateShader":
                        case "glCreateProgram": return nextId.getAndIncrement();
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            // Compile and link status always read as success and every other
                            // queried parameter as 0, whereas a real GL driver reports the actual
                            // result of compiling or linking.
                            int status = (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0;
                            ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), status);
                            return null;
                        default:
                    }
                    if (name.startsWith("glGen")) {
                        if (type == int.class) {
                            return nextId.getAndIncrement();
                        }
                        IntBuffer ids = (IntBuffer) args[1];
                        for (int i = 0; i < (int) args[0]; i++) {
                            ids.put(ids.position() + i, nextId.getAndIncrement());
                        }
                        return null;
                    }
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
    }
}
