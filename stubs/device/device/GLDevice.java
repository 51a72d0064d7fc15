// Stand-in for the GL driver: GL20 and GL10 proxies that draw nothing. They answer defaults, fresh
// ids to glGen* and glCreate*, and success to the compile and link status queries.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GLDevice implements InvocationHandler {
    private int nextId = 1;

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new GLDevice());
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new GLDevice());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (type == int.class)
                return nextId++;
            if (args != null && args.length > 0 && args[args.length - 1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[args.length - 1];
                for (int i = ids.position(); i < ids.limit(); i++)
                    ids.put(i, nextId++);
            }
        }
        // Every shader compiles and every program links here, whatever the source, whereas a real
        // driver reports 0 for a failed compile or link.
        if ((name.equals("glGetShaderiv") && (Integer) args[1] == GL20.GL_COMPILE_STATUS)
                || (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS))
            ((IntBuffer) args[2]).put(0, 1);
        if (type == int.class)
            return 0;
        if (type == boolean.class)
            return false;
        if (type == float.class)
            return 0f;
        if (type == String.class)
            return "";
        return null;
    }
}
