/*
 * GL30 variant that stores vertex data in an unsafe direct buffer, one GL array buffer and one
 * vertex array object. bind activates the VAO and reconfigures its attribute pointers only when
 * the shader's locations differ from those recorded in boundAttributes. It then uploads dirty
 * data. unbind just unbinds the VAO, leaving its attribute state intact for the next bind. dispose
 * frees the GL buffer, the native memory and the VAO, while rebind creates a new buffer and VAO.
 */
package app.vertices;

import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntArray;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class VertexBufferObjectWithVao implements VertexData {
    int bufferHandle;
    final boolean ownsBuffer;
    final VertexAttributes attributes;
    final FloatBuffer floatBuffer;
    final ByteBuffer byteBuffer;
    final boolean isStatic;
    final int usage;
    boolean dirty = false;
    boolean isBound = false;

    /**
     * A value of -1 means no VAO exists.
     */
    int vaoHandle = -1;
    /**
     * Attribute locations last written into the VAO, stored by attribute index.
     */
    IntArray boundAttributes = new IntArray();
    /**
     * Shared scratch buffer for passing a single VAO id to and from GL.
     */
    static final IntBuffer tmpHandle = BufferUtils.newIntBuffer(1);


    public VertexBufferObjectWithVao(boolean isStatic, int numVertices, VertexAttributes attributes) {
        this.isStatic = isStatic;
        this.attributes = attributes;

        byteBuffer = BufferUtils.newUnsafeByteBuffer(this.attributes.vertexSize * numVertices);

        floatBuffer = byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        // Flipping the empty buffers sets their limits to zero, so no vertices exist yet.
        floatBuffer.flip();
        byteBuffer.flip();
        bufferHandle = Gdx.gl.glGenBuffer();

        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;

        createVao();
    }

    private void createVao() {
        // Clearing resets the position, so the generated id is read from slot 0.
        tmpHandle.clear();
        Gdx.gl30.glGenVertexArrays(1, tmpHandle);
        vaoHandle = tmpHandle.get();
    }

    private void deleteVao() {
        if (vaoHandle != -1) {
            tmpHandle.clear();
            // Put followed by flip leaves exactly one id readable for the delete call.
            tmpHandle.put(vaoHandle);
            tmpHandle.flip();
            Gdx.gl30.glDeleteVertexArrays(1, tmpHandle);
            vaoHandle = -1;
        }
    }

    private void disableAttributes(ShaderProgram shader) {
        int numAttributes = boundAttributes.size;
        if (numAttributes == 0) {
            return;
        }

        int numMaxAttributes = attributes.size();

        for (int i = 0; i < numMaxAttributes; i++) {
            int location = boundAttributes.get(i);
            if (location < 0) {
                continue;
            }
            shader.disableVertexAttribute(location);
        }
    }

    private void bindAttributes(ShaderProgram shader, int[] locations) {
        // The recorded locations stay usable only if every attribute resolves to the same location
        // as before and, when an explicit array is given, its length matches.
        boolean stillValid = boundAttributes.size != 0;
        int numAttributes = attributes.size();
        if (stillValid) {
            if (locations == null) {
                for (int i = 0; stillValid && i < numAttributes; i++) {
                    int location = shader.getAttributeLocation(attributes.get(i).alias);
                    stillValid = location == boundAttributes.get(i);
                }
            } else {
                stillValid = locations.length == boundAttributes.size;
                for (int i = 0; stillValid && i < numAttributes; i++)
                    stillValid = locations[i] == boundAttributes.get(i);
            }

        }

        if (!stillValid) {
            // The array buffer must be bound here because the attribute pointers set below capture
            // the currently bound buffer into the VAO.
            Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
            disableAttributes(shader);

            boundAttributes.clear();
            for (int i = 0; i < numAttributes; i++) {
                final VertexAttribute attribute = attributes.get(i);
                boundAttributes.add((locations == null) ? shader.getAttributeLocation(attribute.alias)
                        : locations[i]);
                // Negative locations are still recorded, so later comparisons line up by index,
                // but they are not enabled.
                final int location = boundAttributes.get(i);
                if (location < 0) {
                    continue;
                }

                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized,
                        attributes.vertexSize, attribute.offset);
            }
        }
    }

    private void uploadIfDirty(GL20 gl) {
        if (dirty) {
            gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
            // The upload size is four bytes per float in the float view.
            byteBuffer.limit(floatBuffer.limit() * 4);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        dirty = true;
        BufferUtils.copy(vertices, byteBuffer, count, offset);
        floatBuffer.position(0);
        floatBuffer.limit(count);

        uploadIfBound();
    }

    private void uploadIfBound() {
        if (isBound) {
            Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
            Gdx.gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            dirty = false;
        }
    }

    @Override
    public int getNumVertices() {
        return floatBuffer.limit() * 4 / attributes.vertexSize;
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        dirty |= forWriting;
        return floatBuffer;
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL30 gl = Gdx.gl30;

        // The VAO is bound first so that the attribute setup is recorded into it.
        gl.glBindVertexArray(vaoHandle);

        bindAttributes(shader, locations);
        uploadIfDirty(gl);

        isBound = true;
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        GL30 gl = Gdx.gl30;
        // Attributes are not disabled; they remain part of the VAO's state.
        gl.glBindVertexArray(0);
        isBound = false;
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl30;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(bufferHandle);
        bufferHandle = 0;
        // Only the constructor sets ownsBuffer, always to true, so the native memory is always
        // released here.
        if (ownsBuffer)
            BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
        deleteVao();
    }

    @Override
    public void rebind() {
        // New handles replace ones that became invalid, and dirty makes the next bind re-upload
        // the data.
        bufferHandle = Gdx.gl30.glGenBuffer();
        createVao();
        dirty = true;
    }

}
