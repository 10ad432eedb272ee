// Stand-in for AndEngine (no registry serves it): sprites keep no vertex buffers here.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
