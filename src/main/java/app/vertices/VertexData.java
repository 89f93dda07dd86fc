/*
 * Contract for vertex storage described by VertexAttributes: filled through setVertices or the
 * buffer from getBuffer, bound to a shader's attribute locations with bind, and released with
 * unbind.
 */
package app.vertices;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import utils.Disposable;

import java.nio.FloatBuffer;

public interface VertexData extends Disposable {
    void setVertices(float[] vertices, int offset, int count);

    int getNumVertices();

    FloatBuffer getBuffer(boolean forWriting);

    void bind(final ShaderProgram shader, final int[] locations);

    void unbind(final ShaderProgram shader, final int[] locations);

    VertexAttributes getAttributes();

    @Override
    void dispose();

    void rebind();
}
