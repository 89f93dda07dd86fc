/*
 * Keeps vertex data in a direct byte buffer with a float view and mirrors it into one GL array
 * buffer object. Writes through setVertices or getBuffer(true) mark the data dirty. The data is
 * uploaded at once if the object is bound, otherwise on the next bind. bind then points each
 * vertex attribute at the buffer using the attribute layout, and unbind disables them again.
 * rebind recreates the GL buffer after its handle is lost and forces a re-upload.
 */
package app.vertices;

import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class VertexArray implements VertexData {
    final VertexAttributes attributes;
    final FloatBuffer floatBuffer;
    final ByteBuffer byteBuffer;
    final boolean isStatic;
    final int usage;
    /**
     * True when the CPU-side data differs from what the GL buffer holds.
     */
    boolean dirty = false;
    /**
     * Set between bind and unbind; setVertices uploads immediately only in that window.
     */
    boolean isBound = false;
    final boolean useByteBuffer;
    int bufferHandle;

    public VertexArray(boolean isStatic, int maxVertexCount, VertexAttributes attributes) {
        this.isStatic = isStatic;
        this.attributes = attributes;
        // Sized for maxVertexCount vertices of attributes.vertexSize bytes each.
        this.byteBuffer = BufferUtils.newByteBuffer(this.attributes.vertexSize * maxVertexCount);
        this.useByteBuffer = true;
        this.usage = (isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW);
        this.floatBuffer = byteBuffer.asFloatBuffer();
        // The GL buffer is allocated at full capacity with no data. The flips that follow set both
        // limits to zero, so the array starts with no vertices.
        bufferHandle = createBufferObject();
        floatBuffer.flip();
        byteBuffer.flip();
    }

    private void bufferChanged() {
        // Uploads without binding, relying on this buffer still being bound from bind().
        if (isBound) {
            GL20 gl = Gdx.gl;
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    private int createBufferObject() {
        GL20 gl = Gdx.gl;
        int result = gl.glGenBuffer();
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, result);
        gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.capacity(), null, usage);
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        return result;
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        dirty = true;

        if (useByteBuffer) {
            // Offset and count are measured in floats, not vertices.
            BufferUtils.copy(vertices, byteBuffer, count, offset);
            floatBuffer.position(0);
            floatBuffer.limit(count);
        } else {
            floatBuffer.clear();
            floatBuffer.put(vertices, offset, count);
            floatBuffer.flip();
            byteBuffer.position(0);
            byteBuffer.limit(floatBuffer.limit() << 2);
        }

        bufferChanged();
    }

    @Override
    public int getNumVertices() {
        // Float count times 4 bytes, divided by the vertex size; e.g. 20 floats with a 20-byte
        // vertex give 4 vertices.
        return floatBuffer.limit() * 4 / attributes.vertexSize;
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        // A caller that asks to write makes the next bind re-upload the whole buffer.
        dirty |= forWriting;
        return floatBuffer;
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL20 gl = Gdx.gl;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);

        if (dirty) {
            // The upload length follows the float view, at 4 bytes per float.
            byteBuffer.limit(floatBuffer.limit() * 4);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }

        int numAttributes = attributes.size();

        // Without a location array, each attribute is looked up by alias. In either case a
        // negative location, meaning the shader lacks the attribute, is skipped.
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                VertexAttribute attribute = attributes.get(i);
                int location = shader.getAttributeLocation(attribute.alias);
                if (location < 0) continue;
                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized,
                        attributes.vertexSize, attribute.offset);
            }
        } else {
            for (int i = 0; i < numAttributes; i++) {
                VertexAttribute attribute = attributes.get(i);
                int location = locations[i];
                if (location < 0) continue;
                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized,
                        attributes.vertexSize, attribute.offset);
            }
        }
        isBound = true;
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        GL20 gl = Gdx.gl;
        int numAttributes = attributes.size();
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                shader.disableVertexAttribute(attributes.get(i).alias);
            }
        } else {
            for (int i = 0; i < numAttributes; ++i) {
                int location = locations[i];
                if (location < 0) continue;
                shader.disableVertexAttribute(location);
            }
        }
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        isBound = false;
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(bufferHandle);
        bufferHandle = 0;
    }

    @Override
    public void rebind() {
        // Used after the old handle has become invalid; dirty forces the next bind to refill the
        // new buffer from the CPU copy.
        bufferHandle = createBufferObject();
        dirty = true;
    }
}
