// Stand-in for AndEngine (no registry serves it): the vertex layout is fixed (0 position, 1 colour, 3 texture).
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
